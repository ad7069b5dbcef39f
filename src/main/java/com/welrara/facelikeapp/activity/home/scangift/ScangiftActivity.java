/*
 * Menu screen whose five tiles switch to other parts of the app. The space tile opens
 * SpaceLocationActivity, and the face, chat and pay tiles set MainActivity's choice to 0, 1 or 2;
 * each of these then closes this screen, while the gift tile does nothing.
 */
package com.welrara.facelikeapp.activity.home.scangift;

import android.content.Context;
import android.view.View;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.BaseActivity;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.home.space.SpaceLocationActivity;

/**
 * 扫给礼物的界面
 *
 */
public class ScangiftActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void initView() {
		setContentView(R.layout.fragment);
		enableSupportActionBar();
		findViewById(R.id.ll_img_space).setOnClickListener(this);
		findViewById(R.id.ll_img_gift).setOnClickListener(this);
		findViewById(R.id.ll_img_facesweep).setOnClickListener(this);
		findViewById(R.id.ll_img_chat).setOnClickListener(this);
		findViewById(R.id.ll_img_pay).setOnClickListener(this);
	}

	/**
	 * Each tile handler exits through this finish, so every exit runs without a transition
	 * animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);  
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_img_space: {	// 首页-空间
				launchActivity(SpaceLocationActivity.class);
				finish();
			}
				break;	
			case R.id.ll_img_gift: {	// 首页-礼物	
			}
				break;
			case R.id.ll_img_facesweep: {	// 首页-面对
				// The index is set first, and then this screen closes rather than starting
				// MainActivity.
				MainActivity.setChoice(0);
				finish();
			}
				break;
			case R.id.ll_img_chat: {	// 首页-聊天
				MainActivity.setChoice(1);
				finish();
			}
				break;
			case R.id.ll_img_pay: {		// 首页-支付
				MainActivity.setChoice(2);
				finish();
			}
				break;
			default:
				break;
		}
	}

	@Override
	protected String getActivityName() {
		return "AR找礼物";
	}

	@Override
	protected Context getContext() {
		return this;
	}

}
