/*
 * Serializable record for one coin offer. It holds ids and counts, a price kept as a String, an
 * amount, a rebate as a double, and an isSelect flag used to mark one offer as chosen.
 */
package com.welrara.facelikeapp.bean;

import java.io.Serializable;

public class Coins implements Serializable{
	private static final long serialVersionUID = -8651290256361230245L;
	/**
	 * Nothing in this class sets it from incoming data; it starts false and changes only through
	 * setSelect.
	 */
	private boolean isSelect=false;
	private int id ;
	private int face_count ;
	private int diamonds_count ;
	private int coin_id ;
	private int istrue ;
	/**
	 * The price is text while coin_rebate is a double, so callers must parse the price before
	 * doing any arithmetic with the rebate.
	 */
	private String coin_price;
	private int coin_amount;
	private double coin_rebate;
	
	
	public double getCoin_rebate() {
		return coin_rebate;
	}
	public void setCoin_rebate(double coin_rebate) {
		this.coin_rebate = coin_rebate;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getFace_count() {
		return face_count;
	}
	public void setFace_count(int face_count) {
		this.face_count = face_count;
	}
	public int getDiamonds_count() {
		return diamonds_count;
	}
	public void setDiamonds_count(int diamonds_count) {
		this.diamonds_count = diamonds_count;
	}
	public int getIstrue() {
		return istrue;
	}
	public void setIstrue(int istrue) {
		this.istrue = istrue;
	}
	public int getCoin_id() {
		return coin_id;
	}
	public void setCoin_id(int coin_id) {
		this.coin_id = coin_id;
	}
	public String getCoin_price() {
		return coin_price;
	}
	public void setCoin_price(String coin_price) {
		this.coin_price = coin_price;
	}
	public int getCoin_amount() {
		return coin_amount;
	}
	public void setCoin_amount(int coin_amount) {
		this.coin_amount = coin_amount;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	
}
