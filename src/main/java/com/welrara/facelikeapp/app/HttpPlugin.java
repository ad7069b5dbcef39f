/*
 * Holds the server endpoint addresses the app calls, as public string fields that are filled in
 * once when an instance is built. The constructor keeps the application reference and then runs
 * init, which writes a literal address into each field it covers. Callers read the fields directly
 * when they make requests. Nothing here sends a request or checks an address. The fields are
 * public and not final, so any code holding the instance can replace an address after
 * construction.
 */
package com.welrara.facelikeapp.app;

/**
 * Each instance carries its own copy of the addresses, so two instances start with equal values,
 * but changing a field on one leaves the other as it was.
 */
public class HttpPlugin {
	/**
	 * Stored by the constructor before init runs; init itself does not read it.
	 */
	private FaceLikeApplication app;

	public HttpPlugin(FaceLikeApplication app) {
		this.app = app;
		// The fields are declared without initializers, so without this call every address would
		// still be null when a caller first reads it.
		init();
	}

	// 服务器接口地址
	public String fl_shakehands_url;// 开机握手接口
	/**
	 * Password login and verification-code login are separate endpoints under the same login path.
	 */
	public String fl_login_url;// 登录接口
	public String fl_verifycode_login_url;// 验证码登录接口
	public String fl_register_url;// 注册接口
	/**
	 * There are three verification-code endpoints, for the login, wallet and password flows, and
	 * each points at a different server path, so pick the one that matches the flow.
	 */
	public String fl_getVerifyCode_url;// 获取验证码接口
	public String fl_getwallet_VerifyCode_url;// 钱包设置后，获取验证码
	public String fl_getVerifyCode_pass_url;// 获取密码验证码接口
	public String fl_userinfo_edit_url;// 修改用户信息
	public String fl_userinfo_url;// 获取用户信息
	public String fl_getoccupation_url;// 获取职业信息接口
	public String fl_update_avatar_url;// 上传头像接口
	public String fl_logout_url;// 退出登录
	public String fl_feedback_url;// 用户反馈
	/**
	 * Its address is under the login path, while fl_user_resetpwd_url goes to a different endpoint
	 * under the user path.
	 */
	public String fl_mobile_code_login_resetpwd_url; // 登录忘记密码
	public String fl_district_arealist_url;// 获取地区省市区列表
	public String fl_user_resetpwd_url;// 用户重设密码
	/**
	 * The pay password is set through the wallet path, the same group as the wallet verification
	 * code, not through the user path used for the login password.
	 */
	public String fl_user_resetpaypwd_url;// 重设支付密码
	public String fl_binding_mobile_url;// 绑定手机
	public String fl_gift_statistic_url;// 礼物统计
	public String fl_getgifts_url;// 获取礼物接口
	public String fl_sendgifts_url;// 赠送礼物接口
	public String fl_receivedgift_receivedGifts_url;// 收到礼物接口
	public String fl_store_getgitfs_url;// 充值钻石礼物列表
	public String fl_getrecharge_list_url;// 钻石兑换列表
	public String fl_getwithdrawals_list_url;// 钻转余额列表
	/**
	 * It has no description of its own; init points it at the position lookup under the spaces
	 * path, apart from the other spaces fields declared further down.
	 */
	public String fl_space_location_list_url;
	public String fl_order_list_url;// 订单列表
	public String fl_wallet_detailed_url;// 钱包流水
	public String fl_isface_url;// 是否上传了静态脸谱
	public String fl_ispassword_url;// 是否配置了支付密码
	public String fl_upload_arface_url;// 上传增强现实脸谱
	public String fl_giftsgive_getgifts_url;// 赠送礼物领取
	/**
	 * The free and paid nearby-user lookups are two separate endpoints under the arface path, so a
	 * caller picks one by field rather than by a request parameter.
	 */
	public String fl_arface_getusers_rul;// 获取当前用户AR Face附近的人
	public String fl_arface_getpayusers_rul;// 获取当前用户付费AR Face附近的人
	public String fl_wallte_balancemoney;// 钱包余额
	/**
	 * It points at a different endpoint from fl_withdrawals_addwithd_url, although both carry the
	 * same description.
	 */
	public String fl_wallte_withdraw;// 余额提现
	/**
	 * The four red-packet fields share one path group, with one endpoint each for send, details,
	 * receive and list.
	 */
	public String fl_red_packets_send;// 发红包接口
	public String fl_red_packets_info;// 红包详情接口
	public String fl_red_packets_get;// 领取红包接口
	public String fl_red_packets_list;// 红包列表
	public String fl_wallte_bill;// 收支账单
	/**
	 * Init gives this the same address as fl_wallet_addRecharge_url, so both fields reach one
	 * endpoint, but changing one later leaves the other unchanged.
	 */
	public String fl_wallte_addrecharge;// 余额充值
	public String fl_rechange_delete_url;// 删除订单信息
	public String fl_rechange_cancel_url;// 取消订单信息
	public String fl_add_friend_url;// 添加好友
	/**
	 * Together with fl_store_getgitfs_url and the order delete and cancel fields, it addresses the
	 * goodsfalse group of endpoints.
	 */
	public String fl_goodsfalse_addgitfs;// 增值服务礼物兑换
	public String fl_vip_grades_get;// 显示vip等级接口
	public String fl_directional_gift_url;// 好友定礼礼物领取
	/**
	 * Setting the AR background, listing the available backgrounds and reading your own background
	 * are three separate endpoints under the same User path.
	 */
	public String fl_setbgimg_url;// AR设置背景
	public String fl_getbgimglist_url;// 获取AR背景
	public String fl_getbgimg_url;// 获取我的AR背景
	public String fl_getfriends_url;// 获取好友
	public String fl_goodscoins_coins_url;// 钻石兑换用户积分
	public String fl_delete_friend_url;// 删除好友
	public String fl_wallte_getaccount_url;// 钱包账户列表接口
	public String fl_delete_account_url;// 删除钱包账户接口
	public String fl_wallate_addaccount_url;// 添加钱包账户接口
	/**
	 * Init never assigns this field, so it holds null unless a caller sets it; the add-account
	 * address that init does set is in fl_wallate_addaccount_url.
	 */
	public String fl_userwallet_addAccount;
	public String fl_withdrawals_addwithd_url;// 余额提现
	public String fl_find_gift_url;// 礼物查找
	public String fl_sweep_gift_url;// 礼物扫荡
	public String fl_receivedgift_received_url;// 认领礼物
	public String fl_receivedgift_exchange_url;// 礼物转换
	public String fl_user_tagcate_list_url;// 标签分类获取
	public String fl_user_tag_list_url;// 标签列表获取
	public String fl_user_choicetag_url;// 选择标签
	public String fl_user_add_tag_url;// 添加标签
	public String fl_giftsgive_getcrowd_url;// 众筹列表
	public String fl_giftsgive_crowd_url;// 众筹信息提交
	public String fl_friends_information_url;// 好友信息
	public String fl_getfriends_ranking_url;// 好友排行榜
	public String fl_getfriends_nearby_url;// 附近的人
	public String fl_receivedgift_mygifts_url;// 礼物转化和领取记录
	public String fl_receive_notifications_url;// 系统消息通知
	public String fl_receive_notifications_action_url;// 系统消息通知操作
	public String fl_applyPush_url;// 用户申请推广员
	public String fl_set_sex_url;// 设置用户性别
	public String fl_receivedgift_refusegift_url;// 拒收礼物
	public String fl_login_loginThird_url;// 第三方登录
	public String fl_goodscoins_addRecharge_url; // 钻石充值
	/**
	 * Init points this at an Android-specific purchase path under Vips, not at one of the recharge
	 * paths used by the coin and wallet fields.
	 */
	public String fl_vip_addRecharge_url;/* 购买vip接口 */
	public String fl_wallet_addRecharge_url;// 钱包充值
	public String fl_goodscoins_goPay_url;
	public String fl_user_saveRegion_url;
	/**
	 * Init sets it to the replace path under user, a different endpoint from
	 * fl_binding_mobile_url.
	 */
	public String fl_replace_mobile_url;
	public String fl_api_versionUpdate_url;
	public String fl_menberpush_qrcove_url; // 分销二维码验证接口
	/**
	 * It points at the menberpush root path itself, while fl_applyPush_url goes to an applyPush
	 * sub-path.
	 */
	public String fl_menberpush_url; //申请分销员接口
	public String fl_receivedgift_applyGift_url; //根据礼物领取钻石数
	public String fl_Receivedgift_face2DiamondsList_url; //领取脸谱钻石列表
	public String fl_Receivedgift_face2Diamonds_url; //脸谱领取钻石动作
	public String fl_User_getMenberPhoto_url; // 头像查看
	public String fl_Index_banner_url;//首页banner接口，获取图片
	public String fl_User_getMyPhoto_url;
	public String fl_User_uploadPhoto_url;
	public String fl_User_getNearbyPhoto_url;
	public String fl_Receivedgift_customGift_url;//发送自定义礼物
	public String fl_Receivedgift_activityGift_url;//活动金送礼物接口
	public String fl_Receivedgift_activityGiftSettlement_url;//活动礼物结算
	//空间
	public String fl_Spaces_getSpaces_url;
	/**
	 * Init assigns the spaces fields in a different order from these declarations; this has no
	 * effect, because no assignment reads another field.
	 */
	public String fl_Spaces_addSpaces_url;
	public String fl_Spaces_comeIn_url;
	public String fl_Spaces_getMySpaces_url;
	public String fl_Spaces_likes_url;
	public String fl_Spaces_report_url;
	public String fl_Spaces_addRecharge_url;//空间充值钻石接口
	public String fl_Userwallet_getMyInfo_url;

