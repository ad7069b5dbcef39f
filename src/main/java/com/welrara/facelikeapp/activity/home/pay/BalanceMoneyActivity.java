/*
 * Shows the wallet balance: initView creates BalanceGetMoneyPresenter, and every onResume asks it
 * to fetch again, with the returned profit shown to two decimals. uploadSuccess also copies the
 * profit into FacePayActivity.money and the rate into the static Rate, so other screens can read
 * the latest values. The two buttons open the recharge and withdraw screens, and the title's right
 * view opens the bill list.
 */
package com.welrara.facelikeapp.activity.home.pay;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.BalanceGetMoneyPresenter;
import com.welrara.facelikeapp.mvp.view.IBalanceGetMoneyView;
import com.welrara.facelikeapp.nouse.FacePayActivity;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_balance_money)
public class BalanceMoneyActivity extends UserBaseActivity implements IBalanceGetMoneyView {

    @ViewInject(R.id.tv_money)
    private TextView tv_money;

    private BalanceGetMoneyPresenter balanceGetMoneyPresenter = null;
    /**
     * Static; holds the rate from the latest successful balance fetch and stays 0.0 until one
     * succeeds.
     */
    public static double Rate;
    @Override
    protected String getActivityName() {
        return getString(R.string.page_balance_money);
    }

    @OnClick({R.id.btn_recharge,R.id.btn_withdraw})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.btn_recharge:
                launchActivity(RechargeMoneyActivity.class);
                break;
            case R.id.btn_withdraw:
                launchActivity(WithdrawActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume means the balance is requested again each time the screen
        // returns to the foreground, e.g. after the recharge or withdraw screen closes.
        balanceGetMoneyPresenter.updateArface();
    }

    @Override
    protected void initView() {
        enableSupportActionBar();
        balanceGetMoneyPresenter = new BalanceGetMoneyPresenter(this);
        // title_right is looked up by id rather than injected, and shows an icon background
        // instead of text.
        TextView title_right = (TextView) findViewById(R.id.title_right);
        title_right.setBackgroundResource(R.drawable.pic_pay_detail);
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchActivity(BillActivity.class);
            }
        });
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * @return 请求参数
     */
    @Override
    public Map<String, String> getBalanceParams() {
        // The balance request needs no extra parameters, so an empty map is returned rather than
        // null.
        return new HashMap<>();
    }

    /**
     * @return 请求路径
     */
    @Override
    public String getBalancePostUrl() {
        return app.httpUrl.fl_wallte_balancemoney;
    }

    @Override
    public void uploadSuccess(double profit,double rate) {
        FacePayActivity.money = profit;
        // The "0.00" pattern always gives two decimals, e.g. 12.5 is shown as "12.50" and 3 as
        // "3.00".
        tv_money.setText(new DecimalFormat("0.00").format(profit));
        Rate = rate;
    }

    @Override
    public void uploadFailed() {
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
