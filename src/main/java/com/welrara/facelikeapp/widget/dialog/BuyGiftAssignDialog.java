/*
 * Lets the user pick how many of one gift-store item to buy, keeps the shown total equal to unit
 * price times quantity, and hands the purchase to a BuyGiftPresenter that holds this dialog as its
 * IBuyGiftView. setData fills the views for one item and must follow show(), since the views are
 * looked up in onCreate. The buy area then calls the presenter, and this dialog supplies the item
 * id, quantity, request queue and post URL through its view methods. On buySuccess the form is
 * swapped for a success panel and a delayed task closes the dialog after three seconds, which
 * dismiss cancels if the user closes it sooner.
 */
package com.welrara.facelikeapp.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.app.FaceLikeApplication;
import com.welrara.facelikeapp.bean.GiftStoreInfo;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.BuyGiftPresenter;
import com.welrara.facelikeapp.mvp.view.IBuyGiftView;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：购买礼物弹窗
 */

public class BuyGiftAssignDialog extends Dialog implements IBuyGiftView {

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
    /**
     * Current quantity; the minus and plus buttons and the text watcher all write it, and
     * getBuyGiftParams sends it.
     */
    private int overplus;
    private String false_id;
    private FaceLikeApplication app;
    private RequestQueue mRequestQueue;
    /**
     * Item set by setData; the text watcher reads its price on every edit, so setData assigns it
     * before writing the quantity text.
     */
    private GiftStoreInfo.DataBean.ListBean mListBean;
    private BaseInterface baseInterface;

    public BuyGiftAssignDialog(Activity context, FaceLikeApplication app, RequestQueue mRequestQueue, BaseInterface baseInterface) {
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
        win = BuyGiftAssignDialog.this.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        buyGiftPresenter = new BuyGiftPresenter(this);
        setCanceledOnTouchOutside(false);
        setContentView(view);
        initViews();
        // Created on the thread running onCreate, so the delayed auto-close runs on that thread's
        // looper.
        handler = new Handler();
    }

    private void initViews() {
        image_gift_image = (ImageView) findViewById(R.id.image_gift_image);
        iamge_less = (Button) findViewById(R.id.iamge_less);
        iamge_plus = (Button) findViewById(R.id.iamge_plus);
        editext_buy_num = (EditText) findViewById(R.id.editext_buy_num);
        txtview_gift_name = (TextView) findViewById(R.id.txtview_gift_name);
        txtview_price = (TextView) findViewById(R.id.txtview_price);

        findViewById(R.id.llayout_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyGiftPresenter.onBuy();
            }
        });

        findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        iamge_less.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going below 1 is caught by the text watcher when the new text is set: a quantity
                // of 1 becomes "0", which the watcher turns back into "1".
                overplus--;
                editext_buy_num.setText(overplus + "");
            }
        });
        iamge_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overplus++;
                editext_buy_num.setText(overplus + "");
            }
        });
        editext_buy_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field counts as 0 here, so clearing it shows the at-least-one warning
                // and resets the text to "1"; that setText re-enters this watcher with "1", which
                // passes the check.
                String input = editext_buy_num.getText().toString().trim();
                if ("".equals(input)) {
                    input = "0";
                }
                overplus = Integer.valueOf(input);
                if (overplus < 1) {
                    baseInterface.showToastMsgShort("至少要购买1个以上");
                    editext_buy_num.setText("1");
                    iamge_less.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = editext_buy_num.getText().toString();
                if ("".equals(input)) {
                    input = "1";
                }
                overplus = Integer.valueOf(input);
                if (overplus <= 1) {
                    iamge_less.setEnabled(false);
                } else {
                    iamge_less.setEnabled(true);
                }
                // Keeps the caret after the last digit, since setText from the buttons would
                // otherwise leave it at the start.
                editext_buy_num.setSelection(input.length());
                // Example: a price of 20 and a quantity of 3 show 60.
                txtview_price.setText((mListBean.getPrice() * overplus) + "");
            }
        });
    }

    public void setData(GiftStoreInfo.DataBean.ListBean bean) {
        mListBean=bean;
        ImageLoaders.loadImage(bean.getFile_path(), image_gift_image, R.drawable.default_image, R.drawable.default_image, context);
        txtview_gift_name.setText(bean.getGood_name());
        editext_buy_num.setText("1");
        txtview_price.setText(bean.getPrice() + "");
        // Converted to text because the request parameters are a string map.
        false_id = bean.getFalse_id() + "";
        txtview_gift_name.setVisibility(View.VISIBLE);
        findViewById(R.id.view_min).setVisibility(View.VISIBLE);
        findViewById(R.id.view_buttom).setVisibility(View.VISIBLE);
        // Resets the panels that buySuccess swaps, so a dialog reused for another item shows the
        // purchase form again.
        findViewById(R.id.llayout_success).setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removes a pending auto-close so it cannot fire after the dialog is gone or has been
        // reopened.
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
        Map<String, String> params = new HashMap<>();
        params.put("false_id", false_id);
        params.put("overplus", overplus + "");
        return params;
    }

    @Override
    public String getBuyGiftPostUrl() {
        return app.httpUrl.fl_goodsfalse_addgitfs;
    }

    @Override
    public void buySuccess() {
        if (isShowing()) {
            // INVISIBLE rather than GONE keeps the name's space in the layout while the success
            // panel shows.
            txtview_gift_name.setVisibility(View.INVISIBLE);
            findViewById(R.id.view_min).setVisibility(View.GONE);
            findViewById(R.id.view_buttom).setVisibility(View.GONE);
            findViewById(R.id.llayout_success).setVisibility(View.VISIBLE);
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // Rechecked because the user may have closed the dialog during the
                    // three-second wait.
                    if (isShowing()) {
                        dismiss();
                    }
                }
            };
            handler.postDelayed(mRunnable, 3000);
        }
    }

    @Override
    public void buyFailed() {

    }
}
