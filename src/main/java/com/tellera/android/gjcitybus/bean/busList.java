/*
 * Mutable holder for one route, with every field null until it is set. NavigationActivity uses it
 * in three ways: sortBL orders routes by the region prefix of bnum and then by bname, paBus shows
 * bname and betc, and bname2bnum searches Appinfo.setBusList by bname.
 */
package com.tellera.android.gjcitybus.bean;

/*
 * 노선 정보
 */
public class busList {

	/**
	 * The first character picks the region: n, d, j, h and p map to the named regions, and
	 * anything else, digits included, counts as 광주.
	 */
	private String bnum;
	/**
	 * sortBL compares bname directly, so it must not be null when the list is sorted.
	 */
	private String bname;
	private String bftime;
	private String bltime;
	private String bterm;
	private String btotal;
	private String bcom;
	private String btel;
	private String betc;
	private String btype;
	private String snum;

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

	public String getBftime() {
		return bftime;
	}

	public void setBftime(String bftime) {
		this.bftime = bftime;
	}

	public String getBltime() {
		return bltime;
	}

	public void setBltime(String bltime) {
		this.bltime = bltime;
	}

	public String getBterm() {
		return bterm;
	}

	public void setBterm(String bterm) {
		this.bterm = bterm;
	}

	public String getBtotal() {
		return btotal;
	}

	public void setBtotal(String btotal) {
		this.btotal = btotal;
	}

	public String getBcom() {
		return bcom;
	}

	public void setBcom(String bcom) {
		this.bcom = bcom;
	}

	public String getBtel() {
		return btel;
	}

	public void setBtel(String btel) {
		this.btel = btel;
	}

	public String getBetc() {
		return betc;
	}

	public void setBetc(String betc) {
		this.betc = betc;
	}

	public String getBtype() {
		return btype;
	}

	public void setBtype(String btype) {
		this.btype = btype;
	}

	public String getSnum() {
		return snum;
	}

	public void setSnum(String snum) {
		this.snum = snum;
	}

}
