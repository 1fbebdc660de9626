/*
 * Holds one payment history row or, with sepFlg true, a separator row. Account id and shop name
 * can only be set; treatment, date and the flag can be read back, and the flag defaults to false.
 */
package jp.co.dratenix.r_wclinic.item;

/**
 * 決済履歴一件分（セパレータ行にも使う）
 */
public class HistoryItem {

	private String accountId;
	private String shopName;
	private String treatment;
	private String date;
	private boolean sepFlg;

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getTreatment() {
		return treatment;
	}

	public void setTreatment(String treatment) {
		this.treatment = treatment;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isSepFlg() {
		return sepFlg;
	}

	public void setSepFlg(boolean sepFlg) {
		this.sepFlg = sepFlg;
	}
}
