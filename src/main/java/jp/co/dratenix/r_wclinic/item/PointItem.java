/*
 * Holds one point history row or, with sepFlg true, a separator row. Id, time and remarks can only
 * be set; point, day and the flag can be read. The point is a plain int, so no range is enforced
 * here.
 */
package jp.co.dratenix.r_wclinic.item;

/**
 * ポイント履歴一件分（セパレータ行にも使う）
 */
public class PointItem {

	private int pointId;
	private int point;
	private String pointTime;
	private String remarks;
	private String pointDay;
	private boolean sepFlg;

	public void setPointId(int pointId) {
		this.pointId = pointId;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public void setPointTime(String pointTime) {
		this.pointTime = pointTime;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getPointDay() {
		return pointDay;
	}

	public void setPointDay(String pointDay) {
		this.pointDay = pointDay;
	}

	public boolean isSepFlg() {
		return sepFlg;
	}

	public void setSepFlg(boolean sepFlg) {
		this.sepFlg = sepFlg;
	}
}
