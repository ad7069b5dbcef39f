/*
 * Shows a scanned user's profile in a full-screen dialog and lets the viewer send that user a gift
 * or a message. getUserinfo stores the Friend, blanks every view and asks a UserInfoPresenter for
 * the profile. The IUserInfoView methods at the bottom supply the queue, URL and member parameter
 * for that request, and userInfoSuccess fills the views. Both action buttons hand the stored
 * Friend to the listener and then close the dialog. getUserinfo touches views made in onCreate, so
 * the dialog must already be created, for example by show(), before it is called.
 */
package com.welrara.facelikeapp.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lk.flowdown.widget.FlowLayout;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.adapter.MyTagListAdapter;
import com.welrara.facelikeapp.app.FaceLikeApplication;
import com.welrara.facelikeapp.bean.Friend;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.interfaces.OnContactFriendClickListener;
import com.welrara.facelikeapp.mvp.presenter.UserInfoPresenter;
import com.welrara.facelikeapp.mvp.view.IUserInfoView;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫一扫查看用户信息
 */
public class ScanFaceFriendInfoDialog extends Dialog implements IUserInfoView {
	public View view = null;
	private Activity context = null;
	private FaceLikeApplication app = null;

	private Window win = null;
	private WindowManager.LayoutParams lp = null;

	private TextView txt_username = null;
	private TextView txt_age = null;
	private TextView txt_content = null;
	private FlowLayout flowLayout_tag = null;
	private Button button_send_msg = null;
	private Button button_send_gift = null;
	private OnContactFriendClickListener onContactFriendClickListener = null;

	private BaseInterface baseInterface = null;
	private RequestQueue mRequestQueue = null;

	private UserInfoPresenter userInfoPresenter = null;
	private Friend friend = null;

	public ScanFaceFriendInfoDialog(Activity context,
			FaceLikeApplication app, RequestQueue mRequestQueue,
			BaseInterface baseInterface, OnContactFriendClickListener onContactFriendClickListener) {
		// The dialog style from the app resources is applied before any window setup.
		super(context, R.style.dialog);
		this.context = context;
		this.app = app;
		this.baseInterface = baseInterface;
		this.mRequestQueue = mRequestQueue;
		this.onContactFriendClickListener = onContactFriendClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws if content has
		// already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		view = LayoutInflater.from(context).inflate(
				R.layout.dialog_scan_face_friend_show_view, null);

		win = this.getWindow();
		// Clearing the decor padding, together with MATCH_PARENT width and height, lets the layout
		// fill the entire window instead of sitting inside the theme's default inset.
		win.getDecorView().setPadding(0, 0, 0, 0);

		lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
		win.setAttributes(lp);

		// Touching outside does nothing, so the close image, the two buttons or the back key are
		// the ways out.
		setCanceledOnTouchOutside(false);

		setContentView(view);

		// Must run after setContentView, because findViewById searches the content view that was
		// just set.
		initViews();
	}

	private void initViews() {
		txt_username = (TextView) findViewById(R.id.txt_username);
		txt_age = (TextView) findViewById(R.id.txt_age);
		txt_content = (TextView) findViewById(R.id.txt_content);
		flowLayout_tag = (FlowLayout) findViewById(R.id.flowLayout_tag);
		findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		button_send_gift = (Button) findViewById(R.id.button_send_gift);
		button_send_gift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// friend is whatever getUserinfo last stored and is null if it was never called;
				// the listener receives it as is.
				if (onContactFriendClickListener != null) {
					 onContactFriendClickListener.sendGift(friend);
				}
				dismiss();
			}
		});
		button_send_msg = (Button) findViewById(R.id.button_send_msg);
		button_send_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onContactFriendClickListener != null) {
				    onContactFriendClickListener.sendMsg(friend);
				}
				dismiss();
			}
		});
	}

	/**
	 * Entry point for each scanned user: it can be called repeatedly and reuses one presenter
	 * across calls.
	 */
	public void getUserinfo(Friend obj) {
		this.friend = obj;
		if (userInfoPresenter == null) {
			userInfoPresenter = new UserInfoPresenter(this);
		}
		// Blanking first hides the previous user's text, tags and buttons while the new request is
		// pending; if the request fails they stay hidden.
		bindData(null);
		userInfoPresenter.userInfo();
	}

	/**
	 * A null argument clears the texts and hides the tags and both buttons; a User fills the
	 * texts, rebuilds the tag adapter and picks the button set from getIs_friend.
	 */
	private void bindData(User obj) {
		if (obj != null) {
			txt_username.setText(obj.getNickname());
			txt_age.setText(obj.getAge());
			txt_content.setText(obj.getContent());
			flowLayout_tag.setAdapter(new MyTagListAdapter(context, obj.getTab()));
			flowLayout_tag.setVisibility(View.VISIBLE);
			// Only the value 1 shows both buttons, with a gray gift button on the friend
			// background. Any other value, e.g. 0, shows only a white gift button and hides the
			// message button.
			if (obj.getIs_friend() == 1) {
				button_send_gift.setVisibility(View.VISIBLE);
				button_send_gift.setTextColor(context.getResources().getColor(
						R.color.gray));
				button_send_gift
						.setBackgroundResource(R.drawable.shape_is_friend_send_gift_btn_bg);
				button_send_msg.setVisibility(View.VISIBLE);
			} else {
				button_send_gift.setVisibility(View.VISIBLE);
				button_send_gift.setTextColor(context.getResources().getColor(
						R.color.white));
				button_send_gift
						.setBackgroundResource(R.drawable.shape_is_friend_send_msg_btn_bg);
				button_send_msg.setVisibility(View.GONE);
			}
		} else {
			txt_username.setText("");
			txt_age.setText("");
			txt_content.setText("");
			flowLayout_tag.setVisibility(View.GONE);
			button_send_gift.setVisibility(View.GONE);
			button_send_msg.setVisibility(View.GONE);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public BaseInterface getBaseInterface() {
		return baseInterface;
	}

	@Override
	public Activity getActivity() {
		return context;
	}

	@Override
	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	@Override
	public Map<String, String> getUserInfoParams() {
		Map<String, String> map = new HashMap<String, String>();
		// The key is spelled "menber_id" as the request expects, and friend must be non-null here,
		// which getUserinfo ensures before starting the request.
		map.put("menber_id", "" + friend.getMenber_id());
		return map;
	}

	@Override
	public String getUserInfoPostUrl() {
		return app.httpUrl.fl_userinfo_url;
	}

	@Override
	public void userInfoSuccess(User user) {
		bindData(user);
	}

	/**
	 * A failed request leaves the dialog in the blank state set by bindData(null).
	 */
	@Override
	public void userInfoFailed() {

	}
}
