/*
 * Recharge screen: the coin packages fetched by CoinsListPresenter fill a grid, and tapping one
 * puts its price, discounted when it has a rebate, into et_money. The pay method is chosen with
 * three buttons that set payWay. For Alipay or WeChat, btn_ok orders straight away through
 * RechargeOrderPresenter, which reads getRechargeOrderParams. For the wallet it opens a password
 * popup with a custom digit keypad, and the order is sent once six digits are typed. orderSuccess
 * hands the returned payload to the matching pay SDK, then adds the coin amount to
 * BuyGiftDialog.money and closes the activity. canChangePayWay blocks the buttons while an order
 * is pending.
 */
package com.welrara.facelikeapp.activity.user.wallet.recharge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.home.pay.ResetPayPasswdActivity;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.adapter.CoinsListAdapter;
import com.welrara.facelikeapp.bean.Coins;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.interfaces.onRequestListener;
import com.welrara.facelikeapp.mvp.presenter.CoinsListPresenter;
import com.welrara.facelikeapp.mvp.presenter.RechargeOrderPresenter;
import com.welrara.facelikeapp.mvp.view.ICoinsListView;
import com.welrara.facelikeapp.mvp.view.IRechargeOrderView;
import com.welrara.facelikeapp.util.alipay.AliPayTools;
import com.welrara.facelikeapp.util.wechat.pay.WechatPayTools;
import com.welrara.facelikeapp.widget.GridViewWithScrollView;
import com.welrara.facelikeapp.widget.dialog.BuyGiftDialog;
import com.welrara.facelikeapp.widget.popup.PayWayChoosePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认金额列表充值
 */
@ContentView(R.layout.activity_recharge_defualt_list)
public class RechargeDefualtListActivity extends UserBaseActivity implements ICoinsListView,IRechargeOrderView{


    private CoinsListPresenter conCoinsListPresenter;
    private CoinsListAdapter coinsListAdapter;
    /**
     * Backs the grid adapter; each item's select flag is set by the item click handler, which
     * keeps exactly one item selected.
     */
    private List<Coins> conList;

    @ViewInject(R.id.pay_defualt_gridview)
    private GridViewWithScrollView pay_defualt_gridview;//默认充值金额
    @ViewInject(R.id.et_money)
    private EditText et_money;//最终金额
    @ViewInject(R.id.old_money)
    private TextView old_money;//原金额

    @ViewInject(R.id.iv_wechat)
    private ImageView iv_wechat;
    @ViewInject(R.id.iv_alipay)
    private ImageView iv_alipay;
    @ViewInject(R.id.iv_wallet)
    private ImageView iv_wallet;

    @ViewInject(R.id.btn_ok)
    private Button btn_ok;//充值button

    private RechargeOrderPresenter rechargeOrderPresenter;
    /**
     * Sent to the server as pay_type; orderSuccess switches on the same 1/2/4 codes.
     */
    private int payWay = 1;// 1 支付宝 2 微信 4 余额
    /**
     * Set to false when an order is sent and back to true in orderSuccess or orderFailed, so taps
     * on any of the four buttons are ignored in between.
     */
    private boolean canChangePayWay=true;
    private PayWayChoosePopup payWayChoosePopup;
    /**
     * Coin amount of the last tapped grid item, added to BuyGiftDialog.money after a successful
     * payment; editing et_money by hand does not change it.
     */
    private int money = 0;
    /**
     * popupWindow is the password dialog and keyBoard the digit pad under it; both are rebuilt on
     * every opening.
     */
    private PopupWindow popupWindow,keyBoard;

    /**
     * Index i holds the key for digit i, because the key listener appends its loop index to
     * password.
     */
    final int[] NUM_ID = new int[]{R.id.num_0, R.id.num_1, R.id.num_2,
            R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7,
            R.id.num_8, R.id.num_9};

