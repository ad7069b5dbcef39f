/*
 * Popup with two independent on/off toggles, female and male; each image is primary_dark when on
 * and white when off. Every tap flips one flag, repaints that image and then calls
 * ComfirmTagPresenter.onComfirm, and getComfirmTagParams reports both flags. comfirmSuccess closes
 * the popup, and comfirmFailed restores the flags and colours captured at construction. The
 * constructor sets only the views and the starting flags, so the setters supply what the
 * IComfirmTagView getters return; getComfirmTagPostUrl reads app, so setApp has to come before the
 * first tap.
 */
package com.welrara.facelikeapp.widget.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.android.volley.RequestQueue;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.app.FaceLikeApplication;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.ComfirmTagPresenter;
import com.welrara.facelikeapp.mvp.view.IComfirmTagView;

import java.util.HashMap;
import java.util.Map;

public class SendGiftSexSetPopup extends PopupWindow implements IComfirmTagView{
	
	private Activity context;
	private FaceLikeApplication app;
	private BaseInterface baseInterface;
	private RequestQueue mRequestQueue;
	private View rl_female;
	private View rl_male;
	private View image_female;
	private View image_male;
	
	private boolean isFemale;
	private boolean isMale;
	
	/**
	 * Snapshot taken once, at the end of the constructor, and never updated; comfirmFailed falls
	 * back to it.
	 */
	private boolean savedFemale;
	private boolean savedMale;
	
	private ComfirmTagPresenter comfirmTagPresenter;

	@SuppressWarnings("deprecation")
	public SendGiftSexSetPopup(final Activity context,int flagMen, int flagWomen) {
		super(context);
		View view = View.inflate(context, R.layout.popup_send_gift_setsex, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins ));
		setWidth(context.getResources().getDimensionPixelSize(R.dimen._300px));
		setHeight(context.getResources().getDimensionPixelSize(R.dimen._150px));
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		update();
		
		comfirmTagPresenter = new ComfirmTagPresenter(this);
		
		rl_female = view.findViewById(R.id.rl_female);
		rl_male = view.findViewById(R.id.rl_male);
		image_female  = view.findViewById(R.id.image_female);
		image_male  = view.findViewById(R.id.image_male);
		
		rl_female.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: with female off, a tap paints it primary_dark and sets it on, so the
				// next params carry women=1.
				if( isFemale ){
					image_female.setBackgroundColor(context.getResources().getColor(R.color.white));
					isFemale = false;
				}else{
					image_female.setBackgroundColor(context.getResources().getColor(R.color.primary_dark));
					isFemale = true;
				}
				
				if(comfirmTagPresenter != null){
					comfirmTagPresenter.onComfirm();
				}
			}
		});
		
		rl_male.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( isMale ){
					image_male.setBackgroundColor(context.getResources().getColor(R.color.white));
					isMale = false;
				}else{
					image_male.setBackgroundColor(context.getResources().getColor(R.color.primary_dark));
					isMale = true;
				}
				
				if(comfirmTagPresenter != null){
					comfirmTagPresenter.onComfirm();
				}
			}
		});
		
		// Initial flags are applied after the listeners and before the snapshot, so savedFemale
		// and savedMale match what the popup first shows.
		if( flagMen > 0 ){
			isMale = true;
			image_male.setBackgroundColor(context.getResources().getColor(R.color.primary_dark));
		}
		
		if( flagWomen > 0 ){
			isFemale = true;
			image_female.setBackgroundColor(context.getResources().getColor(R.color.primary_dark));
		}
		savedFemale = isFemale;
		savedMale = isMale;
	}

	@Override
	public Map<String, String> getComfirmTagParams() {
		Map<String, String> params = new HashMap<>();
		// Flags become "1" or "0"; female on and male off gives women=1, man=0.
		params.put("women", isFemale ? "1":"0");
		params.put("man", isMale ? "1":"0");
		
		return params;
	}

	@Override
	public String getComfirmTagPostUrl() {
		return app.httpUrl.fl_giftsgive_crowd_url;
	}

	@Override
	public void comfirmFailed() {
		// Falls back to the construction-time state even after several taps, then repaints both
		// images to match.
		isFemale = savedFemale;
		isMale = savedMale;
		image_female.setBackgroundColor(image_female.getResources().getColor(isFemale ? R.color.primary_dark : R.color.white));
		image_male.setBackgroundColor(image_male.getResources().getColor(isMale ? R.color.primary_dark : R.color.white));
	}

	@Override
	public void comfirmSuccess() {
		dismiss();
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
	
	public void setmRequestQueue(RequestQueue mRequestQueue) {
		this.mRequestQueue = mRequestQueue;
	}

	public void setApp(FaceLikeApplication app) {
		this.app = app;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public void setBaseInterface(BaseInterface baseInterface) {
		this.baseInterface = baseInterface;
	}
}
