/*
 * Waits for one location fix, then builds a two-page ranking pager that a radio group switches
 * between. initView shows the loading view and asks the location helper for a position. The
 * callback creates the adapter with the longitude and latitude and attaches it, so the pager has
 * no adapter until a fix with error code 0 arrives. The radio listener only moves between page 0
 * and page 1, without animation.
 */
package com.welrara.facelikeapp.activity.user.franking;

import android.content.Context;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.adapter.MainFriendRankingAdapter;
import com.welrara.facelikeapp.helper.GDLocationHelper;
import com.welrara.facelikeapp.widget.NoScrollViewPager;

@ContentView(R.layout.activity_friend_ranking)
public class FriendRankingActivity extends UserBaseActivity {

    @ViewInject(R.id.viewpager)
    private NoScrollViewPager mViewpager;
    @ViewInject(R.id.mathc_manage_group)
    private RadioGroup mathc_manage_group;

    private MainFriendRankingAdapter mainFriendRankingAdapter;

    @Override
    protected void initView() {
        enableSupportActionBar();
        showLoadingView(null, null);
        GDLocationHelper.getInstance(this).getLocation(new GDLocationHelper.MyLocationListener() {
            @Override
            public void result(AMapLocation location) {
                // Error code 0 marks a successful fix. On any other code the pager stays empty,
                // but the loading view is still hidden below.
                if (location.getErrorCode() == 0) {
                    double longitude = location.getLongitude();//获取经度
                    double latitude = location.getLatitude();//获取纬度
                    mainFriendRankingAdapter = new MainFriendRankingAdapter(getSupportFragmentManager(), longitude, latitude);
                    // Keeps one page on each side loaded, so with two pages both stay alive while
                    // the user switches.
                    mViewpager.setOffscreenPageLimit(1);
                    mViewpager.setAdapter(mainFriendRankingAdapter);
                }
                hideLoadingView();
            }
        });

        mathc_manage_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.mathc_manage_myapley:
                        // Passing false jumps straight to the page instead of sliding to it.
                        mViewpager.setCurrentItem(0, false);
                        break;

                    case R.id.mathc_manage_mypost:
                        mViewpager.setCurrentItem(1, false);
                        break;
                }
            }
        });
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.page_friend_ranking);
    }

    @Override
    protected Context getContext() {
        return this;
    }
}
