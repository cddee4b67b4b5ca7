/*
 * Holds one transfer record as eight strings. Both constructors set the first four values, which
 * have getters but no setters, so they are fixed once the object is built. The other four can be
 * passed to the longer constructor or set later through their setters.
 */
package com.tellera.android.gjcitybus.common;

/**
 * @category 환승 정보
 */
public class transfer {
	// 환승 정보
	private String st_bnum, en_bnum, trans_num, trans_name, best_name, afst_name, best_num, afst_num;
	
	/**
	 * @category 생성자정의
	 * @param st_bnum		: 버스번호
	 * @param en_bnum		: 버스번호
	 * @param trans_num		: 환승번호
	 * @param trans_name	: 환승버스
	 * @param best_name		: 버스명
	 * @param afst_name		: 버스명
	 * @param best_num		: 버스번호
	 * @param afst_num		: 버스번호
	 */
	public transfer( String st_bnum, String en_bnum, String trans_num, String trans_name, String best_name, String afst_name, String best_num, String afst_num) {
		this.st_bnum = st_bnum;
		this.en_bnum = en_bnum;
		this.trans_num = trans_num;
		this.trans_name = trans_name;
		
		// These four values go through the public setters rather than direct assignment, so both
		// paths store them the same way.
		setBest_name(best_name);
		setAfst_name(afst_name);
		setBest_num(best_num);
		setAfst_num(afst_num);
	}
	
	/**
	 * With this constructor, best_name, afst_name, best_num and afst_num stay null until their
	 * setters are called, and their getters return null until then.
	 */
	public transfer( String st_bnum, String en_bnum, String trans_num, String trans_name) {
		this.st_bnum = st_bnum;
		this.en_bnum = en_bnum;
		this.trans_num = trans_num;
		this.trans_name = trans_name;
	}

	public String getStbnum() {
		return st_bnum;
	}

	public String getEnbnum() {
		return en_bnum;
	}

	public String getTransnum() {
		return trans_num;
	}

	public String getTransname() {
		return trans_name;
	}

	public void setAfst_name(String afst_name) {
		this.afst_name = afst_name;
	}

	public String getAfst_name() {
		return afst_name;
	}

	public void setBest_num(String best_num) {
		this.best_num = best_num;
	}

	public String getBest_num() {
		return best_num;
	}
	
	public void setBest_name(String best_name) {
		this.best_name = best_name;
	}

	public String getBest_name() {
		return best_name;
	}

	public void setAfst_num(String afst_num) {
		this.afst_num = afst_num;
	}

	public String getAfst_num() {
		return afst_num;
	}
}
