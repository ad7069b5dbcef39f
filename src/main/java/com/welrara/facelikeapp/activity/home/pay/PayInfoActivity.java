/*
 * Shows the receipt for one payment order. newIntent passes the order id as a string extra, and
 * initView starts PayInfoPresenter, which works from the params and URL this activity supplies.
 * getInfoSuccess then fills the screen from the returned OrderInfo. The complaint button sends the
 * same id on as an int, and finish starts MainActivity when no instance is recorded.
 */
package com.welrara.facelikeapp.activity.home.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.activity.user.setting.ComplainActivity;
import com.welrara.facelikeapp.bean.OrderInfo;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.PayInfoPresenter;
import com.welrara.facelikeapp.mvp.view.IGetInfoView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_pay_info)
public class PayInfoActivity extends UserBaseActivity implements IGetInfoView<OrderInfo> {

    /**
     * Extra key used both by newIntent to store the order id and by the readers below.
     */
    public static String ID = "id";

    /**
     * Starts this screen from any Context with the given order id as a string extra.
     */
    public static void newIntent(Context context, String id) {
        Intent intent = new Intent(context, PayInfoActivity.class);
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        enableSupportActionBar();
        findViewById(R.id.btn_complain).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Integer.parseInt needs the id extra to be a decimal integer string; anything
                // else throws.
                ComplainActivity.newIntent(PayInfoActivity.this, 1, Integer.parseInt(getIntent().getStringExtra(ID)));
            }
        });
        // The presenter is not kept; a new one starts the request each time initView runs.
        new PayInfoPresenter(this).getFriendInfomation();
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public Map<String, String> getInfoParams() {
        Map<String, String> map = new HashMap<>();
        // The id goes to the server exactly as passed to newIntent.
        map.put("id", getIntent().getStringExtra(ID));
        return map;
    }

    @Override
    public String getInfoPostUrl() {
        return app.httpUrl.fl_pay_info_url;
    }

    /**
     * The price is formatted with two decimals, so 5 shows as "5.00" and 0.5 as "0.50".
     */
    @Override
    public void getInfoSuccess(OrderInfo orderInfo, int type) {
        ImageLoaders.loadImage(orderInfo.getHeadimgurl(), (ImageView) findViewById(R.id.iv_face)
                , R.drawable.default_avatar, R.drawable.default_avatar, this);
        ((TextView) findViewById(R.id.tv_name)).setText(orderInfo.getNickname());
        ((TextView) findViewById(R.id.tv_money)).setText(new DecimalFormat("0.00").format(orderInfo.getPay_price()));
        ((TextView) findViewById(R.id.tv_time)).setText(orderInfo.getPay_date());
        ((TextView) findViewById(R.id.tv_number)).setText(orderInfo.getOrder_sn());
    }

    /**
     * The base finish runs first; when MainActivity's static instance is null, a main screen is
     * then started.
     */
    @Override
    public void finish() {
        super.finish();
        if(MainActivity.mainActivity==null){
            launchActivity(MainActivity.class);
        }
    }

    @Override
    public void getInfoFailed() {

    }

    /**
     * Fixed title string for this page.
     */
    @Override
    protected String getActivityName() {
        return "详情";
    }

    /**
     * These return the activity itself for the view and base-class interfaces.
     */
    @Override
    public Activity getActivity() {
        return PayInfoActivity.this;
    }

    @Override
    public BaseInterface getBaseInterface() {
        return PayInfoActivity.this;
    }

    @Override
    protected Context getContext() {
        return PayInfoActivity.this;
    }
}
