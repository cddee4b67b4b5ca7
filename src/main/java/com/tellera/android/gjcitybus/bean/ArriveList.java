/*
 * Holds one row of bus arrival information as plain strings, with every field starting as "" so a
 * getter returns null only after its setter is passed null. NavigationActivity reads these rows:
 * sortAL orders them by the parsed atime, and bname2bnum falls back to bname when bnum is empty.
 */
package com.tellera.android.gjcitybus.bean;

/*
 * 도착정보 한 줄 (빈 값은 "")
 */
public class ArriveList {

	/**
	 * When bnum is "", NavigationActivity.bname2bnum finds the route number from bname, first
	 * through Appinfo.setBusList and then through the main database.
	 */
	private String bnum = "";
	private String bname = "";
	private String busNumber = "";
	private String sname = "";
	private String snum = "";
	private String firstLast = "";
	private String dirEnd = "";
	private String metroFlag = "";
	private String searchNum = "";
	private String busKind = "";
	/**
	 * sortAL ranks "곧 도착" as 0 minutes and strips "약" and "분", so "약 7분" becomes 7; any other text
	 * goes to the end of the list.
	 */
	private String atime = "";
	private String slast = "";
	private String lowPlate = "";

	public String getBnum() {
		return bnum;
	}

	public void setBnum(String bnum) {
		this.bnum = bnum;
	}

	public String getBname() {
		return bname;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	public String getBusNumber() {
		return busNumber;
	}

	public void setBusNumber(String busNumber) {
		this.busNumber = busNumber;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getSnum() {
		return snum;
	}

	public void setSnum(String snum) {
		this.snum = snum;
	}

	public String getFirstLast() {
		return firstLast;
	}

	public void setFirstLast(String firstLast) {
		this.firstLast = firstLast;
	}

	public String getDirEnd() {
		return dirEnd;
	}

	public void setDirEnd(String dirEnd) {
		this.dirEnd = dirEnd;
	}

	public void setMetroFlag(String metroFlag) {
		this.metroFlag = metroFlag;
	}

	public String getSearchNum() {
		return searchNum;
	}

	public void setSearchNum(String searchNum) {
		this.searchNum = searchNum;
	}

	public String getBusKind() {
		return busKind;
	}

	public void setBusKind(String busKind) {
		this.busKind = busKind;
	}

	public String getAtime() {
		return atime;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public String getSlast() {
		return slast;
	}

	public void setSlast(String slast) {
		this.slast = slast;
	}

	public String getLowPlate() {
		return lowPlate;
	}

	public void setLowPlate(String lowPlate) {
		this.lowPlate = lowPlate;
	}

}
