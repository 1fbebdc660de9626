/*
 * Holds one banner's image path, fixed when the item is built.
 */
package jp.co.dratenix.r_wclinic.item;

/**
 * バナー一枚分（画像のパス）
 */
public class ViewPagerItem {

	private final String image;

	public ViewPagerItem(String image) {
		this.image = image;
	}

	public String getImage() {
		return image;
	}
}
