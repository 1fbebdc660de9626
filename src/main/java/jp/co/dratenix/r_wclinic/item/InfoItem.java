/*
 * Holds one news entry: id, date, title, body and a link given as a label and an address. Every
 * field but the id can be read back; the id has only a setter. The link fields are plain strings
 * that stay null until set.
 */
package jp.co.dratenix.r_wclinic.item;

/**
 * お知らせ一件分
 */
public class InfoItem {

	private int newsId;
	private String newsDate;
	private String title;
	private String linkTitle;
	private String linkUrl;
	private String comment;

	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}

	public String getNewsDate() {
		return newsDate;
	}

	public void setNewsDate(String newsDate) {
		this.newsDate = newsDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLinkTitle() {
		return linkTitle;
	}

	public void setLinkTitle(String linkTitle) {
		this.linkTitle = linkTitle;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
