/*
 * Full-screen payment chooser whose content fades in while its panel slides up from the bottom.
 * Tapping Alipay or WeChat Pay notifies OnPayWayClickListener, ticks that row, clears the other
 * row's tick and then dismisses. The close item only dismisses. showAtLocation(View) places the
 * popup relative to the parent with fixed gravity and offsets.
 */
package com.welrara.facelikeapp.widget.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welrara.facelikeapp.R;

public class PayWayChoosePopup extends PopupWindow {
	
	private OnPayWayClickListener onPayWayClickListener;
	private ImageView image_alipay_choose;
	private ImageView image_wechatpay_choose;

	@SuppressWarnings("deprecation")
	public PayWayChoosePopup(Activity context,OnPayWayClickListener onPayWayClickListener) {
		super(context);
		View view = View.inflate(context, R.layout.popup_payview, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		update();
		
		this.onPayWayClickListener = onPayWayClickListener;
		
		image_alipay_choose = (ImageView) view.findViewById(R.id.image_alipay_choose);
		image_wechatpay_choose = (ImageView) view.findViewById(R.id.image_wechatpay_choose);
		
		view.findViewById(R.id.item_alipay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener the ticks stay as they are, yet the popup still closes.
				if(PayWayChoosePopup.this.onPayWayClickListener != null){
					PayWayChoosePopup.this.onPayWayClickListener.onAlipay();
					image_alipay_choose.setImageResource(R.drawable.ticking);
					// Resource id 0 clears the image, so only the tapped row keeps a tick.
					image_wechatpay_choose.setImageResource(0);
				}
				dismiss();
			}
		});
		
		view.findViewById(R.id.item_wechat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(PayWayChoosePopup.this.onPayWayClickListener != null){
					PayWayChoosePopup.this.onPayWayClickListener.onWechatpay();
					image_wechatpay_choose.setImageResource(R.drawable.ticking);
					image_alipay_choose.setImageResource(0);
				}
				dismiss();
			}
		});
		
		view.findViewById(R.id.item_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * Shortcut placement: Gravity.BOTTOM with x and y offsets of 0 relative to parent.
	 */
	public void showAtLocation(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	public interface OnPayWayClickListener{
		public void onAlipay();
		public void onWechatpay();
	}
}
