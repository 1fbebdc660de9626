/*
 * Holds one reservation's id, shop, treatment, date, time and cancel state. Shop name and time can
 * only be set; id, treatment, date and the cancel flag can be read back.
 */
package jp.co.dratenix.r_wclinic.item;

/**
 * 予約一件分
 */
public class ReserveItem {

	private int reserveId;
	private String shopName;
	private String treatment;
	private String reserveDate;
	private String reserveTime;
	/**
	 * Defaults to false, so a reservation reads as active unless it is marked cancelled.
	 */
	private boolean cancelFlg;

	public int getReserveId() {
		return reserveId;
	}

	public void setReserveId(int reserveId) {
		this.reserveId = reserveId;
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

	public String getReserveDate() {
		return reserveDate;
	}

	public void setReserveDate(String reserveDate) {
		this.reserveDate = reserveDate;
	}

	public void setReserveTime(String reserveTime) {
		this.reserveTime = reserveTime;
	}

	public boolean isCancelFlg() {
		return cancelFlg;
	}

	public void setCancelFlg(boolean cancelFlg) {
		this.cancelFlg = cancelFlg;
	}
}
