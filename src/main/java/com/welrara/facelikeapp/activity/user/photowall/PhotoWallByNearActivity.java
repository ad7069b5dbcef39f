/*
 * Shows a member's photo wall when opened from the nearby list: a header with avatar, nickname,
 * distance and a friend-status icon, a photo grid, and a full-screen ViewPager over the grid.
 * initView wires the listeners and starts a location fix and the photo-wall POST. The POST's
 * success callback fills mData, which the grid-click, page-change and like handlers read
 * afterwards. Tapping a cell opens the pager at that photo, and a page tap or the back key closes
 * it. Each successful fix also hands this activity, as IUploadRegionView, to an
 * UploadRegionPresenter that uploads the coordinates.
 */
package com.welrara.facelikeapp.activity.user.photowall;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.home.nearby.NearFriendListActivity;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.activity.user.photowall.photoanim.PhotoView;
import com.welrara.facelikeapp.activity.user.photowall.photoanim.ViewPagerByStaggerAdapter;
import com.welrara.facelikeapp.adapter.PhotoWallAdapter;
import com.welrara.facelikeapp.bean.FriendInfo;
import com.welrara.facelikeapp.helper.GDLocationHelper;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.UploadRegionPresenter;
import com.welrara.facelikeapp.mvp.view.IUploadRegionView;
import com.welrara.facelikeapp.util.HttpUtils;
import com.welrara.facelikeapp.widget.RoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 附近点击获取朋友墙
 */
@ContentView(R.layout.activity_phto_wall_other)
public class PhotoWallByNearActivity extends UserBaseActivity implements View.OnClickListener, IUploadRegionView {

