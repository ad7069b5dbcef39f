/*
 * Shows the space screen from the fragment_station layout, whose bottom tabs either open
 * ScangiftActivity or call MainActivity.setChoice with 0, 1 or 2 and then finish without a
 * transition animation. dispatchTouchEvent sees every touch first. A press and release that move
 * less than 50 pixels in total show the SpaceStageFrament popup for the index held in
 * SpaceRecyclerAdapter.position, if it is above -1. Every release then sets that index back to -1.
 * Of the list view methods, only getListPostUrl and getRequestQueue return anything besides null
 * or an empty body.
 */
package com.welrara.facelikeapp.activity.home.space;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.RequestQueue;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.home.scangift.ScangiftActivity;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.adapter.SpaceRecyclerAdapter;
import com.welrara.facelikeapp.bean.SpaceLocation;
import com.welrara.facelikeapp.fragment.SpaceStageFrament;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.view.IGetListView;

import java.util.List;
import java.util.Map;

public class SpaceLocationActivity extends UserBaseActivity implements IGetListView<SpaceLocation>, View.OnClickListener {
    /**
     * Anchor view for the stage popup, which is shown at the bottom of the screen.
     */
    private View tab_pager;
    /**
     * Coordinates of the last ACTION_DOWN, kept for the tap test on ACTION_UP.
     */
    private float x;
    private float y;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            x = ev.getX();
            y = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // 按下与抬起位置接近时视为点击
            if (Math.abs(ev.getX() - x) + Math.abs(ev.getY() - y) < 50) {
                // Movement is summed over both axes. A press at (100,200) released at (130,215)
                // gives 30+15=45, which counts as a tap; a release at (140,230) gives 70, which
                // does not. The popup also needs a selected item and a screen that is not
                // finishing.
                if (!isFinishing() && SpaceRecyclerAdapter.position > -1) {
                   SpaceStageFrament.action(getActivity(), SpaceRecyclerAdapter.position).showAtLocation(tab_pager, Gravity.BOTTOM, 0, 0);
                }
            }
            // The shared index is cleared on every release, tap or not, so an earlier selection
            // cannot open the popup on a later gesture.
            SpaceRecyclerAdapter.position = -1;
        }
        // Every event still reaches the normal dispatch, so the child views get their own touches
        // as usual.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.fragment_station);
        enableSupportActionBar();
        findViewById(R.id.ll_img_space).setOnClickListener(this);
        tab_pager = findViewById(R.id.tab_pager);
        findViewById(R.id.ll_img_gift).setOnClickListener(this);
        findViewById(R.id.ll_img_facesweep).setOnClickListener(this);
        findViewById(R.id.ll_img_chat).setOnClickListener(this);
        findViewById(R.id.ll_img_pay).setOnClickListener(this);
    }

    @Override
    public void getListSuccess(List<SpaceLocation> list, boolean isFresh) {

    }

    @Override
    public void getListFailed() {

    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public String getListPostUrl() {
        return app.httpUrl.fl_space_location_list_url;
    }

    @Override
    public Map<String, String> getListParams() {
        return null;
    }

    @Override
    protected String getActivityName() {
        return "脸圈";
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations makes every finish, including those from the tab clicks,
        // close with no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_img_gift:
                launchActivity(ScangiftActivity.class);
                finish();
                break;
            case R.id.ll_img_facesweep:
                MainActivity.setChoice(0);
                finish();
                break;
            case R.id.ll_img_chat:
                MainActivity.setChoice(1);
                finish();
                break;
            case R.id.ll_img_pay:
                MainActivity.setChoice(2);
                finish();
                break;
        }
    }

    @Override
    public Activity getActivity() {
        return SpaceLocationActivity.this;
    }

    @Override
    public BaseInterface getBaseInterface() {
        return SpaceLocationActivity.this;
    }

    @Override
    protected Context getContext() {
        return SpaceLocationActivity.this;
    }
}
