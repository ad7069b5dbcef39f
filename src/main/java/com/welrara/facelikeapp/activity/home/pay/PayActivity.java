/*
 * Lets the user pay an amount to another member, entered on this screen and confirmed in a
 * password popup. A six-digit pay password comes from a custom keypad popup, or a confirm button
 * is used when an external pay way is picked. FaceOrderPresenter then places the order, and
 * getFaceOrderParams builds its request from the payWay and password fields as they stand when
 * called. orderSuccess branches on the pay way: balance (0) finishes at once, while 1 and 2 hand
 * the order number to AliPayTools or WechatPayTools and wait for their listener. Success and
 * failure popups then show the outcome, with the receipt read from FacePayActivity's static
 * orderInfo.
 */
package com.welrara.facelikeapp.activity.home.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.bean.OrderInfo;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.interfaces.onRequestListener;
import com.welrara.facelikeapp.mvp.presenter.FaceOrderPresenter;
import com.welrara.facelikeapp.mvp.view.IFaceOrderView;
import com.welrara.facelikeapp.nouse.FacePayActivity;
import com.welrara.facelikeapp.util.LanUtil;
import com.welrara.facelikeapp.util.alipay.AliPayTools;
import com.welrara.facelikeapp.util.wechat.pay.WechatPayTools;
import com.welrara.facelikeapp.widget.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * xUtils sets this layout and fills the ViewInject fields below from it.
 */
@ContentView(R.layout.activity_pay)
public class PayActivity extends UserBaseActivity implements IFaceOrderView {

