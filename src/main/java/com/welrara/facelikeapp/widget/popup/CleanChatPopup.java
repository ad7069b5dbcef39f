/*
 * Fixed-size popup with three rows: cancel friend, clean chat log and report. A click on any row
 * goes straight to OnItemClickListener and does not close the popup. Both constructors build the
 * same view. The one taking isCleanChatEnable also applies setCleanChatEnable, while the other
 * leaves row visibility as the layout defines it.
 */
package com.welrara.facelikeapp.widget.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.welrara.facelikeapp.R;

public class CleanChatPopup extends PopupWindow {

	private View rl_cancel;
	private View rl_clean_chat;
	private View rl_report;

	@SuppressWarnings("deprecation")
	public CleanChatPopup(Activity context,final OnItemClickListener onItemClickListener, boolean isCleanChatEnable) {
		super(context);
		View view = View.inflate(context, R.layout.popup_clean_chat_view, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
		// Width and height come from dimension resources, so the popup keeps one size whatever its
		// content.
		setWidth(context.getResources().getDimensionPixelSize(R.dimen._350px));
		setHeight(context.getResources().getDimensionPixelSize(R.dimen._180px));
		// A background drawable is set so that outside touches and the back key can close the
		// popup on platform versions that need one for this.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		update();

		rl_cancel = view.findViewById(R.id.rl_cancel);
		rl_clean_chat = view.findViewById(R.id.rl_clean_chat);
		rl_report = view.findViewById(R.id.rl_report);
		rl_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.cancelFriend();
			}
		});
		rl_clean_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.cleanChatLog();
			}
		});
		rl_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.reportFriend();
			}
		});
		// true keeps the layout's defaults; false hides the clean-chat row and shows the report
		// row.
		setCleanChatEnable(isCleanChatEnable);
	}

	@SuppressWarnings("deprecation")
	public CleanChatPopup(Activity context,final OnItemClickListener onItemClickListener) {
		super(context);
		View view = View.inflate(context, R.layout.popup_clean_chat_view, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
		setWidth(context.getResources().getDimensionPixelSize(R.dimen._350px));
		setHeight(context.getResources().getDimensionPixelSize(R.dimen._180px));
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		update();

		rl_cancel = view.findViewById(R.id.rl_cancel);
		rl_clean_chat = view.findViewById(R.id.rl_clean_chat);
		rl_report = view.findViewById(R.id.rl_report);
		rl_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.cancelFriend();
			}
		});
		rl_clean_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.cleanChatLog();
			}
		});
		rl_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.reportFriend();
			}
		});
	}
	
	/**
	 * Example: (false, true) hides the clean-chat and cancel rows and shows report, while (true,
	 * false) changes nothing. Neither branch brings back a hidden clean-chat or cancel row.
	 */
	public void setCleanChatEnable(boolean isEnable,boolean isCancelFriendVisibility) {
		if (!isEnable) {
			rl_clean_chat.setVisibility(View.GONE);
			rl_report.setVisibility(View.VISIBLE);
		}
		if (isCancelFriendVisibility) {
			rl_cancel.setVisibility(View.GONE);
		}
	}

	public void setCleanChatEnable(boolean isEnable) {
		if (!isEnable) {
			rl_clean_chat.setVisibility(View.GONE);
			rl_report.setVisibility(View.VISIBLE);
		}
	}
	
	public interface OnItemClickListener {
		public abstract void cancelFriend();
		public abstract void cleanChatLog();
		public abstract void reportFriend();
	}
}
