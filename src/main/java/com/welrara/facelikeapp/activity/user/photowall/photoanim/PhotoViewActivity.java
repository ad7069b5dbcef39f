/*
 * Hosts the detail_view pager: it fetches the user's photo list from the server and makes pager
 * pages zoomable as they are selected. initView posts the device id and login token to the
 * my-photo endpoint and keeps the returned list only when the status is 1. It also registers a
 * page-change listener that, on each selection, walks the children the pager currently holds and
 * attaches a PhotoViewAttacher set to FIT_XY to each PhotoView among them.
 */
package com.welrara.facelikeapp.activity.user.photowall.photoanim;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.BaseActivity;
import com.welrara.facelikeapp.bean.MyPhotoInfo;
import com.welrara.facelikeapp.util.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * xUtils sets the layout and injects detail_view from these annotations, so initData, which uses
 * detail_view, must run only after injection.
 */
@ContentView(R.layout.activity_photo_view)
public class PhotoViewActivity extends BaseActivity {

    @ViewInject(R.id.detail_view)
    private ViewPager detail_view;

    private List<MyPhotoInfo.MyPhotoDataBean.MyPhotoDataList> mList;

    @Override
    protected String getActivityName() {
        return null;
    }

    @Override
    protected void initView() {
        enableSupportActionBar();
        initData();

    }

    private void initData() {

        Map<String, String> map = new HashMap<>();
        map.put("deviceid", app.getDeviceid());
        // getLoginUser() must return a user here, or reading the token throws.
        map.put("token",app.getLoginUser().getToken());

        HttpUtils.doPost(app.httpUrl.fl_User_getMyPhoto_url, map, new HttpUtils.HttpResponse<MyPhotoInfo>(MyPhotoInfo.class){

            @Override
            public void onError(String e) {

            }

            @Override
            public void onSuccess(MyPhotoInfo object) {
                // Any other status leaves mList unchanged, which is null before the first success.
                if (object.getStatus() == 1){
                    mList = object.getData().getList();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }
        });


        detail_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getChildCount covers only the pages the pager has created at the moment, not
                // every photo in the list.
                int childCount = detail_view.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = detail_view.getChildAt(i);
                    if (childAt != null) {
                        try {
                            if (childAt instanceof PhotoView) {
                                //获得一个PhotoViewAttacher，这个类来控制缩放
                                PhotoView pv = (PhotoView) childAt;
                                // A fresh attacher is made for each matching child on every page
                                // change; the try per child lets one failure skip that child
                                // without ending the loop.
                                PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(pv);
                                photoViewAttacher.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        } catch (Exception e) {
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
     * Hides the pager instead of finishing the activity.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            detail_view.setVisibility(View.GONE);
        }
    };

    @Override
    protected Context getContext() {
        // The activity itself serves as the Context.
        return PhotoViewActivity.this;
    }
}
