/*
 * Lists giftable items in a single horizontal row inside a full-screen dialog and sends the tapped
 * gift to a recipient. The constructor starts a location lookup whose coordinates go into each
 * send request. An initData overload sets the recipient, loads its avatar and asks
 * GetGiveGiftListPresenter for gifts; getGiftListSuccess refills the list shared with the adapter
 * and resizes the grid. Tapping an item records it, triggers SendGiftPresenter and floats the gift
 * image; sendGiftSuccess reloads the list and tells the optional GiftListener. The presenters are
 * built in onCreate, so initData must follow creation.
 */
package com.welrara.facelikeapp.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.android.volley.RequestQueue;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.gift.GiftStoreListActivity;
import com.welrara.facelikeapp.adapter.HorizontalGridViewAdapter;
import com.welrara.facelikeapp.app.FaceLikeApplication;
import com.welrara.facelikeapp.bean.Friend;
import com.welrara.facelikeapp.bean.Gift;
import com.welrara.facelikeapp.helper.GDLocationHelper;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.GetGiveGiftListPresenter;
import com.welrara.facelikeapp.mvp.presenter.SendGiftPresenter;
import com.welrara.facelikeapp.mvp.view.IGetGiveGiftListView;
import com.welrara.facelikeapp.mvp.view.ISendGiftView;
import com.welrara.facelikeapp.widget.RoundedImageView;
import com.welrara.facelikeapp.widget.heart.HeartLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赠送礼物dialog
 */
