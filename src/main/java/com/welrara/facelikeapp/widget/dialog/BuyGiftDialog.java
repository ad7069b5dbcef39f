/*
 * Shows the same full-screen gift purchase form as the store variant, with a balance check before
 * buying. The user's coin balance lives in the static money field, shared by every instance and
 * fetched through a UserInfoPresenter only while it is still 0. Either initData (from a Gift) or
 * setData (from a store list item) fills the views and unit price, after show() has run onCreate.
 * On buy, the quantity and the displayed total are checked against the balance: a shortfall opens
 * an error panel whose OK button starts the recharge screen, otherwise the BuyGiftPresenter
 * carries out the purchase and buySuccess closes the dialog.
 */
package com.welrara.facelikeapp.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.wallet.recharge.RechargeDefualtListActivity;
import com.welrara.facelikeapp.app.FaceLikeApplication;
import com.welrara.facelikeapp.bean.Gift;
import com.welrara.facelikeapp.bean.GiftStoreInfo;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.BuyGiftPresenter;
import com.welrara.facelikeapp.mvp.presenter.UserInfoPresenter;
import com.welrara.facelikeapp.mvp.view.IBuyGiftView;
import com.welrara.facelikeapp.mvp.view.IUserInfoView;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：购买礼物弹窗
 */

public class BuyGiftDialog extends Dialog implements IBuyGiftView, IUserInfoView {

    private BuyGiftPresenter buyGiftPresenter = null;
    private Handler handler = null;
    private Runnable mRunnable;
    private Activity context;
    public View view;
    //定义一个窗口
    private Window win;
    //定义一个LayoutParams
    private WindowManager.LayoutParams lp;
    private ImageView image_gift_image;
    private Button iamge_less, iamge_plus;
    private EditText editext_buy_num;
    private TextView txtview_gift_name, txtview_price;
    private int overplus;
    private  String false_id;
    private FaceLikeApplication app;
    private RequestQueue mRequestQueue;
    private BaseInterface baseInterface;
    private LinearLayout ll_error;
    private Gift giftinfo;
    /**
     * Price of one item; the watcher multiplies it by the quantity to get the total shown.
     */
    private int unitPrice;
    /** 用户金钱*/
    public static int money;


