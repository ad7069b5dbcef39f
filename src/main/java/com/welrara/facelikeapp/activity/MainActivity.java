package com.welrara.facelikeapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.home.scangift.ScangiftActivity;
import com.welrara.facelikeapp.activity.home.space.SpaceLocationActivity;

/**
 * 首页: the bottom bar (space, AR gifts, face, chat, pay) and the pages it switches between.
 * Static members are read and written by the other screens.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    /** The running instance, null when not running. */
    public static MainActivity mainActivity;
    public static boolean isRefreshUser;
    public static boolean isRegisterIn;
    public static int mMenber_id;
    public static double longitude;
    public static double latitude;

    /** The page to show when this screen comes back: 0 face, 1 chat, 2 pay. */
    private static int choice = 0;
    private int currentPage = -1;

    public interface MyTouchListener {
        void onTouchEvent(MotionEvent event, int currentPage);
    }

    public static void setChoice(int tabIndex) {
        choice = tabIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        showPage(choice);
    }

    private void showPage(int page) {
        currentPage = page;
        int[] pages = {R.id.ll_page_face, R.id.ll_page_chat, R.id.ll_page_pay};
        for (int i = 0; i < pages.length; i++) {
            findViewById(pages[i]).setVisibility(i == page ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick({R.id.ll_img_space, R.id.ll_img_gift, R.id.ll_img_facesweep, R.id.ll_img_chat, R.id.ll_img_pay})
    private void onBottomClick(View v) {
        switch (v.getId()) {
            case R.id.ll_img_space:
                launchActivity(SpaceLocationActivity.class);
                break;
            case R.id.ll_img_gift:
                launchActivity(ScangiftActivity.class);
                break;
            case R.id.ll_img_facesweep:
                setChoice(0);
                showPage(0);
                break;
            case R.id.ll_img_chat:
                setChoice(1);
                showPage(1);
                break;
            case R.id.ll_img_pay:
                setChoice(2);
                showPage(2);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (mainActivity == this) {
            mainActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.app_name);
    }

    @Override
    protected Context getContext() {
        return this;
    }
}
