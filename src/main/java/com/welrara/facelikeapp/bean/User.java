/*
 * Serializable carrier for one user's account and profile data: ids and tokens, nickname, mobile,
 * sex, age, birthday, place names and codes, coin and ticket counts, VIP grade and expiry, and a
 * row of int flags. Nearly every member is a plain accessor that stores or returns a field as is,
 * with no checks or copying. The derived members include the boolean views over the flags, which
 * treat only one exact code as true, the ticket adder and the address joiner. No call order is
 * required, and nothing is synchronized.
 */
package com.welrara.facelikeapp.bean;

import com.welrara.facelikeapp.util.StrUtil;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable{
	/**
	 * @field long serialVersionUID
	 */
	private static final long serialVersionUID = 1425611589732300997L;

	private String 	account_id;
	private String 	distance;
	private int 	ticket;
	private int 	friendstatus;//好友状态
	/**
	 * 他的标签
	 */
	private List<Tag> tab;//array	标签
	/**
	 * 是否已有脸像 1是
	 */
	private int is_face;//number 是否有脸像 1是
	private boolean isface = false;

	/**
	 * 0：未设置 1：已设置
	 */
	private int account_edit = 0;
	private int is_push;
	private int is_apply_push;

	private String token;	//string 登录token
	private String nickname; 	//string 昵称
	private String headimgurl; 	//string
	private String mobile;  //string 手机号
	private int sex;     	//number 性别
	private String age;
	private int total_coin;
	private String total_coin_is;
	private String constellation;
	private String birthday;
	private String influence;//宣言
	private String job_name;//职业
	private String prov_name;//省份名
	private String city_name;//城市名
	private String area_name;//区域名
	/**
	 * Numeric place codes kept apart from the name fields; getMyAddress reads only prov_name,
	 * city_name and area_name, so setting these codes leaves the address text unchanged.
	 */
	private int lprovince;
	private int lcity;
	private int larea;
	private String space_file;//空间背景
	private String withdrawals;
	private int is_friend;
	public int getIs_new_user() {
		return is_new_user;
	}
	public void setIs_new_user(int is_new_user) {
		this.is_new_user = is_new_user;
	}
	/** 是否是第一次提现
	 * @field int is_first_withdraw
	 */
	private int is_first_withdraw;
	private String tim_id;
	private String tim_sig;
	private int is_new_user;
	/**
	 * vip等级
	 */
	private int vip_grade;
	/**
	 * vip过期时间
	 */
	private String vip_time;
	/**
	 * 是否设置了性别
	 * @field int is_set_sex
	 */
	private int is_set_sex;

	/** 是否设置了登陆密码
	 * @field int is_password
	 */
	private int is_password;

	/** 是否设置了支付密码
	 * @field int is_paypassword
	 */
	private int is_paypassword;
	private String content;
	private String reg_token;
	private int menber_id;

	private String modify_passwd_token;
	private int referee;
	
	public int getIs_apply_push() {
		return is_apply_push;
	}
	public void setIs_apply_push(int is_apply_push) {
		this.is_apply_push = is_apply_push;
	}

	public int getTicket() {
		return ticket;
	}
	/**
	 * Adds the argument to the stored count and returns the new total, so 5 followed by
	 * addTicket(3) gives 8; a negative argument lowers it, and int addition wraps past
	 * Integer.MAX_VALUE without any error.
	 */
	public int addTicket(int ticket) {
		this.ticket = this.ticket + ticket;
		return this.ticket;
	}
	public void setTicket(int ticket) {
		this.ticket = ticket;
	}

	public String getAccount_id() {
		return account_id;
	}
	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}
	/**
	 * True only when account_edit is exactly 1; it starts at 0 and no getter exposes the raw
	 * value, so callers see this state only through this check.
	 */
	public boolean isSetFacelikeID() {
		return account_edit == 1;
	}
	public void setAccount_edit(int account_edit) {
		this.account_edit = account_edit;
	}

	public int getVip_grade() {
		return vip_grade;
	}
	public void setVip_grade(int vip_grade) {
		this.vip_grade = vip_grade;
	}
	public String getVip_time() {
		return vip_time;
	}
	public void setVip_time(String vip_time) {
		this.vip_time = vip_time;
	}
	public int getIs_set_sex() {
		return is_set_sex;
	}
	/**
	 * Takes no argument and always stores 1, so through this class the flag can be raised but no
	 * setter lowers it back to 0.
	 */
	public void setIs_set_sex(){
		this.is_set_sex = 1;
	}
	public int getIs_face() {
		return is_face;
	}
	public void setIs_face(int is_face) {
		this.is_face = is_face;
	}
	/**
	 * Only the exact value 1 counts; 0, 2 or any other number makes this false.
	 */
	public boolean isPassword() {
		return is_password == 1;
	}
	public void setIs_password(int is_password) {
		this.is_password = is_password;
	}
	/**
	 * Same rule as isPassword, applied to is_paypassword.
	 */
	public boolean isPaypassword() {
		return is_paypassword == 1;
	}
	public void setIs_paypassword(int is_paypassword) {
		this.is_paypassword = is_paypassword;
	}

	public int getIs_first_withdraw() {
		return is_first_withdraw;
	}
	/**
	 * Boolean view over the value getIs_first_withdraw returns raw; true only for 1.
	 */
	public boolean IsFirstWithdraw() {
		return is_first_withdraw == 1;
	}
	public void setIs_first_withdraw(int is_first_withdraw) {
		this.is_first_withdraw = is_first_withdraw;
	}
	public String getTim_id() {
		return tim_id;
	}
	public void setTim_id(String tim_id) {
		this.tim_id = tim_id;
	}
	public String getTim_sig() {
		return tim_sig;
	}
	public void setTim_sig(String tim_sig) {
		this.tim_sig = tim_sig;
	}

	public int getFriendstatus() {
		return friendstatus;
	}
	public void setFriendstatus(int friendstatus) {
		this.friendstatus = friendstatus;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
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
	public String getReg_token() {
		return reg_token;
	}
	public void setReg_token(String reg_token) {
		this.reg_token = reg_token;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getTotal_coin() {
		return total_coin;
	}
	public void setTotal_coin(int total_coin) {
		this.total_coin = total_coin;
	}
	public String getTotal_coin_is() {
		return total_coin_is;
	}
	public void setTotal_coin_is(String total_coin_is) {
		this.total_coin_is = total_coin_is;
	}

	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	
	public String getJob_name() {
		return job_name;
	}
	public void setJob_name(String job_name) {
		this.job_name = job_name;
	}
	/**
	 * Returns the stored list itself, not a copy, so edits a caller makes to it show up in this
	 * user; null unless setTab was called.
	 */
	public List<Tag> getTab() {
		return tab;
	}
	public void setTab(List<Tag> tab) {
		this.tab = tab;
	}
	public int getMenber_id() {
		return menber_id;
	}
	public void setMenber_id(int menber_id) {
		this.menber_id = menber_id;
	}
	public String getInfluence() {
		return influence;
	}
	public void setInfluence(String influence) {
		this.influence = influence;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getConstellation() {
		return constellation;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public String getSpace_file() {
		return space_file;
	}
	public void setSpace_file(String space_file) {
		this.space_file = space_file;
	}
	public int getLprovince() {
		return lprovince;
	}
	public void setLprovince(int lprovince) {
		this.lprovince = lprovince;
	}
	public int getLcity() {
		return lcity;
	}
	public void setLcity(int lcity) {
		this.lcity = lcity;
	}
	public int getLarea() {
		return larea;
	}
	public void setLarea(int larea) {
		this.larea = larea;
	}

	/**
	 * Returns the empty string only when StrUtil.isEmpty holds for all three names; if any one is
	 * not, all three are joined with '-', so prov 'A', city 'B' and a null area give 'A-B-null'.
	 */
	public String getMyAddress(){
		if(StrUtil.isEmpty(prov_name) && StrUtil.isEmpty(city_name) && StrUtil.isEmpty(area_name)){
			return "";
		}
		return prov_name+"-"+city_name+"-"+area_name;
	}
	public String getProv_name() {
		return prov_name;
	}
	public void setProv_name(String prov_name) {
		this.prov_name = prov_name;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	public String getModify_passwd_token() {
		return modify_passwd_token;
	}
	public void setModify_passwd_token(String modify_passwd_token) {
		this.modify_passwd_token = modify_passwd_token;
	}
	/**
	 * isface, isDelete, setIs_face and setFace all share is_face: 1 makes isface true, 2 makes
	 * isDelete true, and any other value, such as 0, makes both false.
	 */
	public boolean isface() {
		return is_face == 1;
	}
	public boolean isDelete() {
		return is_face == 2;
	}
	/**
	 * Writes is_face just as setIs_face does, so either setter drives isface() and isDelete().
	 */
	public void setFace(int isface) {
		this.is_face = isface;
	}

	public int getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(int is_friend) {
		this.is_friend = is_friend;
	}

	public String getWithdrawals() {
		return withdrawals;
	}
	public void setWithdrawals(String withdrawals) {
		this.withdrawals = withdrawals;
	}

	public int getIs_push() {
		return is_push;
	}
	public void setIs_push(int is_push) {
		this.is_push = is_push;
	}
	public int getReferee() {
		return referee;
	}
	public void setReferee(int referee) {
		this.referee = referee;
	}

	/**
	 * Prefixes the token with 'token:'; a null token gives the text 'token:null' rather than an
	 * exception.
	 */
	public String getTest(){
		return "token:"+token;
	}
}
