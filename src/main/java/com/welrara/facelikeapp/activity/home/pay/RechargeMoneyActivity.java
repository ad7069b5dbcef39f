/*
 * Takes a recharge amount and a payment method, places a recharge order, then passes the returned
 * order string to the Alipay or WeChat pay helper. A text watcher enables the confirm button only
 * while the amount field has text. The pay-method buttons set payWay. The confirm button sends an
 * order request through RechargeOrderPresenter, and this activity supplies the request URL and
 * parameters through the IRechargeOrderView methods. The result arrives in orderSuccess or
 * orderFailed. WeChat payment completion is also detected in onResume through a static flag on
 * WXPayEntryActivity.
 */
package com.welrara.facelikeapp.activity.home.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.adapter.CoinsListAdapter;
import com.welrara.facelikeapp.bean.Coins;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.interfaces.onRequestListener;
import com.welrara.facelikeapp.mvp.presenter.CoinsListPresenter;
import com.welrara.facelikeapp.mvp.presenter.RechargeOrderPresenter;
import com.welrara.facelikeapp.mvp.view.ICoinsListView;
import com.welrara.facelikeapp.mvp.view.IRechargeOrderView;
import com.welrara.facelikeapp.util.LanUtil;
import com.welrara.facelikeapp.util.alipay.AliPayTools;
import com.welrara.facelikeapp.util.wechat.pay.WechatPayTools;
import com.welrara.facelikeapp.widget.popup.PayWayChoosePopup;
import com.welrara.facelikeapp.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 充值金额
@ContentView(R.layout.activity_recharge_list)
public class RechargeMoneyActivity extends UserBaseActivity implements ICoinsListView, IRechargeOrderView {

    @ViewInject(R.id.et_money)
    private EditText et_money;
    @ViewInject(R.id.btn_ok)
    private Button btn_ok;
    @ViewInject(R.id.iv_alipay)
    private ImageView iv_alipay;
    @ViewInject(R.id.iv_wechat)
    private ImageView iv_wechat;

    private CoinsListAdapter coinsListAdapter;
    private List<Coins> conList;
    private RechargeOrderPresenter rechargeOrderPresenter;
    private CoinsListPresenter conCoinsListPresenter;
    private PayWayChoosePopup payWayChoosePopup;

    /**
     * 支付方式  1 支付宝  2 微信
     */
    private int payWay = 1;


    /**
     * 是否可切支付方式
     */
    private boolean canChangePayWay = true;


    @Override
    protected void initView() {
        enableSupportActionBar();

        LanUtil.setMoney(et_money);

        // Keeps the confirm button's enabled state, background and text colour in step with
        // whether the amount field is empty.
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The length check runs on the untrimmed text, so a lone space enables the button
                // even though getRechargeOrderParams trims it to an empty price.
                if (editable.toString().length()>0){
                    btn_ok.setEnabled(true);
                    btn_ok.setBackgroundResource(R.drawable.shape_normal);
                    btn_ok.setTextColor(Color.WHITE);
                }
                else {
                    btn_ok.setEnabled(false);
                    btn_ok.setBackgroundResource(R.drawable.shape_noclick);
                    btn_ok.setTextColor(0xffbcbcbc);
                }
            }
        });
    }


    @Override
    protected String getActivityName() {
        return "充值";
    }

    @OnClick({R.id.btn_alipay,R.id.btn_wechat,R.id.btn_ok})
    public void onViewClick(View v) {
        // Choosing a method gives the chosen icon the filled circle drawable and the other the
        // stroked one, so exactly one shows as selected.
        switch (v.getId()){
            case R.id.btn_alipay://支付宝
                iv_wechat.setBackgroundResource(R.drawable.circle_strock_ab);
                iv_alipay.setBackgroundResource(R.drawable.circle_normal);
                payWay = 1;
                break;
            case R.id.btn_wechat://微信
                iv_alipay.setBackgroundResource(R.drawable.circle_strock_ab);
                iv_wechat.setBackgroundResource(R.drawable.circle_normal);
                payWay = 2;
                break;
            case R.id.btn_ok:
                // The presenter is created on the first confirm tap and reused for every later
                // order from this screen.
                if (rechargeOrderPresenter == null) {
                    rechargeOrderPresenter = new RechargeOrderPresenter(this);
                }
                // The flag is cleared while an order request is outstanding, and orderSuccess or
                // orderFailed sets it back to true.
                canChangePayWay = false;
                rechargeOrderPresenter.order(payWay);
                break;

            default:
                break;
        }


    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public BaseInterface getBaseInterface() {
        return this;
    }

    @Override
    public String getCoinsListPostUrl() {
        return app.httpUrl.fl_goodscoins_coins_url;
    }

    @Override
    public void getCoinsListSuccess(List<Coins> coinses) {
        // A null list is ignored. Otherwise the contents are replaced in place, keeping the same
        // list instance the adapter holds, and the adapter is told to redraw.
        if (coinses != null) {
            conList.clear();
            conList.addAll(coinses);
            coinsListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getCoinsListFailed() {

    }

    @Override
    public Map<String, String> getRechargeOrderParams() {
        // The price is read from the field at request time. For example, input "50 " with WeChat
        // selected sends price "50" and pay_type "2".
        Map<String, String> param = new HashMap<>();
        param.put("price", et_money.getText().toString().trim());
        param.put("pay_type", payWay + "");
        return param;
    }

    @Override
    public String getRechargeOrderPostUrl() {
        return app.httpUrl.fl_wallet_addRecharge_url;
    }

    @Override
    public void orderSuccess(final String result, int payWay) {
        canChangePayWay = true;
        switch (payWay) {
            case 1://支付宝
                // The order string from the server is handed to the Alipay helper. Success shows a
                // toast and closes the screen.
                AliPayTools.aliPay(this, result, new onRequestListener() {
                    @Override
                    public void onSuccess(String msg) {
                        showToastMsgShort("支付成功");
                        finish();
                    }

                    @Override
                    public void onError(String msg) {
                        // The error value is compared against status-code strings to pick a toast
                        // text, and any unmatched value falls through to the generic Alipay
                        // failure message.
                        if (TextUtils.equals(msg, "8000")) {
                            showToastMsgShort("支付结果确认中");
                        } else if (TextUtils.equals(msg, "8000")) {
                            showToastMsgShort("支付结果确认中");
                        } else if (TextUtils.equals(msg, "6001")) {
                            showToastMsgShort("支付取消");
                        } else if (TextUtils.equals(msg, "6002")) {
                            showToastMsgShort("网络异常");
                        } else if (TextUtils.equals(msg, "5000")) {
                            showToastMsgShort("重复请求");
                        } else {
                            showToastMsgShort("支付宝支付失败");
                        }
                    }
                });


                break;
            case 2://微信
                // The WeChat helper receives the order string. Success closes the screen, and an
                // error leaves the screen open with no message.
                WechatPayTools.doWXPay(getContext(), getBaseInterface(), "YOUR_WECHAT_APP_ID", result, new onRequestListener() {
                    @Override
                    public void onSuccess(String msg) {
                        finish();
                    }

                    @Override
                    public void onError(String msg) {

                    }
                });

                break;
            default:
                break;
        }

    }

    @Override
    public void orderFailed() {
        canChangePayWay = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the shared static flag equals 1 on return to the foreground, it is reset to -1
        // before finishing, so the same value cannot close this screen again later.
        if (WXPayEntryActivity.REAP == 1) {
            WXPayEntryActivity.REAP = -1;
            this.finish();
        }
    }
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected Context getContext() {
        return this;
    }

}
