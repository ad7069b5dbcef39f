/*
 * Serializable gift record carrying catalogue data (name, icon, price, exchange cost, stock),
 * transfer and return details, the other party's profile, and location settings. It also carries
 * cart state: number is the owned quantity, and numberRemain is written back by the cart classes
 * as the quantity not yet placed in a cart. equals and hashCode both depend on good_name, id and
 * number. The carts use Gift as a HashMap key, so two separate objects with the same three values
 * match the same entry.
 */
package com.welrara.facelikeapp.bean;

import java.io.Serializable;

public class Gift implements Serializable {

	private static final long serialVersionUID = -4832697520195645916L;
	private int id;

	private int customization;

	private int number;// 礼物数量

	/**
	 * The shop-cart classes set this to number minus the quantity in the cart. It starts at 0, so
	 * single-step adds fail until a cart sets it through addShopping or remove.
	 */
	private int numberRemain;

	private boolean isFriend; // 礼物是否是朋友赠送

	private int type;// 礼物种类
	private String good_name; // 礼物名
	private String file_path; // 礼物图标url
	private String good_code;

	private int false_id;// 送出/得 的礼物所对应的假礼物id
	/**
	 * Boxed Integer, so an unset price stays null; the free-exchange cart multiplies it by
	 * quantities, which unboxes it.
	 */
	private Integer price;// 售价
	private String unit;// 销售单位
	private String promotion_price;// 优惠价
	private String start_time;// 折扣有效起始日期
	private String end_time;// 折扣有效截至日期
	private String limited;// 每个用户限购数量
	private String overplus;// 剩余数量
	private String false_detail; // 详情

	private int gift_id;// 转换对应的礼物id
	private int give_type;// 礼物转赠type

	private int is_convert;// 是否可转换
	private int is_return;// 是否可返还
	private String create_time;// 创建时间
	private String give_time; // 送日期
	private String time; // 创建日期
	private String return_time;// 返还日期

	private String menber_id; // 赠送/收礼 者的id
	private String nickname;
	private String headimgurl;

	/**
	 * Per-unit cost that the pay-exchange cart sums in place of price; it is also boxed, so it is
	 * null until set.
	 */
	private Integer exchange;
	private String range_find;
	private String range_receive;
	private String precision;
	private String latitude;
	private String longitude;
	private int range_send;
	private String noticetitle;

	/**
	 * Defaults to 1, so a freshly built gift reports one selected unit without any setter call.
	 */
	private int selectNum = 1;

	public int getCustomization() {
		return customization;
	}

	public void setCustomization(int customization) {
		this.customization = customization;
	}

	public int getRange_send() {
		return range_send;
	}

	public void setRange_send(int range_send) {
		this.range_send = range_send;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isFriend() {
		return isFriend;
	}

	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public int getNumber() {
		return number;
	}

	/**
	 * Part of equals and hashCode: keep it unchanged while this gift is a key in a cart map, or
	 * lookups for it can miss the stored entry.
	 */
	public void setNumber(int number) {
		this.number = number;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getGood_name() {
		return good_name;
	}

	public void setGood_name(String good_name) {
		this.good_name = good_name;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	/**
	 * Falls back lazily: while false_id is still 0 it copies id and stores it. For example, id 12
	 * yields 12 and fixes false_id at 12, so a later setId no longer changes this result. Any
	 * nonzero value from setFalse_id is returned as is.
	 */
	public int getFalse_id() {
		if (false_id == 0) {
			false_id = id;
		}
		return false_id;
	}

	public void setFalse_id(int false_id) {
		this.false_id = false_id;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getPromotion_price() {
		return promotion_price;
	}

	public void setPromotion_price(String promotion_price) {
		this.promotion_price = promotion_price;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getLimited() {
		return limited;
	}

	public void setLimited(String limited) {
		this.limited = limited;
	}

	public String getOverplus() {
		return overplus;
	}

	public void setOverplus(String overplus) {
		this.overplus = overplus;
	}

	public String getFalse_detail() {
		return false_detail;
	}

	public void setFalse_detail(String false_detail) {
		this.false_detail = false_detail;
	}

	public int getGift_id() {
		return gift_id;
	}

	public void setGift_id(int gift_id) {
		this.gift_id = gift_id;
	}

	public int getGive_type() {
		return give_type;
	}

	public void setGive_type(int give_type) {
		this.give_type = give_type;
	}

	public int getIs_convert() {
		return is_convert;
	}

	public void setIs_convert(int is_convert) {
		this.is_convert = is_convert;
	}

	public int getIs_return() {
		return is_return;
	}

	public void setIs_return(int is_return) {
		this.is_return = is_return;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getGive_time() {
		return give_time;
	}

	public void setGive_time(String give_time) {
		this.give_time = give_time;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getReturn_time() {
		return return_time;
	}

	public void setReturn_time(String return_time) {
		this.return_time = return_time;
	}

	public String getMenber_id() {
		return menber_id;
	}

	public void setMenber_id(String menber_id) {
		this.menber_id = menber_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public Integer getExchange() {
		return exchange;
	}

	public void setExchange(Integer exchange) {
		this.exchange = exchange;
	}

	public String getRange_find() {
		return range_find;
	}

	public void setRange_find(String range_find) {
		this.range_find = range_find;
	}

	public String getRange_receive() {
		return range_receive;
	}

	public void setRange_receive(String range_receive) {
		this.range_receive = range_receive;
	}

	public String getPrecision() {
		return precision;
	}

	public void setPrecision(String precision) {
		this.precision = precision;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public int getNumberRemain() {
		return numberRemain;
	}

	public void setNumberRemain(int numberRemain) {
		this.numberRemain = numberRemain;
	}

	public int getSelectNum() {
		return selectNum;
	}

	public String getNoticetitle() {
		return noticetitle;
	}

	public void setNoticetitle(String noticetitle) {
		this.noticetitle = noticetitle;
	}

	public void setSelectNum(int selectNum) {
		this.selectNum = selectNum;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof Gift) {
			Gift gift = (Gift) o;
			return this.good_name.equals(gift.good_name) && this.id == gift.id && this.number == gift.number;
		} else
			return false;
	}

	@Override
	public int hashCode() {
		int result = good_name == null ? 0 : good_name.hashCode();
		result = 31 * result + id;
		result = 31 * result + number;
		return result;
	}

	public String getGood_code() {
		return good_code;
	}

	public void setGood_code(String good_code) {
		this.good_code = good_code;
	}

}
