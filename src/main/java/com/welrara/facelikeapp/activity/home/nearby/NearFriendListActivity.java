/*
 * Lists nearby friends: on creation and on every pull-down it asks GDLocationHelper for the
 * current location, stores the coordinates, then has FriendListPresenter fetch the list.
 * getFriendListParams supplies those coordinates and getFriendListPostUrl the address. Results
 * arrive through getFriendListSuccess or getFriendListFailed, which refill the list the adapter
 * renders and end the pull-to-refresh animation. Row buttons share one click listener that reads
 * the Friend from the view tag and either opens the gift dialog or starts PhotoWallActivity.
 */
package com.welrara.facelikeapp.activity.home.nearby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.activity.user.photowall.PhotoWallActivity;
import com.welrara.facelikeapp.adapter.FriendNearbyListAdapter;
import com.welrara.facelikeapp.bean.Friend;
import com.welrara.facelikeapp.helper.GDLocationHelper;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.FriendListPresenter;
import com.welrara.facelikeapp.mvp.view.IFriendListView;
import com.welrara.facelikeapp.widget.dialog.SendGiftDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_nearby)
public class NearFriendListActivity extends UserBaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> ,IFriendListView {
    
    @ViewInject(R.id.friend_listview)
    private PullToRefreshListView friendListview;
    @ViewInject(R.id.emptyview)
    private View emptyview;
    private FriendNearbyListAdapter friendListAdapter;
    
    private SendGiftDialog sendGiftDialog = null;
    private FriendListPresenter friendListPresenter = null;
    /**
     * Created once in initView and handed to the adapter; getFriendListSuccess clears and refills
     * this same instance before notifying the adapter, rather than assigning a new list.
     */
    private List<Friend> freFriends;
    /**
     * Set only after a successful location fix and 0.0 until then; getFriendListParams sends
     * whatever they currently hold.
     */
    private double longitude,latitude;
    /**
     * Static, so these keep the last tapped friend's values beyond this instance and can be read
     * from other classes without a reference to the activity.
     */
    public static int mMenber_id;
    public static String mNickname;

    private View.OnClickListener onSendGiftClickListener= new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // The adapter's row views carry their Friend as the tag; the view id decides between
            // the gift action and the photo wall.
            Friend friend = (Friend) v.getTag();
            switch (v.getId())
            {
                case R.id.img_ranking_num:
                    if (friend != null)
                    {
                        // The dialog is built on first use and then reused; initData loads the
                        // tapped friend into it each time it is shown.
                        if (sendGiftDialog == null) {
                            sendGiftDialog = new SendGiftDialog(getActivity(), app ,mRequestQueue,NearFriendListActivity.this);
                        }
                        sendGiftDialog.show();
                        sendGiftDialog.initData(friend);

                    }
                    break;
                case R.id.user_headimg :
                    // Records the tapped friend in the static fields before starting
                    // PhotoWallActivity, which receives only the id as the "menber_id" extra.
                    mMenber_id = friend.getMenber_id();
                    mNickname = friend.getNickname();
                    Intent intent = new Intent(getContext(),PhotoWallActivity.class);
                    intent.putExtra("menber_id",mMenber_id);
                    startActivity(intent);

            }
        }
    };

    @Override
    protected String getActivityName() {
        return getString(R.string.page_nearby_friend);
    }

    @Override
    protected void initView() {
        enableSupportActionBar();
        friendListPresenter = new FriendListPresenter(this);
        freFriends = new ArrayList<>();
        friendListAdapter = new FriendNearbyListAdapter(getContext(), freFriends,onSendGiftClickListener);
        friendListview.setEmptyView(emptyview);
        friendListview.setAdapter(friendListAdapter);
        friendListview.setOnRefreshListener(this);
        friendListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Loads the list as soon as the screen is set up, without waiting for a pull gesture.
        onRefresh();
    }

    // 刷新列表
    private void onRefresh() {
        // Shows the loading view before the asynchronous location request; the result arrives
        // later in the listener below.
        showLoadingView(null, null);
        GDLocationHelper.getInstance(this).getCurrentLocation(new GDLocationHelper.MyLocationListener() {
            @Override
            public void result(AMapLocation location) {
                // An error code of 0 is a successful fix, and only then are the coordinates stored
                // and the fetch started; any other code issues no request, ends the refresh, hides
                // the loading view and shows a short toast.
                if (location.getErrorCode() == 0){
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    friendListPresenter.getFriendList();
                }else{
                    stopRefresh();
                    hideLoadingView();
                    showToastMsgShort("定位失败");
                }
            }
        });  

    
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down follows the same location-then-fetch path as the first load.
        onRefresh();
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * @return 请求参数
     */
    @Override
    public Map<String, String> getFriendListParams() {
        Map<String, String> map =new HashMap<>();
        // Coordinates go out as decimal strings through string concatenation, e.g. 116.4 becomes
        // "116.4".
        map.put("lng",longitude +"");
        map.put("lat",latitude +"");
        return map;
    }

    /**
     * @return 请求路径
     */
    @Override
    public String getFriendListPostUrl() {
        return app.httpUrl.fl_getfriends_nearby_url;
    }

    /**
     * 成功回调
     */
    @Override
    public void getFriendListSuccess(List<Friend> friends) {
        // A null result leaves the current rows unchanged, but the refresh is still ended below.
        if (friends != null && freFriends!=null) {
            freFriends.clear();
            freFriends.addAll(friends);
            friendListAdapter.notifyDataSetChanged();
        }
        stopRefresh();
    }

    /**
     * 失败回调
     */
    @Override
    public void getFriendListFailed() {
        stopRefresh();
    }

    private void stopRefresh() {
        if (friendListview !=null)
        {
            // onRefreshComplete is posted to the view's queue instead of being called directly, so
            // it runs on the UI thread after the current callback returns.
            friendListview.post(new Runnable() {
                @Override
                public void run() {
                    friendListview.onRefreshComplete();
                }
            });

        }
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
    protected Context getContext() {
        return this;
    }
}