public class SendGiftDialog extends Dialog implements IGetGiveGiftListView,
		ISendGiftView {
	public View view = null;
	private Activity context = null;
	private FaceLikeApplication app = null;

	private Window win = null;
	private WindowManager.LayoutParams lp = null;

	private GridView grid = null;
	private List<Gift> dataGifts = null;
	private HorizontalGridViewAdapter adapter = null;
	private BaseInterface baseInterface = null;
	private RequestQueue mRequestQueue = null;
	private GetGiveGiftListPresenter getGiveGiftListPresenter = null;
	private RoundedImageView user_headimg = null;
	private Friend friend = null;
	private HeartLayout mRxHeartLayout = null;
	private SendGiftPresenter sendGiftPresenter = null;
	/**
	 * The last tapped gift; sendGiftSuccess marks and reports it.
	 */
	private Gift send = null;
	private int gift_id;
	/**
	 * Both coordinates stay 0.0 until a location fix arrives, and are sent as "0.0" if none does.
	 */
	private double longitude;
	private double latitude;
	private String gift_url = null;
	/**
	 * Recipient id used by getSendGiftParams when no Friend has been set.
	 */
	private int id;
	private GiftListener giftListener = null;

	/**
	 * Lets the caller learn the send result; on success it receives the tapped Gift with its
	 * friend flag set from the response.
	 */
	public interface GiftListener {
		void sendGiftSuccess(Gift gift);
		void sendGiftFailed();
	}

	public SendGiftDialog(Activity context, FaceLikeApplication app,
			RequestQueue mRequestQueue, BaseInterface baseInterface) {
		super(context, R.style.dialog);
		this.context = context;
		this.app = app;
		this.baseInterface = baseInterface;
		this.mRequestQueue = mRequestQueue;

		// The lookup is asynchronous; a result with a non-zero error code is ignored and leaves
		// the coordinates unchanged.
		GDLocationHelper.getInstance(context).getCurrentLocation(
				new GDLocationHelper.MyLocationListener() {

					@Override
					public void result(AMapLocation location) {
						if (location.getErrorCode() == 0) {
							longitude = location.getLongitude();
							latitude = location.getLatitude();
						}
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		view = LayoutInflater.from(context).inflate(
				R.layout.dialog_send_gift_view, null);

		win = this.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);

		lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
		win.setAttributes(lp);

		// Created before initViews because the item click handler uses sendGiftPresenter, and
		// every initData overload uses the list presenter.
		getGiveGiftListPresenter = new GetGiveGiftListPresenter(this);
		sendGiftPresenter = new SendGiftPresenter(this);

		setCanceledOnTouchOutside(false);

		setContentView(view);

		initViews();
	}

	private void initViews() {
		user_headimg = (RoundedImageView) findViewById(R.id.user_headimg);
		grid = (GridView) findViewById(R.id.grid);
		mRxHeartLayout = (HeartLayout) findViewById(R.id.heart_layout);
		findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		findViewById(R.id.image_mall).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the gift store closes this dialog, so a fresh one is needed to send
				// afterwards.
				context.startActivity(new Intent(context, GiftStoreListActivity.class));
				dismiss();
			}
		});

		// The adapter holds this same list instance; later updates clear and refill it in place
		// and then notify the adapter.
		dataGifts = new ArrayList<Gift>();
		adapter = new HorizontalGridViewAdapter(context, dataGifts, true);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				send = dataGifts.get(position);
				if (send != null) {
					// The gift's getFalse_id value is what goes out as the gift_id parameter.
					gift_id = send.getFalse_id();
					gift_url = send.getFile_path();
					// The request is sent first and the floating image is added at once, without
					// waiting for the server's answer.
					sendGiftPresenter.sendGift();
					// 发送礼物 显示礼物飘起
					mRxHeartLayout.post(new Runnable() {
						@Override
						public void run() {
							ImageView imageView = new ImageView(context);
							// 设置padding 避免贴边情况的出现
							imageView.setPadding(20, 40, 20, 40);
							imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							imageView
									.setBackgroundResource(R.drawable.present_background);
							ImageLoaders.loadImage(send.getFile_path(),
									imageView, R.drawable.default_image,
									R.drawable.default_image, context);
							mRxHeartLayout.addHeart(imageView);
						}
					});
				}
			}
		});
	}

	/**
	 * friend must be non-null here; its member id becomes the recipient.
	 */
	public void initData(Friend friend) {
		this.friend = friend;
		ImageLoaders.loadImage(friend.getHeadimgurl(), user_headimg,
				R.drawable.default_avatar, R.drawable.default_avatar, context);
		getGiveGiftListPresenter.getGiftList();
	}

	/**
	 * Used when only an id and avatar URL are known; the id is the recipient only while friend is
	 * unset.
	 */
	public void initData(int id, String headimgurl) {
		this.id = id;
		ImageLoaders.loadImage(headimgurl, user_headimg,
				R.drawable.default_avatar, R.drawable.default_avatar, context);
		getGiveGiftListPresenter.getGiftList();
	}

	public void initData(int id, String headimgurl, GiftListener giftListener) {
		this.id = id;
		ImageLoaders.loadImage(headimgurl, user_headimg,
				R.drawable.default_avatar, R.drawable.default_avatar, context);
		getGiveGiftListPresenter.getGiftList();
		this.giftListener = giftListener;
	}

	@Override
	public void dismiss() {
		mRxHeartLayout.clearAnimation();
		super.dismiss();
	}

	@Override
	public void show() {
		// Skipping show for a finishing activity avoids attaching a window to an activity that is
		// going away.
		if (!context.isFinishing()) {
			super.show();
		}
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
	public Map<String, String> getGiftListParams() {
		Map<String, String> map = new HashMap<String, String>();
		// The list request always uses type "2", while the send request uses type "1".
		map.put("type", "2");
		return map;
	}

	@Override
	public String getGiftListPostUrl() {
		return app.httpUrl.fl_giftsgive_getgifts_url;
	}

	@Override
	public void getGiftListSuccess(List<Gift> gifts) {
		if (gifts != null) {
			dataGifts.clear();
			dataGifts.addAll(gifts);
			setGridView();
		} else {
			dataGifts.clear();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void getGiftListFailed() {

	}

	/**
	 * 设置grid
	 */
	private void setGridView() {
		// 按礼物数量计算总宽度(每项74dp, 列宽70dp)
		int gvWidth = dataGifts.size();
		// 首先根据 density 判定基准 dpi
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;

		// Total width is 74 dp per gift converted to pixels, e.g. 5 gifts at density 2.0 gives 74
		// × 5 × 2 = 740 px; no gifts gives a width of 0.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				(int) ((72 + 2) * gvWidth * density), LinearLayout.LayoutParams.MATCH_PARENT);
		grid.setLayoutParams(layoutParams);

		// Columns are 70 dp, 140 px at density 2.0, so each 74 dp slot leaves 4 dp of spacing.
		int w_item = (int) (70 * density);

		grid.setColumnWidth(w_item);
		grid.setStretchMode(GridView.NO_STRETCH);
		// One column per gift with no stretching keeps every gift in a single row that is as wide
		// as the computed width.
		grid.setNumColumns(gvWidth);

		adapter.notifyDataSetChanged();
	}

	@Override
	public Map<String, String> getSendGiftParams() {
		Map<String, String> map = new HashMap<String, String>();
		// The Friend's member id is used when friend is set; otherwise the id from an id-based
		// initData is used.
		map.put("cover_id", (friend == null ? id : friend.getMenber_id()) + "");
		map.put("gift_id", "" + gift_id);
		map.put("latitude", "" + latitude);
		map.put("longitude", "" + longitude);
		map.put("type", "1");
		return map;
	}

	@Override
	public String getSendGiftPostUrl() {
		return app.httpUrl.fl_directional_gift_url;
	}

	@Override
	public void sendGiftSuccess(boolean is_friend) {
		if (getGiveGiftListPresenter != null) {
			// The gift list is reloaded after every successful send, and the loading view is
			// hidden in the same step.
			getGiveGiftListPresenter.getGiftList();
			baseInterface.hideLoadingView();
		}
		// The tapped gift is marked with the server's is_friend result before it is passed to the
		// listener.
		send.setFriend(is_friend);
		if (giftListener != null) {
			giftListener.sendGiftSuccess(send);
		}
	}

	@Override
	public void sendGiftFailed() {
		// A failure is only forwarded to the listener; the dialog itself stays as it is.
		if (giftListener != null) {
			giftListener.sendGiftFailed();
		}
	}
}
