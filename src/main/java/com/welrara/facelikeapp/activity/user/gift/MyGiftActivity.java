/*
 * Gift hub page that opens the other gift screens and shows how many gifts were received and sent.
 * On start it asks GiftStatisticsPresenter for the two counts and, separately, posts a user-info
 * request through HttpUtils. The is_push flag from that response decides whether the action-gift
 * entry is shown and which screen the store entry opens. Until that response arrives mIs_push is
 * 0, so an early tap on the store entry opens GiftStoreListActivity.
 */
package com.welrara.facelikeapp.activity.user.gift;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.bean.UserInfo;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.GiftStatisticsPresenter;
import com.welrara.facelikeapp.mvp.view.IGiftStatisticsView;
import com.welrara.facelikeapp.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 礼物页面
 */
@ContentView(R.layout.activity_my_gift)
public class MyGiftActivity extends UserBaseActivity implements IGiftStatisticsView {

    @ViewInject(R.id.txtview_receive)
    private TextView txtview_receive;

    @ViewInject(R.id.txtview_send)
    private TextView txtview_send;

    @ViewInject(R.id.llayout_actiongift)
    private LinearLayout llayout_actiongift;

    private GiftStatisticsPresenter giftStatisticsPresenter;

    /**
     * Stays 0 until user info arrives; 1 reveals the action-gift entry, and any non-zero value
     * sends the store entry to GiftAssignStoreActivity.
     */
    private int mIs_push;

    @Override
    protected void initView() {
        enableSupportActionBar();

        giftStatisticsPresenter = new GiftStatisticsPresenter(this);
        giftStatisticsPresenter.getStatistics();

        // Independent of the statistics request, so the two responses can arrive in either order.
        initUserInfo();
    }

    // 获取用户信息
    private void initUserInfo() {
        Map<String, String> params = new HashMap< >();
        params.put("deviceid", app.getDeviceid());
        // Requires a logged-in user, since the token is read from app.getLoginUser().
        params.put("token", app.getLoginUser().getToken());
        //获取用户信息
        HttpUtils.doPost(app.httpUrl.fl_userinfo_url, params, new HttpUtils.HttpResponse<UserInfo>(UserInfo.class) {
            @Override
            public void onSuccess(final UserInfo userInfo) {
                // runOnUiThread moves the view changes onto the UI thread, where Android requires
                // them to happen.
                runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      // With no data in the response, mIs_push stays 0 and the
                                      // action entry keeps its layout visibility.
                                      if (userInfo.getData() != null) {
                                          mIs_push = userInfo.getData().getIs_push();
                                          // Only the value 1 shows the entry, and nothing here
                                          // hides it again.
                                          if (mIs_push == 1) {
                                              llayout_actiongift.setVisibility(View.VISIBLE);
                                          }
                                      }
                                  }
                              }
                );
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    @OnClick({
            R.id.llayout_sendgift,
            R.id.llayout_store,
            R.id.llayout_receivegift,
            R.id.llayout_buygift,
            R.id.llayout_paygift,
            R.id.llayout_freegift,
            R.id.llayout_merchantgift,
            R.id.llayout_actiongift,
            R.id.llayout_giftexchange
    })
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.llayout_sendgift://赠送礼物
                launchActivity(GiftSendListActivity.class);
                break;
            case R.id.llayout_store://仓库
                // 0 opens the plain store list, and any other value, such as 1, opens the
                // assign-store screen.
                if (mIs_push == 0) {
                    launchActivity(GiftStoreListActivity.class);
                } else {
                    launchActivity(GiftAssignStoreActivity.class);
                }
                break;
            case R.id.llayout_receivegift://接收礼物
                launchActivity(GiftReceiveListActivity.class);
                break;
            case R.id.llayout_buygift://购买礼物历史
                launchActivity(GiftHistoryListActivity.class);
                break;
            case R.id.llayout_paygift://付费礼物
                launchActivity(GiftPayListActivity.class);
                break;
            case R.id.llayout_freegift://免费礼物
                launchActivity(GiftFreeListActivity.class);
                break;
            case R.id.llayout_merchantgift://商家礼物赠送
                launchActivity(GiftMerchantActivity.class);
                break;
            case R.id.llayout_actiongift://行动号礼物赠送
                launchActivity(GiftActionActivity.class);
                break;
            case R.id.llayout_giftexchange://积分兑换礼物
                launchActivity(GiftExchangeActivity.class);
                break;
        }
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.page_my_gift);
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

    /**
     * Exposes the inherited mRequestQueue through the IGiftStatisticsView interface.
     */
    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public String getGiftStatisticsPostUrl() {
        return app.httpUrl.fl_gift_statistic_url;
    }

    @Override
    public void getGiftStatisticsSuccess(int mReceivedTimes, int mSendTimes) {
        // Prefixing with "" turns the int into text, because setText with a bare int would treat
        // it as a string resource id.
        txtview_receive.setText("" + mReceivedTimes);
        txtview_send.setText("" + mSendTimes);
    }

    @Override
    public void getGiftStatisticsFailed() {

    }
}