    /**
     * Six dot views, one per password digit; the order is sent when password reaches this length.
     */
    final int[] VIEW_ID = new int[]{R.id.password_1, R.id.password_2, R.id.password_3,
            R.id.password_4, R.id.password_5, R.id.password_6};
    /**
     * Digits typed so far; reset to empty whenever the password popup is dismissed.
     */
    private String password = "";

    @Override
    protected void initView() {
        enableSupportActionBar();

        conList = new ArrayList<>();
        coinsListAdapter = new CoinsListAdapter(RechargeDefualtListActivity.this, conList);
        pay_defualt_gridview.setAdapter(coinsListAdapter);
        pay_defualt_gridview.setFocusable(false);
        conCoinsListPresenter = new CoinsListPresenter(RechargeDefualtListActivity.this);
        // The grid starts empty and is filled in getCoinsListSuccess.
        conCoinsListPresenter.getCoinsList();

        old_money.getPaint().setAntiAlias(true);//这句就是去锯齿
        old_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//加删除线

        pay_defualt_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Walks every item so the tapped one is selected and all others are cleared in one
                // pass.
                for(int i=0;i<conList.size();i++){
                    if(position==i){
                        conList.get(i).setSelect(true);
                        if(conList.get(i).getCoin_rebate()!=0){
                            et_money.setTextColor(0xFFE54B3A);
                            // The rebate is applied as tenths of the price, so price "100" with
                            // rebate 8 gives 100*8/10 and shows "80.0", while old_money shows
                            // "100" struck through.
                            et_money.setText(Double.parseDouble(conList.get(i).getCoin_price())*conList.get(i).getCoin_rebate()/10+"");
                            old_money.setText(conList.get(i).getCoin_price()+"");
                        }else {
                            et_money.setTextColor(Color.BLACK);
                            // 无折扣时清空原价，避免沿用上次选择的价格
                            old_money.setText("");
                            et_money.setText(conList.get(i).getCoin_price()+"");
                        }
                        // Stores the coin count rather than the price, so money counts coins, not
                        // currency.
                        money = conList.get(i).getCoin_amount();
                    }else {
                        conList.get(i).setSelect(false);
                    }
                }
                // Needed so the grid redraws the changed select flags.
                coinsListAdapter.notifyDataSetChanged();
            }
        });

        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length()>0){//根据情况判断button是否可以被点击
                    btn_ok.setEnabled(true);
                    btn_ok.setBackgroundResource(R.drawable.shape_normal);
                    btn_ok.setTextColor(Color.WHITE);
                }else {
                    btn_ok.setEnabled(false);
                    btn_ok.setBackgroundResource(R.drawable.shape_noclick);
                    btn_ok.setTextColor(0xFFBCBCBC);
                }
            }
        });

    }

    @OnClick({R.id.btn_ok,R.id.btn_wechat,R.id.btn_wallet,R.id.btn_alipay})
    public void onViewClick(View view){
        // Also blocks btn_ok, so a second order can't be started while the first is pending.
        if(!canChangePayWay){
            return;
        }
        switch (view.getId()){
            case R.id.btn_wechat:
                iv_wechat.setBackgroundResource(R.drawable.circle_normal);
                iv_alipay.setBackgroundResource(R.drawable.circle_strock_ab);
                iv_wallet.setBackgroundResource(R.drawable.circle_strock_ab);
                payWay = 2;
                break;
            case R.id.btn_alipay:
                iv_wechat.setBackgroundResource(R.drawable.circle_strock_ab);
                iv_alipay.setBackgroundResource(R.drawable.circle_normal);
                iv_wallet.setBackgroundResource(R.drawable.circle_strock_ab);
                payWay = 1;
                break;
            case R.id.btn_wallet:
                iv_wechat.setBackgroundResource(R.drawable.circle_strock_ab);
                iv_alipay.setBackgroundResource(R.drawable.circle_strock_ab);
                iv_wallet.setBackgroundResource(R.drawable.circle_normal);
                payWay = 4;
                break;
            case R.id.btn_ok:
                // Wallet payment needs the pay password first; the order is sent from the keypad
                // once six digits are in.
                if(payWay==4){
                    showPopuWindow();
                }else {
                    // Created lazily and shared with the keypad path, so both paths reuse one
                    // presenter.
                    if(rechargeOrderPresenter==null){
                        rechargeOrderPresenter = new RechargeOrderPresenter(RechargeDefualtListActivity.this);
                    }
                    canChangePayWay = false;
                    rechargeOrderPresenter.order(payWay);
                }
                break;

        }

    }

    /**
     * Builds a new password popup each time, so its dots start empty, then opens the keypad right
     * away.
     */
    private void showPopuWindow() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = mLayoutInflater.inflate(R.layout.popup_input_password_wihtdraw, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Dims the screen while the popup is open; the dismiss listener below restores full
        // opacity.
        setBackgroundAlpha(0.5f);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(et_money, Gravity.TOP, 0, 0);

        // Collected once and shared with every keypad listener, which marks filled slots by
        // setting each view's tag to true.
        final ImageView[] show = new ImageView[VIEW_ID.length];
        for (int i = 0; i < show.length; ++i) {
            show[i] = (ImageView) contentView.findViewById(VIEW_ID[i]);
        }

        // Tapping the dot row reopens the keypad if it was closed; showKeyBoard ignores the tap if
        // the keypad is already showing.
        contentView.findViewById(R.id.ll_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyBoard(show);
            }
        });

        // Closes the keypad too, since it is a separate window that would otherwise stay on
        // screen.
        contentView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyBoard != null && keyBoard.isShowing()) {
                    keyBoard.dismiss();
                }
                popupWindow.dismiss();
            }
        });

        contentView.findViewById(R.id.btn_to_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetPayPasswdActivity.newIntent(RechargeDefualtListActivity.this,false,false);
            }
        });

        // Any dismissal, including the one after a six-digit entry, clears password and closes the
        // keypad.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                password = "";
                setBackgroundAlpha(1f);
                if (keyBoard != null && keyBoard.isShowing()) {
                    keyBoard.dismiss();
                }
            }
        });

        TextView tvMoney = (TextView) contentView.findViewById(R.id.tv_money);
        // Shows the amount from et_money, which may be the discounted price.
        tvMoney.setText("¥"+et_money.getText());
        TextView tvText = (TextView) contentView.findViewById(R.id.tv_text);
        tvText.setText("余额充值");

        showKeyBoard(show);
    }

    /**
     * 设置屏幕透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Alpha applies to the whole activity window, so 0.5 dims everything behind the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * The guard keeps a second keypad window from being stacked on top of one that is already
     * showing.
     */
    private void showKeyBoard(final ImageView[] show) {
        if (keyBoard != null && keyBoard.isShowing()) {
            return;
        }
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = mLayoutInflater.inflate(R.layout.popup_key_board, null);
        keyBoard = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the keypad doesn't take focus from the password popup.
        keyBoard.setFocusable(false);
        keyBoard.showAtLocation(et_money, Gravity.BOTTOM, 0, 0);

        for (int i = 0; i < NUM_ID.length; i++) {
            final int finalI = i;
            contentView.findViewById(NUM_ID[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Appending finalI turns the key's index into its digit, e.g. tapping the key
                    // at index 3 adds "3".
                    password += finalI;
                    // Fills the first slot whose tag is not true; a slot with no tag counts as
                    // empty.
                    for (ImageView anImage : show) {
                        if (anImage.getTag() == null || !((Boolean) anImage.getTag())) {
                            anImage.setImageResource(R.drawable.point);
                            anImage.setTag(true);
                            break;
                        }
                    }
                    // At six digits the order is sent before the popups are dismissed; the popup's
                    // dismiss listener then resets password.
                    if (password.length()==6) {
                        showLoadingView(null,null,false);
                        if(rechargeOrderPresenter==null){
                            rechargeOrderPresenter = new RechargeOrderPresenter(RechargeDefualtListActivity.this);
                        }
                        canChangePayWay = false;
                        rechargeOrderPresenter.order(payWay);
                        popupWindow.dismiss();
                        keyBoard.dismiss();
                    }
                }
            });
        }

        // Delete key: drops the last digit and clears the last filled slot, scanning from the end;
        // it does nothing when password is empty.
        contentView.findViewById(R.id.num_x).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int length = password.length();
                if (length > 0) {
                    password = password.substring(0,length-1);
                    for (int i = show.length-1;i>=0;i--) {
                        if (show[i].getTag() != null && ((Boolean) show[i].getTag())) {
                            show[i].setImageBitmap(null);
                            show[i].setTag(false);
                            break;
                        }
                    }
                }
            }
        });

        // This back key lives in the keypad layout and only hides the keypad, leaving the password
        // popup open.
        contentView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyBoard.dismiss();
            }
        });
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.page_recharge_defualt_list);
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public String getCoinsListPostUrl() {
        return app.httpUrl.fl_goodscoins_coins_url;
    }

    @Override
    public void getCoinsListSuccess(List<Coins> coinsList) {
        // A null list leaves the current items; otherwise conList is cleared and refilled in place
        // before the adapter is notified.
        if (coinsList != null) {
            conList.clear();
            conList.addAll(coinsList);
            coinsListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getCoinsListFailed() {

    }

    @Override
    public Map<String, String> getRechargeOrderParams() {
        Map<String,String> params = new HashMap<>();
        // When old_money has text (a rebate item), the original price is sent, not the discounted
        // one: for 100 at rebate 8 the price is "100". For an item without a rebate, old_money was
        // cleared, so et_money's text is sent.
        String price = old_money.length()>0?old_money.getText().toString():et_money.getText().toString();
        params.put("price",price.trim());
        params.put("pay_type",payWay+"");
        // Empty unless the wallet keypad path filled it.
        params.put("pay_password",password+"");
        return params;
    }

    @Override
    public String getRechargeOrderPostUrl() {
        return app.httpUrl.fl_goodscoins_addRecharge_url;
    }

    /**
     * payType comes from the order reply, and payContext is the payload for that provider's SDK.
     */
    @Override
    public void orderSuccess(String payContext, int payType) {
        canChangePayWay = true;
        switch (payType){
            case 1://支付宝
                // Alipay reports failures as result code strings, and each known code below gets
                // its own toast; any other code falls through to the generic failure message.
                AliPayTools.aliPay(getActivity(), payContext, new onRequestListener() {
                    @Override
                    public void onSuccess(String result) {
                        showToastMsgShort("支付成功");
                        BuyGiftDialog.money += money;
                        finish();
                    }

                    @Override
                    public void onError(String result) {
                        if(TextUtils.equals(result, "8000")){
                            showToastMsgShort("支付结果确认中");
                        }else if(TextUtils.equals(result, "8000")){
                            showToastMsgShort("支付结果确认中");
                        }else if(TextUtils.equals(result, "6001")){
                            showToastMsgShort("支付取消");
                        }else if(TextUtils.equals(result, "6002")){
                            showToastMsgShort("网络异常");
                        }else if(TextUtils.equals(result, "5000")){
                            showToastMsgShort("重复请求");
                        }else {
                            showToastMsgShort("支付宝支付失败");
                        }
                    }
                });
                break;
            case 2://微信
                // On success the coin amount is credited and the activity closes, the same as for
                // Alipay.
                WechatPayTools.doWXPay(getContext(), getBaseInterface(), "YOUR_WECHAT_APP_ID", payContext, new onRequestListener() {
                    @Override
                    public void onSuccess(String result) {
                        BuyGiftDialog.money += money;
                        finish();
                    }

                    @Override
                    public void onError(String result) {

                    }
                });
                break;
            // A wallet order needs no external SDK, so success is reported and credited as soon as
            // the order succeeds.
            case 4://余额
                showToastMsgShort("支付成功");
                BuyGiftDialog.money += money;
                finish();
                break;
        }
    }

    /**
     * Only re-enables the buttons so the user can retry or switch method.
     */
    @Override
    public void orderFailed() {
        canChangePayWay = true;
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