    public BuyGiftDialog(Activity context, FaceLikeApplication app, RequestQueue mRequestQueue, BaseInterface baseInterface) {
        super(context, R.style.theme_dialog);
        this.context = context;
        this.app = app;
        this.baseInterface = baseInterface;
        this.mRequestQueue = mRequestQueue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_buy_gift, null);
        win = BuyGiftDialog.this.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        buyGiftPresenter=new BuyGiftPresenter(this);
        setCanceledOnTouchOutside(false);
        setContentView(view);
        initViews();
        handler = new Handler();
    }

    private void initViews() {
        image_gift_image = (ImageView) findViewById(R.id.image_gift_image);
        iamge_less = (Button) findViewById(R.id.iamge_less);
        iamge_plus = (Button) findViewById(R.id.iamge_plus);
        editext_buy_num = (EditText) findViewById(R.id.editext_buy_num);
        txtview_gift_name = (TextView) findViewById(R.id.txtview_gift_name);
        txtview_price = (TextView) findViewById(R.id.txtview_price);
        ll_error= (LinearLayout) findViewById(R.id.ll_error);


        findViewById(R.id.llayout_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // overplus can be 0 here when the user typed "0", because the watcher below only
                // warns and leaves the text as typed.
                if(overplus<1){
                    baseInterface.showToastMsgShort("至少要购买1个以上");
                    return;
                }
                // Compares against the total shown on screen, not a recomputed value. Example:
                // with 50 coins, unit price 20 and quantity 3 the total reads 60, so the error
                // panel opens instead of buying.
                if(money>=Integer.parseInt(txtview_price.getText().toString())){

                    buyGiftPresenter.onBuy();
                }else{

                    ll_error.setVisibility(View.VISIBLE);
                }
            }
        });

        findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the recharge list screen and hides the error panel, leaving the purchase
                // dialog open underneath.
                Intent intent = new Intent(context, RechargeDefualtListActivity.class);
                context.startActivity(intent);
                ll_error.setVisibility(View.GONE);
            }
        });

        // Cancel and close both only hide the error panel and leave the purchase form as it was.
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_error.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_error.setVisibility(View.GONE);
            }
        });

        iamge_less.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overplus--;
                editext_buy_num.setText(overplus+"");
            }
        });
        iamge_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overplus++;
                editext_buy_num.setText(overplus+"");
            }
        });
        editext_buy_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the store variant, this watcher does not rewrite the text; an empty or
                // zero quantity just warns and disables minus, and the buy click rejects a zero.
                String input=editext_buy_num.getText().toString().trim();
                if("".equals(input)){
                    input="0";
                }
                overplus=Integer.valueOf(input);
                if(overplus<1){
                    baseInterface.showToastMsgShort("至少要购买1个以上");
                    iamge_less.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is treated as quantity 1, and since afterTextChanged runs after
                // onTextChanged, overplus ends at 1, so buying with an empty field orders one
                // item.
                String input=s.toString();
                if("".equals(input)){
                    input="1";
                }
                overplus=Integer.valueOf(input);
                if(overplus<=1){
                    iamge_less.setEnabled(false);
                }else {
                    iamge_less.setEnabled(true);
                }
                // Total = unit price × quantity. The unit price is assigned by initData or setData
                // before they change the quantity text.
                txtview_price.setText(unitPrice*overplus+"");
            }
        });
        // Fetches the balance only when none is known; because 0 also stands for a real empty
        // balance, such a user triggers the request each time the dialog is created.
        if (money==0){
            UserInfoPresenter presenter = new UserInfoPresenter(this);
            presenter.userInfo();
        }
    }

    public void initData(Gift gift) {
        // Assigned before setText("1") below, because that call triggers the watcher, which reads
        // the unit price.
        this.giftinfo=gift;
        unitPrice=gift.getPrice();
        ImageLoaders.loadImage(gift.getFile_path(), image_gift_image, R.drawable.default_image, R.drawable.default_image, context);
        txtview_gift_name.setText(gift.getGood_name());
        editext_buy_num.setText("1");
        // Writes the same value the watcher just computed for quantity 1.
        txtview_price.setText(gift.getPrice()+"");
        false_id=gift.getFalse_id()+"";
        txtview_gift_name.setVisibility(View.VISIBLE);
        findViewById(R.id.view_min).setVisibility(View.VISIBLE);
        findViewById(R.id.view_buttom).setVisibility(View.VISIBLE);
        findViewById(R.id.llayout_success).setVisibility(View.GONE);
    }

    public void setData(GiftStoreInfo.DataBean.ListBean bean) {
        ImageLoaders.loadImage(bean.getFile_path(), image_gift_image, R.drawable.default_image, R.drawable.default_image, context);
        txtview_gift_name.setText(bean.getGood_name());
        // Unlike initData, this does not store the item in giftinfo.
        unitPrice=bean.getPrice();
        editext_buy_num.setText("1");
        txtview_price.setText(bean.getPrice()+"");
        false_id=bean.getFalse_id()+"";
        txtview_gift_name.setVisibility(View.VISIBLE);
        findViewById(R.id.view_min).setVisibility(View.VISIBLE);
        findViewById(R.id.view_buttom).setVisibility(View.VISIBLE);
        findViewById(R.id.llayout_success).setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (handler != null && mRunnable != null) {
            handler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public BaseInterface getBaseInterface() {
        return baseInterface;
    }

    @Override
    public Activity getActivity() {
        return context;
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public Map<String, String> getBuyGiftParams() {
        Map<String,String> params=new HashMap<>();
        params.put("false_id",false_id);
        params.put("overplus",overplus+"");
        return params;
    }

    @Override
    public String getBuyGiftPostUrl() {
        return app.httpUrl.fl_goodsfalse_addgitfs;
    }

    @Override
    public void buySuccess() {

        // Closes right away, with no success panel and no delayed close.
        dismiss();
    }

    @Override
    public void buyFailed() {

    }

    @Override
    public String getUserInfoPostUrl() {
        return app.httpUrl.fl_userinfo_url;
    }

    @Override
    public void userInfoSuccess(User info) {

        if (info!=null){
            // Total coins become the balance used by the buy check.
            money=info.getTotal_coin();
        }
    }

    @Override
    public void userInfoFailed() {

    }

    @Override
    public Map<String, String> getUserInfoParams() {
        return null;
    }

}
