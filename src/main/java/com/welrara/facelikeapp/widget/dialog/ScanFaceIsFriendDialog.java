/*
 * Shows the two new friends' avatars in a full-screen dialog and floats four congratulation images
 * up a HeartLayout in a repeating cycle. initData sets the friend, loads both avatars and starts
 * the runnable after 1000 ms. Each run sends one message per image to the handler, which schedules
 * addHeart on the layout with a staggered delay, and reposts itself every 4000 ms. dismiss removes
 * the runnable to stop the cycle. The gift and message buttons hand the friend to the listener,
 * then close the dialog.
 */
package com.welrara.facelikeapp.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.app.FaceLikeApplication;
import com.welrara.facelikeapp.bean.Friend;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.interfaces.OnContactFriendClickListener;
import com.welrara.facelikeapp.widget.RoundedImageView;
import com.welrara.facelikeapp.widget.heart.HeartLayout;

/**
 * 成为好友dialog
 *
 */
public class ScanFaceIsFriendDialog extends Dialog {
	public View view = null;
	private Activity context = null;

	private Window win = null;
	private WindowManager.LayoutParams lp = null;

	private RoundedImageView friend_headimg = null;
	private RoundedImageView user_headimg = null;
	private Friend friend = null;
	private HeartLayout mRxHeartLayout = null;
	private OnContactFriendClickListener onContactFriendClickListener = null;

	/**
	 * Images floated in each cycle; a message's arg1 indexes this array.
	 */
	private int[] src = new int[] { R.drawable.congratulateone,
			R.drawable.congratulatetwo, R.drawable.congratulatethree,
			R.drawable.congratulatefour };

	// arg1: 图片下标, arg2: 延迟毫秒
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int position = msg.arg1;
			int length = msg.arg2;
			// The delay from arg2 is applied on the view, so each image appears at its own offset,
			// e.g. index 2 is added 1600 ms after the message is handled.
			mRxHeartLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					mRxHeartLayout.addHeart(src[position]);
				}
			}, length);
		}
	};

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			for (int i = 0; i < src.length; i++) {
				Message msg = Message.obtain();
				msg.arg1 = i;
				// The offsets 0, 800, 1600 and 2400 ms make the images rise one after another, all
				// within one 4000 ms cycle.
				msg.arg2 = i * 800;
				handler.sendMessage(msg);
			}
			// Reposting itself keeps the cycle going until dismiss removes this runnable from the
			// handler.
			handler.postDelayed(this, 4000);
		}
	};

	public ScanFaceIsFriendDialog(Activity context,
			OnContactFriendClickListener onContactFriendClickListener) {
		super(context, R.style.dialog);
		this.context = context;
		this.onContactFriendClickListener = onContactFriendClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		view = LayoutInflater.from(context).inflate(
				R.layout.dialog_is_friend_view, null);

		win = this.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);

		lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
		win.setAttributes(lp);

		setCanceledOnTouchOutside(false);

		setContentView(view);

		initViews();
	}

	private void initViews() {
		friend_headimg = (RoundedImageView) findViewById(R.id.friend_headimg);
		user_headimg = (RoundedImageView) findViewById(R.id.user_headimg);
		mRxHeartLayout = (HeartLayout) findViewById(R.id.heart_layout);
		findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		findViewById(R.id.button_send_gift).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onContactFriendClickListener != null) {
							onContactFriendClickListener.sendGift(friend);
						}
						dismiss();
					}
				});
		findViewById(R.id.button_send_msg).setOnClickListener(
				new View.OnClickListener() {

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
	 * Must be called after the dialog is created, since it loads into the avatar views from
	 * initViews. The animation starts even when friend is null.
	 */
	public void initData(Friend friend,FaceLikeApplication app) {
		this.friend = friend;
		if (this.friend != null) {
			ImageLoaders.loadImage(friend.getHeadimgurl(), friend_headimg,
					R.drawable.default_avatar, R.drawable.default_avatar,
					context);
			// The right-hand avatar is the logged-in user's, taken from the application object.
			ImageLoaders.loadImage(app.getLoginUser().getHeadimgurl(), user_headimg,
					R.drawable.default_avatar, R.drawable.default_avatar,
					context);
		}
		handler.postDelayed(runnable, 1000);
	}

	@Override
	public void dismiss() {
		mRxHeartLayout.clearAnimation();
		// Removing the runnable stops new batches from being scheduled before the window closes.
		handler.removeCallbacks(runnable);
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
	}
}
