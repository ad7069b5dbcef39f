/*
 * Serializable holder for one account record, pairing a numeric account_id with the cartid and
 * truename strings; it has no logic, so each value is stored and returned exactly as set.
 */
package com.welrara.facelikeapp.bean;

import java.io.Serializable;

public class AlipayAccount implements Serializable{

	private static final long serialVersionUID = 954576764401157608L;

	private int account_id;
	private String cartid;
	private String truename;
	
	public int getAccount_id() {
		return account_id;
	}
	public void setAccount_id(int account_id) {
		this.account_id = account_id;
	}
	public String getCartid() {
		return cartid;
	}
	public void setCartid(String cartid) {
		this.cartid = cartid;
	}
	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	
	
	
}
