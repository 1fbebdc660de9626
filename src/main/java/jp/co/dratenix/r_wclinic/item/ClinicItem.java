/*
 * Holds a clinic id and name; the name can be set but has no getter here.
 */
package jp.co.dratenix.r_wclinic.item;

/**
 * クリニック一件分
 */
public class ClinicItem {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
