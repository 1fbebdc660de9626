/*
 * Holds the text of one menu row, null until setTitle is called.
 */
package jp.co.dratenix.r_wclinic.item;

/**
 * メニューの項目
 */
public class MenuItem {

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
