/*
 * Lets the user send a red packet to a member. The user enters an amount and an optional message,
 * picks a payment route, and submits an order through FaceOrderPresenter. On success it returns
 * the packet id, amount, message and friend flag to the caller through setResult and finishes. The
 * Send button opens a password popup. From there, either the sixth digit on the custom keypad or
 * the popup's confirm button calls order(payWay). The presenter then reads getFaceOrderParams and
 * getFaceOrderPostUrl and reports back through orderSuccess. The popups share the payWay and
 * password fields and the references to the current popup. On start, a VerifyPasswordPresenter
 * check may send the user off to set a pay password.
 */
package com.welrara.facelikeapp.activity.home.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.BaseActivity;
import com.welrara.facelikeapp.adapter.MessageListAdapter;
import com.welrara.facelikeapp.bean.OrderInfo;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.interfaces.onRequestListener;
import com.welrara.facelikeapp.mvp.presenter.FaceOrderPresenter;
import com.welrara.facelikeapp.mvp.presenter.VerifyPasswordPresenter;
import com.welrara.facelikeapp.mvp.view.IFaceOrderView;
import com.welrara.facelikeapp.mvp.view.IVerifyPasswordView;
import com.welrara.facelikeapp.nouse.FacePayActivity;
import com.welrara.facelikeapp.util.LanUtil;
import com.welrara.facelikeapp.util.StatusBarUtils;
import com.welrara.facelikeapp.util.alipay.AliPayTools;
import com.welrara.facelikeapp.util.wechat.pay.WechatPayTools;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_red_packet)
public class RedPacketActivity extends BaseActivity implements IFaceOrderView, IVerifyPasswordView {
    /**
     * Request code passed to startActivityForResult by newIntent. The public keys below name the
     * extras in the result Intent built by orderSuccess.
     */
    public static final int RED_PACKET = 89;
    public static final String RED_PACKET_ID = "id";
    public static final String MONEY = "money";
    public static final String MESSAGE = "message";
    public static final String IS_FRIEND = "is_friend";
    /**
     * Used both as the launch extra key and as the request parameter name sent to the server in
     * getFaceOrderParams.
     */
    private static final String MENBER_ID = "menber_id";
    private static final String BEAUTY = "beauty";

    /**
     * Casts the context to Activity, so callers must pass an Activity or the cast throws. The
     * result reaches the caller's onActivityResult under RED_PACKET.
     */
    public static void newIntent(Context context, String menber_id) {
        Intent intent = new Intent(context, RedPacketActivity.class);
        intent.putExtra(MENBER_ID, menber_id);
        ((Activity) context).startActivityForResult(intent, RED_PACKET);
    }

    /**
     * These views are bound by the xUtils ViewInject annotations to ids in the activity_red_packet
     * layout named by ContentView.
     */
    @ViewInject(R.id.sp_choice)
    private Spinner sp_choice;

    @ViewInject(R.id.et_money)
    private EditText et_money;

    @ViewInject(R.id.et_message)
    private EditText et_message;

    @ViewInject(R.id.btn_ok)
    private Button btn_ok;

    @ViewInject(R.id.tv_money)
    private TextView tv_money;

    @ViewInject(R.id.ll_message)
    private LinearLayout ll_message;

    @ViewInject(R.id.lv_message)
    private ListView lv_message;

    @ViewInject(R.id.iv_arrow)
    private ImageView iv_arrow;

    /**
     * Payment route: 0 is wallet balance with a six-digit password, 1 is Alipay and 2 is WeChat,
     * matching showPayWay and the switch in orderSuccess. It is reset to 0 each time the password
     * popup opens and is sent as pay_type.
     */
    private int payWay = 0;
    /**
     * Created on the first submit from either the confirm button or the keypad, then reused.
     */
    private FaceOrderPresenter faceOrderPresenter = null;

