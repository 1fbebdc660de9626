/*
 * Holds one link as a display name and an address, both plain strings that stay null until set.
 */
package jp.co.dratenix.r_wclinic.item;

/**
 * リンク先一件分
 */
public class LinkItem {

	private String linkName;
	private String linkUrl;

	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
