/*
 * Shows the user's two wallet balances and routes taps to the recharge, exchange, withdrawal,
 * history-list and order screens. A UserInfoPresenter, created in initView, is asked for user info
 * on every onResume. It takes the request queue, URL and params from this activity and reports
 * back through userInfoSuccess or userInfoFailed. A successful result goes through initUser, which
 * stores the user and the second balance string that the withdraw row later forwards.
 */
package com.welrara.facelikeapp.activity.user.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.activity.user.gift.GiftExchangeActivity;
import com.welrara.facelikeapp.activity.user.order.OrderManagerActivity;
import com.welrara.facelikeapp.activity.user.wallet.recharge.DiamondsExchangeActivity;
import com.welrara.facelikeapp.activity.user.wallet.recharge.RechargeDefualtListActivity;
import com.welrara.facelikeapp.activity.user.wallet.withdraw.WithdrawActivity;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.UserInfoPresenter;
import com.welrara.facelikeapp.mvp.view.IUserInfoView;

import java.util.Map;

/**
 * 我的钱包
 */
@ContentView(R.layout.activity_my_wallet)
public class MyWalletActivity extends UserBaseActivity implements IUserInfoView {
    @ViewInject(R.id.txtview_total_coin)
    private TextView txtview_total_coin;
    @ViewInject(R.id.txtview_total_coin_is)
    private TextView txtview_total_coin_is;

    private UserInfoPresenter userInfoPresenter;
    /**
     * Stays null until the first successful user-info response; the withdraw branch checks it to
     * tell whether a balance is known yet.
     */
    private User userinfo;
    /**
     * Because the field is static, the last loaded value is shared by every instance of this class
     * and outlives this screen. initUser overwrites it on each successful load.
     */
    public static String mTotal_coin_is;

    @Override
    protected void initView() {
        enableSupportActionBar();
        userInfoPresenter = new UserInfoPresenter(this);
    }

    /**
     * A null user is ignored, which leaves the previous text and fields untouched. The "" + prefix
     * turns each value into a String before setText. If a getter returned a number, setText(int)
     * would treat it as a resource id.
     */
    private void initUser(User user) {
        if (user != null) {
            userinfo = user;
            mTotal_coin_is = user.getTotal_coin_is();
            txtview_total_coin.setText("" + user.getTotal_coin());
            txtview_total_coin_is.setText("" + mTotal_coin_is);
        }
    }

    /**
     * One handler serves all eight clickable ids listed in the annotation and dispatches on the
     * view id.
     */
    @OnClick({R.id.llayout_diamonds_exchange, R.id.llayout_giftexchange, R.id.llayout_recharge,
            R.id.llayout_withdraw, R.id.llayout_masonry_detail, R.id.llayout_face_coupons_detail,R.id.llayout_get_withdraw,R.id.btn_bill})
    public void onViewClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.llayout_diamonds_exchange://钻石兑换
                startActivity(new Intent(getContext(), DiamondsExchangeActivity.class));
                break;
            case R.id.llayout_giftexchange://礼物兑现
                launchActivity(GiftExchangeActivity.class);
                break;
            case R.id.llayout_recharge://充值
                startActivity(new Intent(getContext(), RechargeDefualtListActivity.class));
                break;
            case R.id.llayout_withdraw://我要提现
                intent = new Intent(getContext(), WithdrawActivity.class);
                // Before any user has loaded, the amount sent is "0"; afterwards it is the static
                // balance string from the last successful load.
                intent.putExtra("money", userinfo == null ? "0" : ("" + mTotal_coin_is));
                startActivity(intent);
                break;
            case R.id.llayout_masonry_detail://钻石明细
                intent = new Intent(getContext(), WalletDetailedListActivity.class);
                // TYPE 1 opens the diamond history. The face-coin row below sends 2, and the list
                // screen titles anything other than 1 as face coins.
                intent.putExtra(WalletDetailedListActivity.TYPE, 1);
                startActivity(intent);
                break;
            case R.id.llayout_face_coupons_detail://脸币明细
                intent = new Intent(getContext(), WalletDetailedListActivity.class);
                intent.putExtra(WalletDetailedListActivity.TYPE, 2);
                startActivity(intent);
                break;
            case R.id.llayout_get_withdraw:
                startActivity(new Intent(getContext(), WithdrawListActivity.class));
                break;
            case R.id.btn_bill:
                launchActivity(OrderManagerActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs each time the screen comes back to the front, so the balances are fetched
        // again on every return. It relies on initView having created the presenter first.
        userInfoPresenter.userInfo();
    }

    @Override
    protected Context getContext() {
        return this;
    }


    @Override
    protected String getActivityName() {
        return "礼物充值兑现";
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public Map<String, String> getUserInfoParams() {
        // No request fields are supplied; the presenter receives null.
        return null;
    }

    @Override
    public String getUserInfoPostUrl() {
        return app.httpUrl.fl_userinfo_url;
    }

    @Override
    public void userInfoSuccess(User user) {
        initUser(user);
    }

    /**
     * Failures are ignored, so the last displayed balances stay on screen.
     */
    @Override
    public void userInfoFailed() {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public BaseInterface getBaseInterface() {
        return this;
    }
}