    @ViewInject(R.id.gv_photo_wall)
    private GridView gv_photo_wall;
    @ViewInject(R.id.photo_wall_user_avatar)
    private RoundedImageView photo_wall_user_avatar;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.img_like)
    private ImageView img_like;
    @ViewInject(R.id.tv_distance)
    private TextView tv_distance;
    @ViewInject(R.id.tv_imgcount)
    private TextView tv_imgcount;
    @ViewInject(R.id.detail_view)
    private ViewPager detail_view;
    @ViewInject(R.id.empty_hint)
    private TextView empty_hint;

    public static List<FriendInfo.DataBean.DataBeanList> mList;


    private String mMenberId;
    /**
     * Coordinates and accuracy of the last successful fix; they stay 0 until startLocation stores
     * one.
     */
    private double latitude; //纬度
    private float precision; //精度
    private double longitude; //经度

    /**
     * Created on the first successful fix and reused for later ones.
     */
    private UploadRegionPresenter uploadRegionPresenter = null;
    /**
     * Payload of the photo-wall response. It is null until initData succeeds, so readers must run
     * after that or check for null, as onClick does.
     */
    private FriendInfo.DataBean mData;

    @Override
    protected void initView() {
        enableSupportActionBar();
        startLocation();
        // initData posts at once with the current longitude and latitude, which are 0.0 unless a
        // fix has already been stored.
        initData();
        getIntent().getBooleanExtra("isSelf",false);
        img_like.setOnClickListener(this);
        gv_photo_wall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid only gets an adapter once mData is loaded, so mData is non-null here.
                // Tapping the second of three photos shows "2/3".
                detail_view.setVisibility(View.VISIBLE);
                tv_imgcount.setVisibility(View.VISIBLE);
                tv_imgcount.setText((position + 1) + "/" + mData.getList().size());
                // The pager adapter is rebuilt over the whole list on each tap, but only for a
                // photo with a non-empty path. Otherwise the pager opens with its previous
                // adapter, or with none.
                if(!mData.getList().get(position).getPhoto_path().isEmpty())
                {
                    ViewPagerByStaggerAdapter vpAdapter = new ViewPagerByStaggerAdapter(PhotoWallByNearActivity.this, mData.getList(), onItemClickListener);
                    detail_view.setAdapter(vpAdapter);
                    detail_view.setCurrentItem(position);
                }
            }
        });
        detail_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the 1-based counter in step with swipes; for example, index 3 of 6 shows
                // "4/6".
                tv_imgcount.setText((position + 1) + "/" + mData.getList().size());
                // Only the pages the ViewPager currently holds as children are visited, and each
                // PhotoView among them gets a new PhotoViewAttacher set to FIT_XY.
                int childCount = detail_view.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = detail_view.getChildAt(i);
                    if (childAt != null) {
                        try{
                            if (childAt instanceof PhotoView) {
                                PhotoView imageView = (PhotoView) childAt;
                                PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
                                attacher.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 拦截返回键，隐藏大图
     */
    @Override
    public void onBackPressed() {
        // While the pager is open, back only closes the pager and the counter; the next press
        // falls through to the default behaviour.
        if(detail_view.getVisibility() == View.VISIBLE)
        {
            detail_view.setVisibility(View.GONE);
            tv_imgcount.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Passed to the pager adapter. It closes the pager the same way the first back press does.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            detail_view.setVisibility(View.GONE);
            tv_imgcount.setVisibility(View.GONE);
        }
    };

    /**
     * Posts the device id, login token, member id and coordinates. Both callbacks move to the UI
     * thread before touching views, because Android views may only be changed on that thread.
     */
    private void initData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("deviceid", app.getDeviceid());
        map.put("token", app.getLoginUser().getToken());
        // The member id is taken from the static mMenber_id of NearFriendListActivity.
        map.put("menber_id", String.valueOf(NearFriendListActivity.mMenber_id));
        map.put("lng", String.valueOf(longitude));
        map.put("lat", String.valueOf(latitude));
        HttpUtils.doPost(app.httpUrl.fl_User_getMenberPhoto_url, map, new HttpUtils.HttpResponse<FriendInfo>(FriendInfo.class) {
            @Override
            public void onSuccess(final FriendInfo info) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mData = info.getData();
                        // The avatar is only loaded when the URL is non-empty. Otherwise the view
                        // keeps the image it already shows.
                        if(!mData.getHeadimgurl().isEmpty()) {
                            ImageLoaders.loadImage(mData.getHeadimgurl(), photo_wall_user_avatar, R.drawable.default_avatar, R.drawable.default_avatar, this);
                        }
                        tv_content.setText(mData.getNickname());
                        tv_distance.setText(mData.getDistance());
                        // Friend status 0 shows the grey icon, and any other value shows the red
                        // one.
                        if(mData.getFriendstatus()==0){
                            img_like.setImageResource(R.drawable.initialredgray);
                        }else{
                            img_like.setImageResource(R.drawable.initialred);
                        }
                        // An empty list shows the hint and returns before the grid gets an
                        // adapter, so grid clicks cannot happen.
                        if(mData.getList().size() == 0){
                            empty_hint.setVisibility(View.VISIBLE);
                            return;
                        }else{
                            empty_hint.setVisibility(View.GONE);
                        }
                        PhotoWallAdapter adapter = new PhotoWallAdapter(PhotoWallByNearActivity.this, mData.getList());
                        gv_photo_wall.setAdapter(adapter);
                        
                    }
                });
            }

            @Override
            public void onError(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure only shows the message it received, and mData stays null.
                        showToastMsgShort(message);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the like icon is handled. A loaded status of 0 sets the icon grey and sends a
        // friend request; otherwise nothing happens.
        switch (v.getId()){
            case R.id.img_like:
                // data may not have arrived yet
                if(mData != null && mData.getFriendstatus()==0){
                    img_like.setImageResource(R.drawable.initialredgray);
                    addFriend();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the shown member's id as friend_id. This relies on mData being loaded, which onClick
     * checks.
     */
    private void addFriend() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("deviceid", app.getDeviceid());
        map.put("token", app.getLoginUser().getToken());
        map.put("friend_id", mData.getMenber_id());
        HttpUtils.doPost(app.httpUrl.fl_add_friend_url, map, new HttpUtils.HttpResponse<String>(String.class) {
            @Override
            public void onSuccess(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A successful request turns the icon red.
                        img_like.setImageResource(R.drawable.initialred);
                    }
                });
            }

            // Errors are ignored, so the icon stays grey.
            @Override
            public void onError(String message) {
            }
        });
    }


    @Override
    protected String getActivityName() {
        return "初识";
    }

    @Override
    public BaseInterface getBaseInterface() {
        return this;
    }

    @Override
    protected Context getContext() {
        return this;
    }

    private void startLocation() {
        GDLocationHelper.getInstance(getContext()).getLocation(new GDLocationHelper.MyLocationListener() {
            @Override
            public void result(AMapLocation result) {
                // Error code 0 means a usable fix. Any other code shows a toast and keeps the old
                // coordinates.
                if (result.getErrorCode() == 0) {
                    precision = result.getAccuracy();
                    longitude = result.getLongitude();
                    latitude = result.getLatitude();
                    // The presenter is built once, with this activity as its IUploadRegionView,
                    // and asked to upload on every successful fix.
                    if (uploadRegionPresenter == null)
                        uploadRegionPresenter = new UploadRegionPresenter(PhotoWallByNearActivity.this);
                    uploadRegionPresenter.uploadRegion();
                } else {
                    showToastMsgShort("定位失败");
                }
            }
        });
    }

    /**
     * Coordinates are turned into strings by concatenation; for example, 121.47 gives "121.47".
     * The accuracy is not included.
     */
    @Override
    public Map<String, String> getUploadRegionParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("lng", longitude + "");
        map.put("lat", latitude + "");
        return map;
    }

    @Override
    public String getUploadRegionPostUrl() {
        return app.httpUrl.fl_user_saveRegion_url;
    }

    /**
     * Returns the request queue inherited from UserBaseActivity.
     */
    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
