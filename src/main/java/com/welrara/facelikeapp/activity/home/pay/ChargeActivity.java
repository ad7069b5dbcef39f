/*
 * Runs a charge screen where the signed-in user enters an amount and the paying party types a
 * six-digit password on an on-screen keypad to complete the charge. Tapping btn_ok checks the
 * amount and opens the password popup, which opens the keypad. The sixth digit hands off to
 * FaceOrderPresenter, which reads this activity through the IFaceOrderView methods. orderSuccess
 * then chooses the outcome from the payWay code. The fields password, payWay, keyBoard and
 * popupWindow are shared between these steps, and the result is also written to the static
 * FacePayActivity.orderInfo and payAns for the success popup.
 */
package com.welrara.facelikeapp.activity.home.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收款界面
 */
@ContentView(R.layout.activity_charge)
public class ChargeActivity extends UserBaseActivity
    implements IFaceOrderView
{
    
    @ViewInject(R.id.btn_ok)
    private Button btn_ok;
    @ViewInject(R.id.et_money)
    private EditText et_money;
    @ViewInject(R.id.iv_photo)
    private RoundedImageView iv_photo;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    /**
     * Keypad popup; kept as a field so the password popup's back button and dismiss listener can
     * close it, and so showKeyBoard can tell whether it is already showing.
     */
    private PopupWindow keyBoard;
    private PopupWindow popupWindow;
    /**
     * Sent as pay_type with each order; nothing in this class changes it from 0.
     */
    private int payWay = 0;
    /**
     * Digits entered so far, at most six; reset to "" whenever the password popup is dismissed, so
     * each popup starts from an empty entry.
     */
    private String password = "";
    private FaceOrderPresenter faceOrderPresenter = null;
    private String face = null;
    private String name = null;
    /**
     * Taken from the launching intent and sent as menber_id; it falls back to 0 when the extra is
     * absent.
     */
    private int menber_id;
    
    @Override
    protected void initView()
    {
        enableSupportActionBar();
        face = getIntent().getStringExtra("imageUrl");
        name = getIntent().getStringExtra("name");
        tv_name.setText(name);
        ImageLoaders.loadImage(face, iv_photo, R.drawable.default_avatar, R.drawable.default_avatar, this);
        menber_id = getIntent().getIntExtra("menber_id", 0);
        et_money.setFocusable(true);
        et_money.setFocusableInTouchMode(true);
        // The focus flags above keep the amount field editable by touch.
        LanUtil.setMoney(et_money);
        et_money.addTextChangedListener(new TextWatcher()
        {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // Only changes the button's look; onViewClick still checks the amount on every
                // tap, so an enabled-looking button does not guarantee a valid amount.
                if (s.length() > 0)
                {
                    btn_ok.setTextColor(Color.WHITE);
                    btn_ok.setBackgroundResource(R.drawable.shape_normal);
                }
                else
                {
                    btn_ok.setTextColor(0xFFB7B7B7);
                    btn_ok.setBackgroundResource(R.drawable.shape_noclick);
                }
            }
        });
    }
    
    @Override
    protected String getActivityName()
    {
        return getString(R.string.page_charge);
    }
    
    @Override
    protected Context getContext()
    {
        return this;
    }
    
    @Override
    public RequestQueue getRequestQueue()
    {
        return mRequestQueue;
    }
    
    @Override
    public Map<String, String> getFaceOrderParams()
    {
        // Builds the order request from the current screen state, so it must be read after the
        // password holds six digits. Example: menber_id 42, amount "12.5" and payWay 0 give type
        // "2", menber_id "42", price "12.5", pay_type "0" and pay_password equal to the six
        // entered digits.
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("menber_id", "" + menber_id);
        params.put("price", et_money.getText().toString());
        params.put("pay_type", "" + payWay);
        params.put("pay_password", password);
        return params;
    }
    
    @Override
    public String getFaceOrderPostUrl()
    {
        return app.httpUrl.fl_pay_transfer_url;
    }
    
    @Override
    public void orderSuccess(OrderInfo tempOrderInfo, String info, int payWay)
    {
        // Stored before branching so showSuccess, which reads FacePayActivity.orderInfo, sees this
        // order in every branch.
        FacePayActivity.orderInfo = tempOrderInfo;
        switch (payWay)
        {
            // Code 0 completes at once with payAns 1. Code 1 hands info to AliPayTools and code 2
            // hands it to WechatPayTools, and both set payAns 2 on success. Any other code does
            // nothing.
            case 0:
                showToastMsgShort("收款成功");
                FacePayActivity.payAns = 1;
                showSuccess(false);
                break;
            case 1:
                AliPayTools.aliPay(getActivity(), info, new onRequestListener()
                {
                    @Override
                    public void onSuccess(String info)
                    {
                        showToastMsgShort("收款成功");
                        FacePayActivity.payAns = 2;
                        showSuccess(false);
                    }
                    
                    @Override
                    public void onError(String info)
                    {
                        // Codes 8000, 6001, 6002 and 5000 only show a toast and leave payAns and
                        // the popups untouched. Any other code sets payAns to 3 and opens the
                        // failure popup.
                        if (TextUtils.equals(info, "8000"))
                        {
                            showToastMsgShort("支付结果确认中");
                        }
                        else if (TextUtils.equals(info, "8000"))
                        {
                            showToastMsgShort("支付结果确认中");
                        }
                        else if (TextUtils.equals(info, "6001"))
                        {
                            showToastMsgShort("支付取消");
                        }
                        else if (TextUtils.equals(info, "6002"))
                        {
                            showToastMsgShort("网络异常");
                        }
                        else if (TextUtils.equals(info, "5000"))
                        {
                            showToastMsgShort("重复请求");
                        }
                        else
                        {
                            showToastMsgShort("支付宝支付失败");
                            FacePayActivity.payAns = 3;
                            showError();
                        }
                    }
                });
                break;
            case 2:
                WechatPayTools.doWXPay(getContext(), getBaseInterface(), "YOUR_WECHAT_APP_ID", info, new onRequestListener()
                {
                    @Override
                    public void onSuccess(String info)
                    {
                        FacePayActivity.payAns = 2;
                        showSuccess(false);
                    }
                    
                    @Override
                    public void onError(String error)
                    {
                        FacePayActivity.payAns = 3;
                        showError();
                    }
                });
                break;
            default:
                break;
        }
    }
    
    @Override
    public void orderFailed()
    {
        
    }
    
    @Override
    public Activity getActivity()
    {
        return this;
    }
    
    @Override
    public BaseInterface getBaseInterface()
    {
        return this;
    }
    
    // 订单支付成功后处理逻辑
    private void showSuccess(boolean isPayment)
    {
        // Exceptions while building the popup are swallowed, so a failure here shows nothing to
        // the user.
        try
        {
            LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.popup_pay_success, null);
            final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.showAtLocation(tv_name, Gravity.CENTER, 0, 0);
            // The screen is dimmed while the popup is up and brought back to full opacity in the
            // dismiss listener. Any other way of closing the popup must still go through dismiss,
            // or the screen stays dim.
            setBackgroundAlpha(0.5f);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                
                @Override
                public void onDismiss()
                {
                    setBackgroundAlpha(1f);
                }
            });
            //退出
            view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    popupWindow.dismiss();
                }
            });
            // Every caller in this class passes false, so the title here always reads as a
            // received payment.
            if (isPayment)
            {
                ((TextView)view.findViewById(R.id.tv_title)).setText("付款成功");
            }
            else
            {
                ((TextView)view.findViewById(R.id.tv_title)).setText("收款成功");
            }
            final OrderInfo orderInfo = FacePayActivity.orderInfo;
            view.findViewById(R.id.btn_bill).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    PayInfoActivity.newIntent(ChargeActivity.this, orderInfo.getId());
                }
            });
            // A missing order closes the popup straight after showing it and points the user to
            // the order list instead of filling in the receipt fields.
            if (orderInfo == null)
            {
                popupWindow.dismiss();
                showToastMsgShort("凭证生成失败,请前往订单查看");
                return;
            }
            ((TextView)view.findViewById(R.id.tv_money)).setText("" + orderInfo.getPay_price());
            ((TextView)view.findViewById(R.id.tv_name)).setText(orderInfo.getNickname());
            ((TextView)view.findViewById(R.id.tv_time)).setText(orderInfo.getPay_date());
            ImageLoaders.loadImage(orderInfo.getHeadimgurl(), (ImageView)view.findViewById(R.id.iv_head), R.drawable.default_image,
                R.drawable.default_image, this);
        }
        catch (Exception e)
        {
        }
    }
    
    // 订单支付失败后处理逻辑
    private void showError()
    {
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popup_pay_failed, null);
        final PopupWindow popupWindow = new PopupWindow(view,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Anchored to tv_name only because showAtLocation needs a view attached to the window;
        // Gravity.CENTER places it in the middle of the screen.
        popupWindow.showAtLocation(tv_name, Gravity.CENTER, 0, 0);
        setBackgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            
            @Override
            public void onDismiss()
            {
                setBackgroundAlpha(1f);
            }
        });
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
            }
        });
        // btn_finish closes the whole activity, while btn_back only closes the popup and leaves
        // the amount for another try.
        view.findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        view.findViewById(R.id.btn_bill).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
    }
    
    private void showPopuWindow()
    {
        // The system keyboard is hidden first so it does not cover the custom digit keypad that
        // opens at the end of this method.
        LanUtil.hide_keyboard_from(ChargeActivity.this, et_money);
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popup_input_password_charge, null);
        // The pay-way row is hidden, so its click listener below is never reachable and payWay
        // keeps its value.
        view.findViewById(R.id.ll_payway).setVisibility(View.GONE);
        popupWindow = new PopupWindow(view,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundAlpha(0.5f);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(tv_name, Gravity.TOP, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            
            @Override
            public void onDismiss()
            {
                // Clearing the password here means any way of closing the popup, including a
                // completed order, discards the typed digits, and the keypad is closed with it.
                password = "";
                setBackgroundAlpha(1f);
                if (keyBoard != null && keyBoard.isShowing())
                {
                    keyBoard.dismiss();
                }
            }
        });
        // Holds the six dot images in VIEW_ID order; the keypad fills them left to right and the
        // delete key clears them right to left.
        final ImageView[] show = new ImageView[VIEW_ID.length];
        for (int i = 0; i < show.length; i++)
        {
            show[i] = (ImageView)view.findViewById(VIEW_ID[i]);
        }
        ImageLoaders.loadImage(face, (ImageView)view.findViewById(R.id.iv_pay), R.drawable.default_avatar, R.drawable.default_avatar, this);
        ImageLoaders.loadImage(app.getLoginUser().getHeadimgurl(), (ImageView)view.findViewById(R.id.iv_charge), R.drawable.default_avatar,
            R.drawable.default_avatar,
            this);
        ((TextView)view.findViewById(R.id.tv_charge_name)).setText(app.getLoginUser().getNickname());
        ((TextView)view.findViewById(R.id.tv_pay_name)).setText(name);
        ((TextView)view.findViewById(R.id.tv_money)).setText(et_money.getText());
        // Tapping the password area reopens the keypad after its own back button has hidden it;
        // showKeyBoard ignores the tap while the keypad is already showing.
        view.findViewById(R.id.ll_keyboard).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showKeyBoard(show);
            }
        });
        //返回
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (keyBoard != null && keyBoard.isShowing())
                {
                    keyBoard.dismiss();
                }
                popupWindow.dismiss();
            }
        });
        //重置密码
        view.findViewById(R.id.btn_to_reset).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ResetPayPasswdActivity.newIntent(ChargeActivity.this, false, true);
            }
        });
        //choose payway
        view.findViewById(R.id.ll_payway).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            
            }
        });
        showKeyBoard(show);
    }
    
    /**
     * Changes the alpha of the whole activity window, which is how the popups dim the content
     * behind them.
     */
    public void setBackgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
    
    /**
     * Ten digit keys, matched by index to a shuffled digit list in showKeyBoard.
     */
    final int[] NUM_ID = new int[]{R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9};
    /**
     * Six dot slots; their count matches the six-digit length at which the order is sent.
     */
    final int[] VIEW_ID = new int[]{R.id.password_1, R.id.password_2, R.id.password_3, R.id.password_4, R.id.password_5, R.id.password_6};
    
    /**
     * Builds a new keypad each time it opens, with no focus so the popup underneath stays in
     * charge of input. Each opening has its own digit layout.
     */
    private void showKeyBoard(final ImageView[] show)
    {
        if (keyBoard != null && keyBoard.isShowing())
        {
            return;
        }
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popup_key_board, null);
        keyBoard = new PopupWindow(view,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without focus the keypad does not take touches or back presses away from the password
        // popup, which stays interactive.
        keyBoard.setFocusable(false);
        keyBoard.showAtLocation(tv_name, Gravity.BOTTOM, 0, 0);
        // The digits 0 to 9 are shuffled so the keys change place each time the keypad opens. For
        // example, if the shuffle gives [7, 2, 9, ...], key num_0 shows 7 and pressing it appends
        // 7 to password.
        final int[] result = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        final List<Integer> list = new ArrayList<Integer>();
        for (int r : result)
        {
            list.add(r);
        }
        Collections.shuffle(list);
        for (int i = 0; i < NUM_ID.length; i++)
        {
            TextView tv = ((TextView)view.findViewById(NUM_ID[i]));
            tv.setText(list.get(i) + "");
            final int finalI = i;
            tv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    password += list.get(finalI);
                    for (ImageView imageView : show)
                    {
                        // The tag marks a dot as filled; the first untagged or false-tagged dot
                        // gets the point image.
                        if (imageView.getTag() == null || !(Boolean)imageView.getTag())
                        {
                            imageView.setImageResource(R.drawable.point);
                            imageView.setTag(true);
                            break;
                        }
                    }
                    // On the sixth digit the order is placed and both popups are closed. Closing
                    // the password popup clears password, so the request must be built inside
                    // order() before those dismiss calls. The presenter is created on first use
                    // and then reused for later orders.
                    if (password.length() == 6)
                    {
                        showLoadingView(null, null, false);
                        if (faceOrderPresenter == null)
                        {
                            faceOrderPresenter = new FaceOrderPresenter(ChargeActivity.this);
                        }
                        faceOrderPresenter.order(payWay);
                        keyBoard.dismiss();
                        popupWindow.dismiss();
                    }
                }
            });
        }
        //delete
        view.findViewById(R.id.num_x).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Deleting with no digits does nothing. Otherwise the last digit is dropped, and
                // the rightmost filled dot is cleared by scanning down from index 5.
                int length = password.length();
                if (length > 0)
                {
                    password = password.substring(0, length - 1);
                }
                else
                {
                    return;
                }
                int i = show.length - 1;
                while (i >= 0)
                {
                    if (show[i].getTag() != null && (Boolean)show[i].getTag())
                    {
                        show[i].setImageBitmap(null);
                        show[i].setTag(false);
                        break;
                    }
                    i--;
                }
                
            }
        });
        //返回
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only the keypad closes; the password popup and the digits typed so far remain.
                keyBoard.dismiss();
            }
        });
    }
    
    @OnClick({R.id.btn_ok})
    public void onViewClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_ok:
                try
                {
                    // The amount must parse as a number greater than 0. Text that does not parse,
                    // such as ".", throws and gets the enter-amount toast.
                    if (et_money.length() > 0 && Double.valueOf(et_money.getText().toString()) > 0)
                    {
                        // The popup is shown before the toast asks the payer for the password.
                        // Moving focus to the button takes it off the amount field.
                        showPopuWindow();
                        showToastMsgLong("请让付款方输入密码");
                        btn_ok.requestFocus();
                    }
                    else
                    {
                        showToastMsgShort("请输入金额");
                    }
                }
                catch (Exception e)
                {
                    showToastMsgShort("请输入金额");
                }
                break;
            default:
                break;
        }
    }
}