    @Override
    protected void initView() {
        enableSupportActionBar();
        StatusBarUtils.with(this).init();

        // Preset messages from a string array resource. The list is final so the item listener
        // below can read it.
        final List list_data = Arrays.asList(getResources().getStringArray(R.array.red_packet_message));

        lv_message.setAdapter(new MessageListAdapter(this, list_data));

        lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a preset copies its text into the message field and collapses the list.
                et_message.setText((String) list_data.get(i));
                hideMessage();
            }
        });

        findViewById(R.id.id_toolbar).setBackgroundColor(0xffd95940);

        LanUtil.setMoney(et_money);

        et_money.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty amount text is mirrored verbatim into tv_money and enables the
                // Send button. For example, typing "12.5" shows "12.5". Clearing the field shows
                // "0.00" and disables the button, so the popup cannot be opened with no amount.
                if (s.length() > 0) {
                    tv_money.setText(s);
                    btn_ok.setBackgroundResource(R.drawable.shape_red_send);
                    btn_ok.setEnabled(true);
                } else {
                    tv_money.setText("0.00");
                    btn_ok.setBackgroundResource(R.drawable.shape_red_no_click);
                    btn_ok.setEnabled(false);
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Focusing the message field collapses the preset list. Losing focus hides the soft
        // keyboard.
        et_message.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideMessage();
                } else {
                    LanUtil.hide_keyboard_from(RedPacketActivity.this, et_message);
                }
            }
        });

        // When the cached login user has no pay-password flag, the server is asked. The answer
        // arrives in getPasswordSuccess or getPasswordFailed.
        if (!app.getLoginUser().isPaypassword()) {
            new VerifyPasswordPresenter(this).verifyFace();
        }

    }

    /**
     * One handler for four buttons. The arrow, message and hide buttons all toggle the preset
     * list, choosing by its current visibility.
     */
    @OnClick({R.id.btn_ok, R.id.iv_arrow, R.id.btn_hide, R.id.btn_message})
    public void onViewClick(View view) {
        switch (view.getId()) {

            case R.id.btn_ok:
                // Opens the password popup, then hides the soft keyboard attached to the amount
                // field.
                showPopuWindow();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_money.getWindowToken(),
                        0); // 强制隐藏键盘
                break;
            case R.id.iv_arrow:
            case R.id.btn_message:
            case R.id.btn_hide:
                if (ll_message.getVisibility() == View.VISIBLE) {
                    hideMessage();
                } else {
                    showMessage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Collapses the preset list, turns the arrow back to 0 degrees and brings up the keyboard for
     * the message field.
     */
    private void hideMessage() {
        ll_message.setVisibility(View.GONE);
        iv_arrow.animate().rotation(0);
        LanUtil.show_keyboard_from(RedPacketActivity.this, et_message);
    }

    /**
     * The keyboard is asked to hide at once, but the list only appears after a 250 ms sleep on a
     * worker thread. The view changes are posted through runOnUiThread because views may only be
     * touched on the UI thread. If the sleep is interrupted, the stack trace is printed and the
     * list stays hidden.
     */
    private void showMessage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(250);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_message.setVisibility(View.VISIBLE);
                            iv_arrow.animate().rotation(90);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // Moving focus to the amount field takes it from the message field, whose focus listener
        // would otherwise collapse the list again.
        et_money.requestFocus();
        LanUtil.hide_keyboard_from(RedPacketActivity.this, et_message);
    }

    /**
     * Digits typed so far on the custom keypad; reaching six submits the order. The dismiss
     * listener clears it. The three fields after it point at the latest password popup and are
     * changed later by showPayWay.
     */
    private String password = "";
    private PopupWindow popupWindow;
    private LinearLayout ll_keyboard;
    private Button btn_pop_ok;

    /**
     * Builds a fresh password popup on every call and resets payWay to wallet. The activity window
     * is dimmed to half opacity while the popup is shown.
     */
    private void showPopuWindow() {

        LayoutInflater inflater = (LayoutInflater) getSystemService
                (LAYOUT_INFLATER_SERVICE);// 利用layoutInflater获得View
        View view = inflater.inflate(R.layout.popup_input_password_red_packet, null);
        payWay = 0;

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        setBackgroundAlpha(0.5f);
        popupWindow.setFocusable(true);// 设置PopupWindow可获得焦点
        popupWindow.showAtLocation(tv_money, Gravity.TOP, 0, 0);


        // Every way of closing the popup runs this listener. It clears the typed password,
        // restores full window opacity and closes any open keypad.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                password = "";
                setBackgroundAlpha(1f);
                if(keyBoard!=null&&keyBoard.isShowing()){
                    keyBoard.dismiss();
                }
            }
        });

        // The six password dot views, in the order of VIEW_ID. A Boolean tag on each marks whether
        // it shows a filled dot.
        final ImageView show[] = new ImageView[VIEW_ID.length];
        for (int i = 0; i < show.length; i++) {
            show[i] = (ImageView) view.findViewById(VIEW_ID[i]);
        }

        ll_keyboard = (LinearLayout) view.findViewById(R.id.ll_keyboard);
        btn_pop_ok = (Button) view.findViewById(R.id.btn_ok);

        ((TextView) view.findViewById(R.id.tv_money)).setText(tv_money.getText());

        // Tapping the password area opens the digit keypad, passing in the dot views it must
        // update.
        view.findViewById(R.id.ll_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyBoard(show);
            }
        });

        // Closes the keypad first, then the popup.
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(keyBoard!=null&&keyBoard.isShowing()){
                    keyBoard.dismiss();
                }
                popupWindow.dismiss();
            }


        });

        // Opens the reset pay password screen with both flags false.
        view.findViewById(R.id.btn_to_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetPayPasswdActivity.newIntent(RedPacketActivity.this, false, false);
            }
        });

        // v is the pay-way row itself, so its label and icon are looked up inside it and handed to
        // the picker for updating.
        view.findViewById(R.id.ll_payway).

                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPayWay((TextView) v.findViewById(R.id.tv_payway),
                                (ImageView) v.findViewById(R.id.iv_payway));
                    }
                });

        // Submit path for Alipay and WeChat, since showPayWay shows this button only for those
        // routes. The loading view is shown, order is called with the current payWay, then the
        // popup is dismissed, which clears password.
        btn_pop_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showLoadingView(null, null, false);

                if (faceOrderPresenter == null) faceOrderPresenter = new FaceOrderPresenter(RedPacketActivity.this);
                faceOrderPresenter.order(payWay);

                popupWindow.dismiss();
            }
        });
    }

    /**
     * Current keypad popup, replaced on each showKeyBoard call. NUM_ID is indexed by digit, so
     * num_0 sits at index 0. VIEW_ID lists the six dot views and sets the size of the dot array.
     */
    private PopupWindow keyBoard;
    final int NUM_ID[] = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7
            , R.id.num_8, R.id.num_9};
    final int VIEW_ID[] = {R.id.password_1, R.id.password_2, R.id.password_3, R.id.password_4, R.id.password_5, R.id.password_6};

    /**
     * Closes any previous keypad before showing a new full-width one at the bottom. The keypad is
     * not focusable, while the password popup above it is.
     */
    private void showKeyBoard(final ImageView show[]) {
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (LAYOUT_INFLATER_SERVICE);// 利用layoutInflater获得View
        View view = inflater.inflate(R.layout.popup_key_board, null);

        if (keyBoard != null && keyBoard.isShowing()) {
            keyBoard.dismiss();
        }
        keyBoard = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);

        keyBoard.setFocusable(false);
        keyBoard.showAtLocation(tv_money, Gravity.BOTTOM, 0, 0);//设置layout在PopupWindow中显示的位置


        for (int i = 0; i < NUM_ID.length; i++) {
            // The loop index is captured as the digit. "password += digit" appends its decimal
            // text, so tapping num_3 then num_7 gives "37".
            final int digit = i;
            view.findViewById(NUM_ID[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    password += digit;
                    // Fills the leftmost dot whose tag is null or false, then stops.
                    for (ImageView point : show) {
                        if (point.getTag() == null || !(Boolean) point.getTag()) {
                            point.setImageResource(R.drawable.point);
                            point.setTag(true);
                            break;
                        }
                    }

                    // On the sixth digit, for example "123456", the order is submitted at once
                    // with the current payWay. Both popups are then closed, and the password
                    // popup's dismiss listener resets password to empty.
                    if (password.length() == 6) {
                        showLoadingView(null, null, false);

                        if (faceOrderPresenter == null) faceOrderPresenter = new FaceOrderPresenter(RedPacketActivity.this);
                        faceOrderPresenter.order(payWay);

                        keyBoard.dismiss();
                        popupWindow.dismiss();
                    }
                }
            });
        }

        // Delete removes the last digit and clears the rightmost filled dot. When password is
        // already empty it returns without touching the dots.
        view.findViewById(R.id.num_x).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (password.length() > 0) {
                    password = password.substring(0, password.length() - 1);
                } else {
                    return;
                }
                for (int i = show.length - 1; i >= 0; i--) {
                    if (show[i].getTag() != null && (Boolean) show[i].getTag()) {
                        show[i].setImageBitmap(null);
                        show[i].setTag(false);
                        break;
                    }
                }
            }
        });

        // Closes only the keypad. The password popup and the digits typed so far remain.
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyBoard.dismiss();
            }
        });

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window: 0.5 while a popup dims it, 1 to restore.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Shows the pay-way picker with the current payWay marked. Each choice sets payWay and updates
     * the label and icon of the password popup's row. It shows the keypad area and hides the
     * confirm button for wallet, and does the reverse for Alipay and WeChat. The local popupWindow
     * shadows the field, so a choice closes only the picker.
     */
    private void showPayWay(final TextView tv_payway, final ImageView iv_payway) {
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (LAYOUT_INFLATER_SERVICE);// 利用layoutInflater获得View
        View view = inflater.inflate(R.layout.popup_pay_way, null);

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);// 设置PopupWindow可获得焦点
        popupWindow.showAtLocation(tv_money, Gravity.CENTER, 0, 0);


        ImageView iv_wallet = (ImageView) view.findViewById(R.id.iv_wallet);
        ImageView iv_alipay = (ImageView) view.findViewById(R.id.iv_alipay);
        ImageView iv_wechat = (ImageView) view.findViewById(R.id.iv_wechat);

        if (payWay == 0) {
            iv_wallet.setImageResource(R.drawable.select_choice);
        } else if (payWay == 1) {
            iv_alipay.setImageResource(R.drawable.select_choice);
        } else if (payWay == 2) {
            iv_wechat.setImageResource(R.drawable.select_choice);
        }

        ((TextView) view.findViewById(R.id.tv_money)).setText(FacePayActivity.money + "");

        view.findViewById(R.id.ll_wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row label is set to the wallet-balance text, and the password entry area
                // replaces the confirm button.
                payWay = 0;
                tv_payway.setText("余额");
                iv_payway.setImageResource(R.drawable.pay_change2);

                ll_keyboard.setVisibility(View.VISIBLE);
                btn_pop_ok.setVisibility(View.GONE);

                popupWindow.dismiss();
            }
        });

        view.findViewById(R.id.ll_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWay = 1;
                tv_payway.setText("支付宝");
                iv_payway.setImageResource(R.drawable.alipay);

                ll_keyboard.setVisibility(View.GONE);
                btn_pop_ok.setVisibility(View.VISIBLE);


                popupWindow.dismiss();
            }
        });

        view.findViewById(R.id.ll_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * These overrides supply the context, activity, request queue and callback interface that the
     * presenters read from this view.
     */
    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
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
    protected String getActivityName() {
        return "走脸红包";
    }

    /**
     * Builds the order request from the launch extra and the current inputs, using a raw HashMap.
     * pay_type is payWay as text; for example, payWay 1 gives "1". pay_password is the typed
     * digits, which stay empty for Alipay or WeChat unless keypad digits were entered. An empty
     * message is replaced by the same default greeting used in the result.
     */
    @Override
    public Map<String, String> getFaceOrderParams() {
        Map map = new HashMap();
        map.put(MENBER_ID, getIntent().getStringExtra(MENBER_ID));
        map.put("price", et_money.getText().toString());
        map.put("pay_type", payWay + "");
        map.put("pay_password", password);
        map.put("message", et_message.length() > 0 ? et_message.getText().toString() : "恭喜发财，大吉大利");
        return map;
    }

    @Override
    public String getFaceOrderPostUrl() {
        // Order endpoint taken from the application's URL holder.
        return app.httpUrl.fl_red_packets_send;
    }

    @Override
    public void orderSuccess(final OrderInfo orderInfo, String content, int payWay) {
        FacePayActivity.orderInfo = orderInfo;
        switch (payWay) {
            case 0:
                showToastMsgShort("支付成功");

                // Result extras: the packet id, amount text, message or default greeting, and
                // IS_FRIEND, which is true only when getIs_friend() is 1.
                Intent intent = new Intent();
                intent.putExtra(RED_PACKET_ID, orderInfo.getId());
                intent.putExtra(MONEY, et_money.getText().toString());
                intent.putExtra(MESSAGE, et_message.length() > 0 ? et_message.getText().toString() : "恭喜发财，大吉大利");
                intent.putExtra(IS_FRIEND, orderInfo.getIs_friend() == 1);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 1:
                AliPayTools.aliPay(getActivity(), content, new onRequestListener() {
                    @Override
                    public void onSuccess(String sRet) {

                        showToastMsgShort("支付成功");

                        Intent intent = new Intent();
                        intent.putExtra(RED_PACKET_ID, orderInfo.getId());
                        intent.putExtra(MONEY, et_money.getText().toString());
                        intent.putExtra(MESSAGE, et_message.length() > 0 ? et_message.getText().toString() : "恭喜发财，大吉大利");
                        intent.putExtra(IS_FRIEND, orderInfo.getIs_friend() == 1);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(String sRet) {

                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(sRet, "8000")) {
                            showToastMsgShort("支付结果确认中");
                        } else if (TextUtils.equals(sRet, "8000")) {
                            showToastMsgShort("支付结果确认中");
                        } else if (TextUtils.equals(sRet, "6001")) {
                            showToastMsgShort("支付取消");
                        } else if (TextUtils.equals(sRet, "6002")) {
                            // 网络连接出错
                            showToastMsgShort("网络异常");
                        } else if (TextUtils.equals(sRet, "5000")) {
                            // 重复请求
                            showToastMsgShort("重复请求");
                        } else {
                            // 其它失败原因
                            showToastMsgShort("支付宝支付失败");
                        }
                    }
                });
                break;
            case 2:
                // The payment content from the order is passed to the WeChat helper with the given
                // app id. Success returns the same result extras as the wallet path, without a
                // toast. Any error shows a single failure toast.
                WechatPayTools.doWXPay(getContext(), getBaseInterface(), "WECHAT_APP_ID_PLACEHOLDER", content, new onRequestListener() {
                    @Override
                    public void onSuccess(String sRet) {
                        Intent intent = new Intent();
                        intent.putExtra(RED_PACKET_ID, orderInfo.getId());
                        intent.putExtra(MONEY, et_money.getText().toString());
                        intent.putExtra(MESSAGE, et_message.length() > 0 ? et_message.getText().toString() : "恭喜发财，大吉大利");
                        intent.putExtra(IS_FRIEND, orderInfo.getIs_friend() == 1);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(String sRet) {
                        showToastMsgShort("支付失败");
                    }

                });
                break;
            default:
                break;
        }
    }

    @Override
    public void orderFailed() {

    }

    @Override
    public String getVerifyPasswordPostUrl() {
        return app.httpUrl.fl_ispassword_url;
    }

    @Override
    public void getPasswordSuccess(int is_password) {
        if (is_password == 1) {
            User user = app.getLoginUser();
            user.setIs_paypassword(is_password);
            app.setLoginUser(user);
        } else {
            ResetPayPasswdActivity.newIntent(RedPacketActivity.this, false, true);

        }
    }

    @Override
    public void getPasswordFailed() {

    }
}
