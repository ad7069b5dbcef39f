/*
 * Shows a map of gifts around the user. Setup asks the location helper for one fix. A successful
 * fix stores the coordinates and asks the presenter for the gift list, and each list passed to
 * getFindGiftListSuccess becomes markers whose icons are snapshots of an inflated layout. Clicking
 * a marker records it as the one whose info window is open, and a click on the map hides that
 * window. The info window adapter reuses one view for every marker and can finish the screen with
 * RESULT_OK; each lifecycle callback is forwarded to the MapView.
 */
package com.welrara.facelikeapp.activity.home.scangift;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Callback;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.bean.GiftFind;
import com.welrara.facelikeapp.helper.GDLocationHelper;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.log.Log;
import com.welrara.facelikeapp.mvp.presenter.FindGiftListPresenter;
import com.welrara.facelikeapp.mvp.view.IFindGiftListView;
import com.welrara.facelikeapp.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取所有礼物
 */
@ContentView(R.layout.activity_map_find_gift)
public class MapFindGiftActivity extends UserBaseActivity implements
		AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnMyLocationChangeListener, IFindGiftListView {

	@ViewInject(R.id.mapview)
	private MapView mapView;
	private AMap aMap;
	
	private MyLocationStyle myLocationStyle;

	/**
	 * Filled only by a successful fix in initView; until then both stay 0.0, and those zeros are
	 * what getFindGiftListParams would send.
	 */
	private double longitude, latitude;// 经，纬度
	private float precision;

	/**
	 * Holds every gift received so far; getFindGiftListSuccess appends to it and draws markers
	 * from the whole list.
	 */
	private List<GiftFind> dataList;

	private FindGiftListPresenter findGiftListPresenter;

	/**
	 * Runs the delayed style changes posted by resetStyle; onDestroy empties it and then sets it
	 * to null.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Forwards the saved state to the MapView, as the lifecycle overrides below do for their
		// own calls.
		mapView.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		enableSupportActionBar();
		dataList = new ArrayList<GiftFind>();
		findGiftListPresenter = new FindGiftListPresenter(this);
		
		// The fix arrives through a callback, so init below can run before any location is known;
		// the gift list is requested only from inside this callback.
		GDLocationHelper.getInstance(this).getCurrentLocation(new GDLocationHelper.MyLocationListener() {

			@Override
			public void result(AMapLocation aMapLocation) {
				// The callback can arrive after the user has left; returning here keeps a
				// finishing activity from starting a request.
				if ( isFinishing() ) return ;
				// An error code of 0 marks a usable fix; any other code only shows a toast, and no
				// gift list is requested.
				if (aMapLocation.getErrorCode() == 0) {
					precision = aMapLocation.getAccuracy();
					longitude = aMapLocation.getLongitude();
					latitude = aMapLocation.getLatitude();
					findGiftListPresenter.getGiftList();
				} else {
					showToastMsgShort("定位失败");
				}
			}
		});
		init();
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// getMap and setUpMap run only while aMap is still null, but the listeners below are set
		// on every call.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		
		aMap.setOnMyLocationChangeListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(new MyInfoWindowAdapter());
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// With no map object there is nothing to show, so the screen closes.
		if (aMap == null) {
			finish();
			return;
		}
		if (myLocationStyle == null) {
			myLocationStyle = new MyLocationStyle();
		}
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);	//默认为 false 设置是否显示定位按钮
		aMap.setMyLocationEnabled(true);

		resetStyle();
		// This anonymous listener is the one the map gets for clicks; it hides the info window of
		// the last clicked marker.
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
				if ( curShowWindowMarker != null ) {
					if( curShowWindowMarker.isInfoWindowShown() ) {
						curShowWindowMarker.hideInfoWindow();
					}
				}
			}
		});
	}

	private void resetStyle() {
		if (aMap == null || myLocationStyle == null 
				|| isFinishing() ) return;
		
		// Switches the location type to 0 after 1.5 s and to 7 after 2 s through the same style
		// object; the runnables check nothing themselves, so onDestroy removes them from the
		// handler.
		handler.postDelayed(new Runnable() {
			public void run() {
				aMap.setMyLocationStyle(myLocationStyle.myLocationType(0));
			}
		}, 1500L);

		handler.postDelayed(new Runnable() {
			public void run() {
				aMap.setMyLocationStyle(myLocationStyle.myLocationType(7));
			}
		}, 2000L);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		if ( aMap != null && curShowWindowMarker != null ) {
			if( curShowWindowMarker.isInfoWindowShown() ) {
				curShowWindowMarker.hideInfoWindow();
			}
		}
	}
	
	private Marker curShowWindowMarker;

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Closes the window of the previously clicked marker before remembering the new one, so an
		// old window does not stay open when another marker is clicked.
		if ( aMap != null && curShowWindowMarker != null ) {
			if( curShowWindowMarker.isInfoWindowShown() ) {
				curShowWindowMarker.hideInfoWindow();
			}
		}
		curShowWindowMarker = marker;
		// Returning false leaves the map's default marker-click handling in place.
		return false;
	}

	/**
	 * 添加礼物的图标
	 * @param giftFind
	 */
	private void addMarkersToMap(GiftFind giftFind) {
		// The marker sits at the gift's coordinates with an empty title; its look comes from the
		// inflated layout below.
		LatLng latLng = new LatLng(Double.valueOf(giftFind.getLatitude()),
				Double.valueOf(giftFind.getLongitude()));
		MarkerOptions markerOptions = new MarkerOptions()
				.position(latLng) // 位置可改变
				.draggable(false) // 不可被拖拽
				.title(""); // 对Marker的描述修改
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_give_map_gift_list, null);
		ImageView bgImage = (ImageView) view.findViewById(R.id.isfree_bg_image);
		ImageView giftImage = (ImageView) view.findViewById(R.id.gift_image);
		// Type 1 gets the free background and any other type the normal one; a directional gift
		// then replaces either with the direction image.
		if ( giftFind.getType() == 1 ) {
			bgImage.setImageResource(R.drawable.presentfree_background);
		} else {
			bgImage.setImageResource(R.drawable.present_background);
		}
		if ( giftFind.getDirectional() == 1 ) {
			bgImage.setImageResource(R.drawable.direction);
		}
		
		final Marker marker = aMap.addMarker(markerOptions);
		// Stores the gift on the marker so render in the info window adapter can read it back.
		marker.setObject(giftFind);
		marker.setIcon(BitmapDescriptorFactory.fromView(view));
		// The icon is a snapshot of the view, so it is taken again once the gift image is in.
		ImageLoaders.loadImage(giftFind.getFile_path(), giftImage, 
				R.drawable.default_image, R.drawable.default_image, this, new Callback() {
					@Override
					public void onSuccess() {
						marker.setIcon(BitmapDescriptorFactory.fromView(view));
					}

					@Override
					public void onError() {
					}
				});
	}

	@Override
	public void onMyLocationChange(Location location) {
		// 定位回调监听
		if (location != null) {
			Log.v("amap", "onMyLocationChange 定位成功， lat: "
					+ location.getLatitude() + " lon: "
					+ location.getLongitude());
		} else {
			Log.e("amap", "定位失败");
		}
	}

	@Override
	protected String getActivityName() {
		return getString(R.string.page_map_find_gift);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		// Markers are removed before the MapView is destroyed, and the handler is emptied before
		// being nulled so no delayed style change runs on a destroyed map.
		super.onDestroy();
		removeMarker();
		mapView.onDestroy();
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

	@Override
	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public BaseInterface getBaseInterface() {
		return this;
	}

	@Override
	public void getFindGiftListSuccess(List<GiftFind> datas) {
		// Each call appends the new gifts and then draws markers for the whole list, so gifts kept
		// from an earlier call get another marker.
		if ( datas == null || dataList == null ) return ;
		dataList.addAll(datas);
		for (int i = 0; i < dataList.size(); i++) {
			addMarkersToMap(dataList.get(i));
		}
	}

	@Override
	public void getFindGiftListFailed() {
	}

	@Override
	public Map<String, String> getFindGiftListParams() {
		Map<String, String> params = new HashMap<String, String>();
		// Coordinates go out as decimal strings, e.g. a longitude of 116.4 becomes "116.4"; before
		// a successful fix both are "0.0".
		params.put("lng", "" + longitude);
		params.put("lat", "" + latitude);
		return params;
	}

	@Override
	public String getFindGiftListPostUrl() {
		return app.httpUrl.fl_find_gift_url;
	}
	
	private void removeMarker() {
		if ( aMap == null ) return ;
		// Only the markers returned by getMapScreenMarkers are removed and destroyed.
		List<Marker> list = aMap.getMapScreenMarkers();
		if ( list != null && list.size() > 0 ) {
			for (Marker marker : list) {
				marker.remove();
				marker.destroy();
			}
		}
	}
	
	/**
	 * One adapter serves every marker; the map asks it for the window view each time a window is
	 * shown.
	 */
	public class MyInfoWindowAdapter implements AMap.InfoWindowAdapter, View.OnClickListener {
        View infoWindow = null;
 
        @Override
        public View getInfoWindow(Marker marker) {
            // The view is inflated once and refilled by render for each marker, so render has to
            // reset every part it may change.
            if (infoWindow == null) {
            	infoWindow = LayoutInflater.from(MapFindGiftActivity.this).inflate(R.layout.view_infowindow, null);
            }
            render(marker, infoWindow);
            return infoWindow;
        }
 
        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
 
        /**
         * Starts from a default state of plain title, visible action text and hidden recipient
         * row. A received gift (Is_receive 1) shows the scan label when Navigation is 0 and the
         * navigate label otherwise; other gifts hide the text.
         */
        public void render(Marker marker, View view) {
        	GiftFind giftFind = (GiftFind) marker.getObject();
            RoundedImageView userImage = (RoundedImageView) view.findViewById(R.id.user_headimg);
            
            ImageLoaders.loadImage(giftFind.getGive_headimgurl(), userImage, 
            		R.drawable.default_avatar, R.drawable.default_avatar, this);
            
            TextView contentText = ((TextView) view.findViewById(R.id.txtview_content));
            TextView nikenameText = ((TextView) view.findViewById(R.id.txtview_nikename));
            nikenameText.setText("派发的礼物");
            contentText.setVisibility(View.VISIBLE);
            if ( giftFind.getIs_receive() == 1 ) {
            	if ( giftFind.getNavigation() == 0 ) {
            		contentText.setText("去扫礼物");
            	} else {
            		contentText.setText("一键导航");
            	}
            } else {
            	contentText.setVisibility(View.GONE);
            }
            
            View navicatLayout = view.findViewById(R.id.layout_navicat);
            // The tag lets onClick find the gift without knowing which marker is open.
            navicatLayout.setTag(giftFind);
            navicatLayout.setOnClickListener(this);
            
            View toUserLayout = view.findViewById(R.id.layout_touser);
            toUserLayout.setVisibility(View.GONE);
            
            // A directional gift overrides the above: the recipient's avatar is shown, the action
            // text is hidden and the click listener is removed, so the window takes no clicks.
            if ( giftFind.getDirectional() == 1 ) {
        		nikenameText.setText("送给");
        		contentText.setVisibility(View.GONE);
        		toUserLayout.setVisibility(View.VISIBLE);
        		navicatLayout.setOnClickListener(null);
        		
                RoundedImageView toUserHeadImage= (RoundedImageView) view.findViewById(R.id.to_user_headimg);
                ImageLoaders.loadImage(giftFind.getCollect_headimgurl(), toUserHeadImage, 
                		R.drawable.default_avatar, R.drawable.default_avatar, this);
        	} 
        }
 
		@Override
		public void onClick(View v) {
			if ( v.getId() == R.id.layout_navicat ) {
				GiftFind giftFind = (GiftFind) v.getTag();
				// Navigation 0 closes the map with RESULT_OK; any other value only shows a toast
				// and the screen stays open.
				if ( giftFind.getNavigation() == 0 ) {
					showToastMsgShort("去扫礼物");
					setResult(RESULT_OK);
	    			finish();
				} else {
					showToastMsgShort("一键导航");
				}
			}
		}
    }

}
