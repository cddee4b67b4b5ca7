/*
 * Mutable holder for one stop, read by NavigationActivity's paStation adapter and by sortSL, which
 * orders stops by the region prefix of snum and then by sname.
 */
package com.tellera.android.gjcitybus.bean;

/*
 * 정류장 정보 (sx 위도, sy 경도)
 */
public class stationList {

	/**
	 * Also serves as the key paStation uses to look up a bus position in its where map.
	 */
	private String snum;
	private String sname;
	private String snext;
	/**
	 * Shown in parentheses after snext and matched by the sqlExch search condition.
	 */
	private String sfnum;
	private String snum2;
	private String snum3;
	private String snum4;
	private String btype;
	private String bsidx;
	/**
	 * Both coordinates stay 0.0 until they are set.
	 */
	private double sx;
	private double sy;

	public String getSnum() {
		return snum;
	}

	public void setSnum(String snum) {
		this.snum = snum;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getSnext() {
		return snext;
	}

	public void setSnext(String snext) {
		this.snext = snext;
	}

	public String getSfnum() {
		return sfnum;
	}

	public void setSfnum(String sfnum) {
		this.sfnum = sfnum;
	}

	public String getSnum2() {
		return snum2;
	}

	public void setSnum2(String snum2) {
		this.snum2 = snum2;
	}

	public void setSnum3(String snum3) {
		this.snum3 = snum3;
	}

	public void setSnum4(String snum4) {
		this.snum4 = snum4;
	}

	public String getBtype() {
		return btype;
	}

	public void setBtype(String btype) {
		this.btype = btype;
	}

	public String getBsidx() {
		return bsidx;
	}

	public void setBsidx(String bsidx) {
		this.bsidx = bsidx;
	}

	public double getSx() {
		return sx;
	}

	public void setSx(double sx) {
		this.sx = sx;
	}

	public double getSy() {
		return sy;
	}

	public void setSy(double sy) {
		this.sy = sy;
	}

}
