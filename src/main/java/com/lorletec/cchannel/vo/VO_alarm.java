/*
 * Holds one T_ALARM reservation row as strings set by the database code; bs_title is the only
 * field that can be read back, through getBs_title. No value is checked or converted. Dates,
 * times, minutes and the am/pm marker stay in whatever text form the caller supplies.
 */
package com.lorletec.cchannel.vo;

/**
 * T_ALARM 테이블의 시청예약 한 건
 */
public class VO_alarm {

	private String bs_seq;
	private String usr_dvt;
	private String bs_title;
	private String bs_date;
	private String bs_time;
	private String bs_min;
	private String pt_seq;
	private String cd_nm;
	private String usr_os;
	private String in_date;
	private String bs_ampm;

	public void setBs_seq(String bs_seq) {
		this.bs_seq = bs_seq;
	}

	public void setUsr_dvt(String usr_dvt) {
		this.usr_dvt = usr_dvt;
	}

	public String getBs_title() {
		return bs_title;
	}

	public void setBs_title(String bs_title) {
		this.bs_title = bs_title;
	}

	public void setBs_date(String bs_date) {
		this.bs_date = bs_date;
	}

	public void setBs_time(String bs_time) {
		this.bs_time = bs_time;
	}

	public void setBs_min(String bs_min) {
		this.bs_min = bs_min;
	}

	public void setPt_seq(String pt_seq) {
		this.pt_seq = pt_seq;
	}

	public void setCd_nm(String cd_nm) {
		this.cd_nm = cd_nm;
	}

	public void setUsr_os(String usr_os) {
		this.usr_os = usr_os;
	}

	public void setIn_date(String in_date) {
		this.in_date = in_date;
	}

	public void setBs_ampm(String bs_ampm) {
		this.bs_ampm = bs_ampm;
	}
}
