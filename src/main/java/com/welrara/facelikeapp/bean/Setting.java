/*
 * Plain settings holder with defaults: auto-login is on, and normalOff "7.8" and luxuryOff "5" are
 * stored and returned as text without any parsing.
 */
package com.welrara.facelikeapp.bean;

public class Setting {

	private boolean isAutoLogin = true;
	private String normalOff = "7.8";
	private String luxuryOff = "5";

	public String getNormalOff() {
		return normalOff;
	}

	public void setNormalOff(String normalOff) {
		this.normalOff = normalOff;
	}

	public String getLuxuryOff() {
		return luxuryOff;
	}

	public void setLuxuryOff(String luxuryOff) {
		this.luxuryOff = luxuryOff;
	}

	public boolean isAutoLogin() {
		return isAutoLogin;
	}

	public void setAutoLogin(boolean isAutoLogin) {
		this.isAutoLogin = isAutoLogin;
	}

}