	/**
	 * Reporting a friend and reporting a space use separate endpoints, this one under friends and
	 * fl_Spaces_report_url under spaces.
	 */
	public String fl_Friends_report_url;
	public String fl_pay_transfer_url;//转账
	public String fl_pay_info_url;//订单详情接口
	/**
	 * Private and called only from the constructor, so the values are set once per instance. Every
	 * literal repeats the same scheme and host, so moving to another server means editing each
	 * line. The order of the lines does not matter, since no value depends on another.
	 */
	private void init() {

		this.fl_shakehands_url = "https://api.backend.example/shakehands/index";
		this.fl_login_url = "https://api.backend.example/login";
		this.fl_verifycode_login_url = "https://api.backend.example/login/verifycodelogin";
		this.fl_register_url = "https://api.backend.example/login/register";
		this.fl_getVerifyCode_url = "https://api.backend.example/login/getVerifyCode";
		this.fl_getwallet_VerifyCode_url = "https://api.backend.example/wallet/getVerifyCode";
		this.fl_getVerifyCode_pass_url = "https://api.backend.example/user/getVerifyCodePass";
		this.fl_userinfo_edit_url = "https://api.backend.example/user/saveCenter";
		this.fl_userinfo_url = "https://api.backend.example/user/getUserInfo";
		this.fl_getoccupation_url = "https://api.backend.example/user/getOccupation";
		this.fl_update_avatar_url = "https://api.backend.example/user/headimgurl";
		this.fl_logout_url = "https://api.backend.example/user/logout";
		this.fl_feedback_url = "https://api.backend.example/opinion/addOpinion";
		this.fl_mobile_code_login_resetpwd_url = "https://api.backend.example/login/modifypasswd";
		this.fl_district_arealist_url = "https://api.backend.example/user/getDistrict";
		this.fl_user_resetpwd_url = "https://api.backend.example/user/modifyPasswd";
		this.fl_user_resetpaypwd_url = "https://api.backend.example/wallet/setPayPassword";
		this.fl_binding_mobile_url = "https://api.backend.example/user/binding";
		this.fl_gift_statistic_url = "https://api.backend.example/giftsgive/giftsLog";
		this.fl_getgifts_url = "https://api.backend.example/receivedgift/getGifts";
		this.fl_sendgifts_url = "https://api.backend.example/receivedgift/sendGifts";
		this.fl_receivedgift_receivedGifts_url = "https://api.backend.example/receivedgift/receivedGifts";
		this.fl_store_getgitfs_url = "https://api.backend.example/goodsfalse/getGitfs";
		this.fl_getrecharge_list_url = "https://api.backend.example/goodScoins/getRecharge";
		this.fl_getwithdrawals_list_url = "https://api.backend.example/Withdrawals/cashList";
		this.fl_space_location_list_url = "https://api.backend.example/Spaces/getPosition";
		this.fl_order_list_url = "https://api.backend.example/orders/orders";
		this.fl_wallet_detailed_url = "https://api.backend.example/user/walletDetailed";
		this.fl_isface_url = "https://api.backend.example/arface/isFace";
		this.fl_ispassword_url = "https://api.backend.example/wallet/isPayPassword";
		this.fl_upload_arface_url = "https://api.backend.example/arface/upload";
		this.fl_giftsgive_getgifts_url = "https://api.backend.example/giftsgive/getGifts";
		this.fl_arface_getusers_rul = "https://api.backend.example/arface/getUsers";
		this.fl_arface_getpayusers_rul = "https://api.backend.example/arface/getPayUsers";
		this.fl_wallte_balancemoney = "https://api.backend.example/wallet/balanceMoney";
		this.fl_wallte_withdraw = "https://api.backend.example/wallet/withdrawals";
		this.fl_red_packets_send = "https://api.backend.example/Redpackets/send";
		this.fl_red_packets_info = "https://api.backend.example/Redpackets/details";
		this.fl_red_packets_get = "https://api.backend.example/Redpackets/receive";
		this.fl_red_packets_list = "https://api.backend.example/Redpackets/getLists";
		this.fl_wallte_bill = "https://api.backend.example/wallet/orderList";
		this.fl_wallte_addrecharge = "https://api.backend.example/wallet/addRecharge";
		this.fl_rechange_delete_url = "https://api.backend.example/goodsfalse/delOrderGitfs";
		this.fl_rechange_cancel_url = "https://api.backend.example/goodsfalse/cancelOrderGitfs";
		this.fl_add_friend_url = "https://api.backend.example/friends/addFriends";
		this.fl_goodsfalse_addgitfs = "https://api.backend.example/goodsfalse/addGitfs";
		this.fl_vip_grades_get = "https://api.backend.example/Vips/getGrade";
		this.fl_directional_gift_url = "https://api.backend.example/giftsgive/directionalGifts";
		this.fl_setbgimg_url = "https://api.backend.example/User/setArBgImg";
		this.fl_getbgimglist_url = "https://api.backend.example/User/getArBgimg";
		this.fl_getbgimg_url = "https://api.backend.example/User/myArBgimg";
		this.fl_getfriends_url = "https://api.backend.example/friends/getFriends";
		this.fl_goodscoins_coins_url = "https://api.backend.example/goodscoins/coins";
		this.fl_delete_friend_url = "https://api.backend.example/friends/delFriends";
		this.fl_wallte_getaccount_url = "https://api.backend.example/userwallet/getAccount";
		this.fl_delete_account_url = "https://api.backend.example/userwallet/delAccount";
		this.fl_wallate_addaccount_url = "https://api.backend.example/userwallet/addAccount";
		this.fl_withdrawals_addwithd_url = "https://api.backend.example/Withdrawals/addCash";
		this.fl_find_gift_url = "https://api.backend.example/receivedgift/findGift";
		this.fl_sweep_gift_url = "https://api.backend.example/receivedgift/sweepGift";
		this.fl_receivedgift_received_url = "https://api.backend.example/receivedgift/received";
		this.fl_receivedgift_exchange_url = "https://api.backend.example/receivedgift/exchange";
		this.fl_user_tagcate_list_url = "https://api.backend.example/user/getLabelCate";
		this.fl_user_tag_list_url = "https://api.backend.example/user/getLabel";
		this.fl_user_choicetag_url = "https://api.backend.example/user/choiceLabel";
		this.fl_user_add_tag_url = "https://api.backend.example/user/addLabel";
		this.fl_giftsgive_getcrowd_url = "https://api.backend.example/giftsgive/getCrowd";
		this.fl_giftsgive_crowd_url = "https://api.backend.example/giftsgive/crowd";
		this.fl_friends_information_url = "https://api.backend.example/friends/information";
		this.fl_getfriends_ranking_url = "https://api.backend.example/friends/ranking";
		this.fl_getfriends_nearby_url = "https://api.backend.example/user/nearby";
		this.fl_receivedgift_mygifts_url = "https://api.backend.example/receivedgift/myGiftsLog";
		this.fl_receive_notifications_url = "https://api.backend.example/user/getNotifications";
		this.fl_receive_notifications_action_url = "https://api.backend.example/user/actionNotifications";
		this.fl_applyPush_url = "https://api.backend.example/Menberpush/applyPush";
		this.fl_set_sex_url = "https://api.backend.example/user/setingSex";
		this.fl_receivedgift_refusegift_url = "https://api.backend.example/receivedgift/refuseGift";
		this.fl_login_loginThird_url = "https://api.backend.example/login/loginThird";
		this.fl_goodscoins_addRecharge_url = "https://api.backend.example/goodscoins/addRecharge";
		this.fl_vip_addRecharge_url = "https://api.backend.example/Vips/androidBuy";
		this.fl_wallet_addRecharge_url = "https://api.backend.example/wallet/addRecharge";
		this.fl_goodscoins_goPay_url = "https://api.backend.example/goodscoins/goPay";
		this.fl_user_saveRegion_url = "https://api.backend.example/user/saveRegion";
		this.fl_replace_mobile_url = "https://api.backend.example/user/replace";

		// The version check is under its own api path, outside the feature groups used by the
		// other fields.
		this.fl_api_versionUpdate_url = "https://api.backend.example/api/versionUpdate";
		this.fl_menberpush_qrcove_url = "https://api.backend.example/menberpush/qrcove";
		this.fl_menberpush_url = "https://api.backend.example/menberpush";
		this.fl_receivedgift_applyGift_url = "https://api.backend.example/receivedgift/applyGift";
		this.fl_Receivedgift_face2DiamondsList_url = "https://api.backend.example/receivedgift/face2DiamondsList";
		this.fl_Receivedgift_face2Diamonds_url = "https://api.backend.example/receivedgift/face2Diamonds";
		this.fl_User_getMenberPhoto_url = "https://api.backend.example/user/getMenberPhoto";
		this.fl_User_getMyPhoto_url = "https://api.backend.example/user/getMyPhoto";
		this.fl_User_uploadPhoto_url = "https://api.backend.example/user/uploadPhoto";
		this.fl_User_getNearbyPhoto_url = "https://api.backend.example/user/getNearbyPhoto";
		this.fl_Index_banner_url = "https://api.backend.example/index/banner";
		this.fl_Receivedgift_customGift_url = "https://api.backend.example/receivedgift/customGift";
		this.fl_Receivedgift_activityGift_url = "https://api.backend.example/receivedgift/activityGift";
		this.fl_Receivedgift_activityGiftSettlement_url = "https://api.backend.example/receivedgift/activityGiftSettlement";
		//空间
		this.fl_Spaces_comeIn_url = "https://api.backend.example/spaces/comeIn";
		this.fl_Spaces_addSpaces_url = "https://api.backend.example/spaces/addSpaces";
		// The field named for getSpaces is given the getSpacesBatch address, so callers of this
		// field reach the batch endpoint.
		this.fl_Spaces_getSpaces_url = "https://api.backend.example/spaces/getSpacesBatch";
		this.fl_Spaces_getMySpaces_url = "https://api.backend.example/spaces/getMySpaces";
		this.fl_Spaces_likes_url = "https://api.backend.example/spaces/likes";
		this.fl_Spaces_report_url = "https://api.backend.example/spaces/report";
		// Spaces recharge has its own path, separate from the goodscoins, wallet and Vips recharge
		// addresses assigned above.
		this.fl_Spaces_addRecharge_url = "https://api.backend.example/spaces/addRecharge";
		this.fl_Userwallet_getMyInfo_url = "https://api.backend.example/userwallet/getMyInfo";
		this.fl_Friends_report_url = "https://api.backend.example/friends/report";
		// Transfer and order details both go to the wallet path, alongside the other wallet
		// endpoints above.
		this.fl_pay_transfer_url="https://api.backend.example/wallet/transfer";
		this.fl_pay_info_url="https://api.backend.example/wallet/orderInfo";
	}

}
