/*
 * Shows the face-coupon balance left after a diamond exchange and lists the exchange options
 * again. initView sets the balance text from the "face" extra, which DiamondsExchangeActivity
 * fills with the already reduced balance. It then builds the grid over an empty list and asks
 * CoinsListPresenter for the options. The ICoinsListView methods expose the list URL, the base
 * activity's request queue and this activity, and getCoinsListSuccess receives the loaded options.
 * Tapping the success area goes back to the exchange screen.
 */
package com.welrara.facelikeapp.activity.user.wallet.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.adapter.DiamondsListAdapter;
import com.welrara.facelikeapp.bean.Coins;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.CoinsListPresenter;
import com.welrara.facelikeapp.mvp.presenter.DiamondsOrderPresenter;
import com.welrara.facelikeapp.mvp.view.ICoinsListView;
import com.welrara.facelikeapp.widget.GridViewWithScrollView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_diamonds_ex_success)
public class DiamondsExSuccessActivity extends UserBaseActivity implements ICoinsListView {

    @Override
    protected String getActivityName() {
        return getString(R.string.page_diamonds_exchange);
    }

    @ViewInject(R.id.pay_diamonds_gridview)
    private GridViewWithScrollView pay_diamonds_gridview;
    private List<Coins> conList;
    private CoinsListPresenter conCoinsListPresenter;


    private DiamondsListAdapter coinsListAdapter;
    private DiamondsOrderPresenter mDiamondsOrderPresenter;

    @ViewInject(R.id.button_diamonds_excharge)
    private Button button_diamonds_excharge;

    @ViewInject(R.id.tv_face_count)
    private TextView tv_face_count;

    @ViewInject(R.id.ll_diamonds_exchange_success)
    private RelativeLayout ll_diamonds_exchange_success;

    @Override
    protected void initView() {
        // The extra is read as a string. If it is absent the value is null, and the view shows
        // empty text.
        String count = getIntent().getStringExtra("face");
        tv_face_count.setText(count);

        conList = new ArrayList<>();//创建数据源
        //创建适配器
        coinsListAdapter = new DiamondsListAdapter(this, conList);
        //给GridView添加适配器
        pay_diamonds_gridview.setAdapter(coinsListAdapter);
        pay_diamonds_gridview.setFocusable(false);

        conCoinsListPresenter = new CoinsListPresenter(this);
        // The list starts empty and is filled only when getCoinsListSuccess runs, so the grid
        // stays blank until the request answers.
        conCoinsListPresenter.getCoinsList();

        ll_diamonds_exchange_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(),DiamondsExchangeActivity.class);
                startActivity(intent);
                // Finishing here removes this screen, so going back from the new exchange screen
                // does not return to it.
                finish();
            }
        });

    }
    @Override
    protected Context getContext() {
        return DiamondsExSuccessActivity.this;
    }


    @Override
    public String getCoinsListPostUrl() {
        // This is the same list URL the exchange screen uses, so both screens show the same set of
        // options.
        return app.httpUrl.fl_Receivedgift_face2DiamondsList_url;
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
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
    public void getCoinsListSuccess(List<Coins> conList) {
        // The incoming items are copied into the list object the adapter was built with, rather
        // than replacing the field, so notifyDataSetChanged redraws the new options. A null result
        // leaves the grid unchanged.
        if (conList != null) {
            this.conList.clear();
            this.conList.addAll(conList);
            coinsListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getCoinsListFailed() {

    }
}