    /**
     * Amount field; its raw text goes into the price param, and it is parsed only for the
     * positive-amount check in onViewClick.
     */
    @ViewInject(R.id.et_money)
    private EditText et_money;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.iv_photo)
    private RoundedImageView iv_photo;

    @ViewInject(R.id.btn_ok)
    private Button btn_ok;

    /**
     * The current password popup; the keypad and the confirm button both dismiss it after placing
     * an order.
     */
    private PopupWindow popupWindow;

    /**
     * Keypad popup shown at the bottom under the password popup; a new one is built whenever
     * showKeyBoard runs while none is showing.
     */
    private PopupWindow keyBoard;

    /**
     * 0 is balance, 1 the AliPayTools path, 2 the WechatPayTools path, as labelled in showPayWay;
     * reset to 0 each time the password popup opens.
     */
    private int payWay = 0;

    /**
     * Digits typed so far, appended one per keypad tap; emptied whenever the password popup is
     * dismissed.
     */
    private String password = "";

    /**
     * Payee id from the intent, 0 when the extra is missing.
     */
    private int menber_id;

    /**
     * Created lazily on the first order and reused for later ones.
     */
    private FaceOrderPresenter faceOrderPresenter = null;

    /**
     * Payee avatar URL and display name from the intent, shown here and again in the password
     * popup.
     */
    private String face = null;

    private String name = null;

    /**
     * Both views belong to the newest password popup and are reassigned each time it opens;
     * showPayWay switches between them.
     */
    private LinearLayout ll_keyboard;

    private View btn_pop_ok;

    /**
     * Index i holds the button for digit i, so the keypad listener appends the index itself as the
     * digit.
     */
    final int[] NUM_ID = new int[]{R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4
            , R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9};

    /**
     * Six password dots; their count matches the six-digit length that triggers the order.
     */
    final int[] VIEW_ID = new int[]{R.id.password_1, R.id.password_2, R.id.password_3
            , R.id.password_4, R.id.password_5, R.id.password_6};

    @Override
    protected void initView() {
        enableSupportActionBar();
        face = getIntent().getStringExtra("imageUrl");
        name = getIntent().getStringExtra("name");
        ImageLoaders.loadImage(face, iv_photo, R.drawable.default_avatar, R.drawable.default_avatar, PayActivity.this);
        menber_id = getIntent().getIntExtra("menber_id", 0);
        tv_name.setText(name);
        // Focus is forced onto the amount field so typing starts there.
        et_money.setFocusable(true);
        et_money.setFocusableInTouchMode(true);
        LanUtil.setMoney(et_money);
        et_money.requestFocus();
        // The clear button empties the amount field.
        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_money.setText("");
            }
        });
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.page_pay);
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * Example: payee 7, amount "12.5", balance and password 123456 give type=1, menber_id=7,
     * price=12.5, pay_type=0, pay_password=123456. The type value is fixed at "1".
     */
    @Override
    public Map<String, String> getFaceOrderParams() {
        Map map = new HashMap();
        map.put("type", "1");
        map.put("menber_id", menber_id + "");
        map.put("price", et_money.getText().toString());
        map.put("pay_type", payWay + "");
        map.put("pay_password", password);
        return map;
    }

    @Override
    public String getFaceOrderPostUrl() {
        return app.httpUrl.fl_pay_transfer_url;
    }


    /**
     * The payWay parameter here shadows the field. orderInfo is stored statically first because
     * showSuccess reads it from there; a payWay outside 0 to 2 does nothing.
     */
    @Override
    public void orderSuccess(OrderInfo orderInfo, String orderNumber, int payWay) {
        FacePayActivity.orderInfo = orderInfo;
        switch (payWay) {
            case 0:
                showToastMsgShort("支付成功");
                FacePayActivity.payAns = 1;
                showSuccess(true);
                break;
            case 1:
                // Success gives a toast and the success popup. In onError, each listed code only
                // shows its own toast, and any other code also opens the failure popup.
                AliPayTools.aliPay(PayActivity.this, orderNumber, new onRequestListener() {
                    @Override
                    public void onSuccess(String result) {
                        showToastMsgShort("支付成功");
                        FacePayActivity.payAns = 1;
                        showSuccess(true);
                    }

                    @Override
                    public void onError(String result) {
                        if (TextUtils.equals(result, "8000")) {
                            showToastMsgShort("支付结果确认中");
                        } else if (TextUtils.equals(result, "8000")) {
                            showToastMsgShort("支付结果确认中");
                        } else if (TextUtils.equals(result, "6001")) {
                            showToastMsgShort("支付取消");
                        } else if (TextUtils.equals(result, "6002")) {
                            showToastMsgShort("网络异常");
                        } else if (TextUtils.equals(result, "5000")) {
                            showToastMsgShort("重复请求");
                        } else {
                            showToastMsgShort("支付宝支付失败");
                            showError();
                        }
                    }
                });

                break;
            case 2:
                // Unlike the AliPayTools branch, no toast is shown; success and failure go
                // straight to their popups.
                WechatPayTools.doWXPay(getContext(), getBaseInterface(), "YOUR_WECHAT_APP_ID", orderNumber, new onRequestListener() {
                    @Override
                    public void onSuccess(String result) {
                        FacePayActivity.payAns=1;
                        showSuccess(true);
                    }

                    @Override
                    public void onError(String result) {
                        showError();
                    }
                });
                break;
        }
    }

    /**
     * Builds a fresh password popup on each call, dims the window behind it and opens the keypad.
     * Dismissing it, by back, confirm or a full password, restores the window, clears the password
     * and closes the keypad.
     */
    private void showPopuWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popup_input_password, null);
        // Every new popup starts at payWay 0 whatever was picked last time.
        payWay = 0;
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundAlpha(0.5f);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(tv_name, Gravity.TOP, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing here keeps digits from carrying over into the next popup.
                password = "";
                setBackgroundAlpha(1f);
                if (keyBoard != null && keyBoard.isShowing()) {
                    keyBoard.dismiss();
                }
            }
        });
        // Each dot is tagged true when filled; keypad taps and deletes find dots by that tag.
        final ImageView[] show = new ImageView[VIEW_ID.length];
        for (int i = 0; i < show.length; i++) {
            show[i] = (ImageView) view.findViewById(VIEW_ID[i]);
        }
        ll_keyboard = (LinearLayout) view.findViewById(R.id.ll_keyboard);
        btn_pop_ok = view.findViewById(R.id.btn_ok);
        ImageLoaders.loadImage(face, (ImageView) view.findViewById(R.id.iv_charge), R.drawable.default_avatar, R.drawable.default_avatar, PayActivity.this);
        ImageLoaders.loadImage(app.getLoginUser().getHeadimgurl(), (ImageView) view.findViewById(R.id.iv_pay), R.drawable.default_avatar, R.drawable.default_avatar, PayActivity.this);
        ((TextView) view.findViewById(R.id.tv_pay_name)).setText(app.getLoginUser().getNickname());
        ((TextView) view.findViewById(R.id.tv_charge_name)).setText(name);
        ((TextView) view.findViewById(R.id.tv_money)).setText(et_money.getText());
        // Tapping the keypad row reopens the keypad after its own back button closed it;
        // showKeyBoard ignores the tap if one is already up.
        view.findViewById(R.id.ll_keyboard).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyBoard(show);
            }
        });
        // The keypad is closed before the popup so neither stays on screen.
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (keyBoard != null && keyBoard.isShowing()) {
                    keyBoard.dismiss();
                }
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.btn_to_reset).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetPayPasswdActivity.newIntent(PayActivity.this, false, false);
            }
        });
        view.findViewById(R.id.ll_payway).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here view is the tapped ll_payway row, so its label and icon are looked up
                // inside that row and passed on to be updated.
                showPayWay((TextView) view.findViewById(R.id.tv_payway), (ImageView) view.findViewById(R.id.iv_payway));
            }
        });
        // Confirm path used by non-balance pay ways, where no password is typed.
        btn_pop_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading view goes up before the order is placed and the popup closes.
                showLoadingView(null,null,false);
                if (faceOrderPresenter == null) {
                    faceOrderPresenter = new FaceOrderPresenter(PayActivity.this);
                }
                faceOrderPresenter.order(payWay);
                popupWindow.dismiss();
            }
        });
        // The keypad opens together with the popup, so balance payments can be typed at once.
        showKeyBoard(show);
    }

    /**
     * The early return stops a second keypad stacking on a showing one. The keypad is not
     * focusable, so the password popup keeps focus while it is up.
     */
    private void showKeyBoard(final ImageView[] show) {
        if (keyBoard != null && keyBoard.isShowing())
            return;
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popup_key_board, null);
        keyBoard = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        keyBoard.setFocusable(false);
        keyBoard.showAtLocation(tv_name, Gravity.BOTTOM, 0, 0);
        for (int i = 0; i < NUM_ID.length; i++) {
            final int finalI = i;
            view.findViewById(NUM_ID[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: password "12", tapping num_5 gives "125", and the third dot, the
                    // first one not tagged true, gets filled.
                    password = password + finalI;
                    for (ImageView point : show) {
                        // A dot with no tag or a false tag counts as empty; the loop fills the
                        // leftmost empty one.
                        if (point.getTag() == null || !(boolean) point.getTag()) {
                            point.setImageResource(R.drawable.point);
                            point.setTag(true);
                            break;
                        }
                    }
                    // On the sixth digit the order is placed, then both popups close. Closing the
                    // password popup also empties the password field.
                    if (password.length() == 6) {
                        showLoadingView(null,null,false);
                        if (faceOrderPresenter == null) {
                            faceOrderPresenter = new FaceOrderPresenter(PayActivity.this);
                        }
                        faceOrderPresenter.order(payWay);
                        keyBoard.dismiss();
                        popupWindow.dismiss();
                    }
                }
            });
        }
        view.findViewById(R.id.num_x).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete does nothing on an empty password. Otherwise it drops the last digit and
                // clears the rightmost filled dot, so "125" becomes "12" with dot 3 emptied.
                int number = password.length();
                if (number > 0) {
                    password = password.substring(0, number - 1);
                    for (int i = show.length - 1; i >= 0; i--) {
                        if (show[i].getTag() != null && (boolean) show[i].getTag()) {
                            show[i].setImageBitmap(null);
                            show[i].setTag(false);
                            break;
                        }
                    }
                }
            }
        });
        // This back button closes only the keypad; the password popup stays open.
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyBoard.dismiss();
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window: 0.5 dims it behind a popup, 1 restores it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Shows a pay-way picker with the current choice marked. Each row sets payWay and the label
     * and icon passed in, then shows the keypad row for balance or the confirm button otherwise.
     */
    private void showPayWay(final TextView tv_payway, final ImageView iv_payway) {
        View payWayView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_pay_way, null);
        // This local shadows the popupWindow field, so closing the picker leaves the password
        // popup open.
        final PopupWindow popupWindow = new PopupWindow(payWayView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(tv_name, Gravity.CENTER, 0, 0);
        ImageView walletView = (ImageView) payWayView.findViewById(R.id.iv_wallet);
        ImageView alipayView = (ImageView) payWayView.findViewById(R.id.iv_alipay);
        ImageView wechatView = (ImageView) payWayView.findViewById(R.id.iv_wechat);
        if (payWay == 0) {
            walletView.setImageResource(R.drawable.select_choice);
        } else if (payWay == 1) {
            alipayView.setImageResource(R.drawable.select_choice);
        } else if (payWay == 2) {
            wechatView.setImageResource(R.drawable.select_choice);
        }
        ((TextView) payWayView.findViewById(R.id.tv_money)).setText(FacePayActivity.money + "");
        payWayView.findViewById(R.id.ll_wallet).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Balance needs the pay password, so the keypad row is shown and the confirm
                // button hidden.
                payWay = 0;
                tv_payway.setText("余额");
                iv_payway.setImageResource(R.drawable.pay_change2);
                ll_keyboard.setVisibility(View.VISIBLE);
                btn_pop_ok.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
        });
        payWayView.findViewById(R.id.ll_alipay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // External pay ways skip the password and use the confirm button instead.
                payWay = 1;
                tv_payway.setText("支付宝");
                iv_payway.setImageResource(R.drawable.alipay);
                ll_keyboard.setVisibility(View.GONE);
                btn_pop_ok.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
            }
        });
        payWayView.findViewById(R.id.ll_wechat).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                payWay = 2;
                tv_payway.setText("微信");
                ll_keyboard.setVisibility(View.GONE);
                btn_pop_ok.setVisibility(View.VISIBLE);
                iv_payway.setImageResource(R.drawable.wechat);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Any exception while building the popup is caught and dropped, so nothing is shown in that
     * case.
     */
    private void showSuccess(boolean isPay) {
        try {
            View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_pay_success, null);
            final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setFocusable(true);
            popup.showAtLocation(tv_name, Gravity.CENTER, 0, 0);
            setBackgroundAlpha(0.5f);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });
            view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            // isPay picks between the two title strings; every call in this activity passes true.
            if (isPay) {
                ((TextView) view.findViewById(R.id.tv_title)).setText("付款成功");
            } else {
                ((TextView) view.findViewById(R.id.tv_title)).setText("收款成功");
            }
            // Reads the static orderInfo that orderSuccess set before calling this.
            final OrderInfo orderInfo = FacePayActivity.orderInfo;
            // The bill button opens the receipt screen for this order id.
            view.findViewById(R.id.btn_bill).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayInfoActivity.newIntent(PayActivity.this, orderInfo.getId());
                }
            });
            // With no order info, the popup is closed right after opening and a toast is shown
            // instead.
            if (orderInfo == null) {
                popup.dismiss();
                showToastMsgShort("凭证生成失败,请前往订单查看");
                return;
            }
            ((TextView) view.findViewById(R.id.tv_money)).setText(orderInfo.getPay_price() + "");
            ((TextView) view.findViewById(R.id.tv_name)).setText(orderInfo.getNickname());
            ((TextView) view.findViewById(R.id.tv_time)).setText(orderInfo.getPay_date());
            ImageLoaders.loadImage(orderInfo.getHeadimgurl(), (ImageView) view.findViewById(R.id.iv_head), R.drawable.default_image, R.drawable.default_image, PayActivity.this);
        } catch (Exception e) {
        }

    }

    /**
     * Builds the failure popup: its back button closes it, finish ends the activity and the bill
     * button opens BillActivity. The window is dimmed until the popup is dismissed.
     */
    private void showError() {
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_pay_failed, null);
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        setBackgroundAlpha(0.5f);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        popup.showAtLocation(tv_name, Gravity.CENTER, 0, 0);
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        view.findViewById(R.id.btn_finish).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        view.findViewById(R.id.btn_bill).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                launchActivity(BillActivity.class);
            }
        });
    }

    /**
     * Handles the main pay button bound through xUtils OnClick.
     */
    @OnClick({R.id.btn_ok})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                try {
                    // An empty field or a value of zero or less gets a toast. Text that Double
                    // cannot parse throws, and the catch gives the same toast.
                    if (et_money.length() > 0 && Double.valueOf(et_money.getText().toString()) > 0) {
                        showPopuWindow();
                        // Moves focus off the amount field while the popup is up.
                        btn_ok.requestFocus();
                    } else {
                        showToastMsgShort("请输入金额");
                    }
                } catch (Exception e) {
                    showToastMsgShort("请输入金额");
                }
                break;
        }
    }

    @Override
    public void orderFailed() {

    }

    /**
     * These three return the activity itself; WechatPayTools receives getContext and
     * getBaseInterface from orderSuccess.
     */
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
