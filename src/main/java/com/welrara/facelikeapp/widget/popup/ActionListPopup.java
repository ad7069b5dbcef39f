/*
 * Focusable popup that shows the action layout with a fade-in and closes on an outside touch; it
 * sets no size, listeners or position, leaving all of these to the caller.
 */
package com.welrara.facelikeapp.widget.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.welrara.facelikeapp.R;

public class ActionListPopup extends PopupWindow {
	@SuppressWarnings("deprecation")
	public ActionListPopup(Activity context) {
		super(context);
		View view = View.inflate(context, R.layout.popup_action_show, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		update();
	}
}
