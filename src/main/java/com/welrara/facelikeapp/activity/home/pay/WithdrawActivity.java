/*
 * Lets the user withdraw wallet money to a chosen Alipay account. initView shows the balance held
 * in FacePayActivity.money, restores the last chosen account from stored app data, and enables the
 * OK button only while the typed amount fits that balance. onViewClick fills or checks the amount,
 * then passes gates for pay password, face photo, amount and account, rounds the amount and opens
 * a password popup with a six-digit keypad. When six digits are entered,
 * withdrawPresenter.updateArface is called. Presenters answer through the view callbacks here, and
 * these share the fields id, list, password, money and is10.
 */
package com.welrara.facelikeapp.activity.home.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.home.scanface.UploadArFaceActivity;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.activity.user.wallet.withdraw.BindAlipayAccountActivity;
import com.welrara.facelikeapp.adapter.AccountListAdapeter;
import com.welrara.facelikeapp.app.FaceLikeApplication;
import com.welrara.facelikeapp.bean.AlipayAccount;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.ActionPresenter;
import com.welrara.facelikeapp.mvp.presenter.CheckUserAlipayAccountPresenter;
import com.welrara.facelikeapp.mvp.presenter.VerifyPasswordPresenter;
import com.welrara.facelikeapp.mvp.presenter.WithdrawPresenter;
import com.welrara.facelikeapp.mvp.view.IActionView;
import com.welrara.facelikeapp.mvp.view.ICheckUserAlipayAccountView;
import com.welrara.facelikeapp.mvp.view.IVerifyPasswordView;
import com.welrara.facelikeapp.mvp.view.IWithdrawView;
import com.welrara.facelikeapp.nouse.FacePayActivity;
import com.welrara.facelikeapp.util.StrUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_withdraw_alipay)
public class WithdrawActivity extends UserBaseActivity implements IWithdrawView , ICheckUserAlipayAccountView,IActionView,IVerifyPasswordView {
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.et_money)
    private EditText et_money;
    /**
     * The stored account string shown masked in tv_phone. It is replaced when an account is picked
     * in showAccount and cleared after a delete.
     */
    private String lastPhone;
    /**
     * Accounts from the last checkSuccess. The adapter and the item-click handler in showAccount
     * both index into this same list.
     */
    private List<AlipayAccount> list=new ArrayList<>();
    private int lastId;
    /**
     * The account sent with withdraw and delete requests. 0 means none is chosen, which blocks OK,
     * the 10 button and delete.
     */
    private int id=0;
    /**
     * Minimum amount accepted by checkInput. btn_all also uses it as the modulo that drops the
     * fraction of the amount.
     */
    private final int NUM=1;
    private final int NUM_MAX=50000;
    private final int NUM_MIN=1;
    @ViewInject(R.id.btn_ok)
    private Button btn_ok;
    private CheckUserAlipayAccountPresenter checkUserAlipayAccountPresenter=null;
    private WithdrawPresenter withdrawPresenter=null;
    /**
     * Tracks only the digit keypad from showKeyBoard. showAccount declares a local popup of the
     * same name, so the account list never lands here.
     */
    private PopupWindow keyBoard;
    /**
     * Holds whichever popup was shown last: the face-upload prompt or the password popup.
     */
    private PopupWindow popupWindow;
    private boolean isFrist=false;
    /**
     * Set only by the btn_10 branch and reset at the top of every click. uploadSuccess reads it to
     * decide whether to clear the first-withdraw flag.
     */
    private boolean is10=false;
    /**
     * Rounded amount that the password popup shows and bases its fee line on.
     */
    private double money=0.0;

    @Override
    protected void initView() {
        enableSupportActionBar();
        withdrawPresenter=new WithdrawPresenter(this);
        // Formats the balance with two decimals, so 12.5 shows as "12.50".
        tv_money.setText(new DecimalFormat( "0.00").format(FacePayActivity.money));
        // The returned preferences are not kept; the stored values are read through the
        // FaceLikeApplication helpers below.
        getSharedPreferences("data", MODE_PRIVATE);
        lastPhone = FaceLikeApplication.getStringData("ali_name");
        lastId = FaceLikeApplication.getIntData("ali_id");
        // Keeps the first three characters and everything from index 7 on, so "13812345678" shows
        // as "138****5678". Strings of 3 to 7 characters show only the first three plus "****".
        if(lastPhone.length()>2)
            tv_phone.setText(lastPhone.substring(0,3)+"****"+(lastPhone.length()>7?lastPhone.substring(7,lastPhone.length()):""));
        // Starting from the stored id lets a returning user withdraw without opening the account
        // list.
        id=lastId;
        // The button stays disabled until the watcher sees text that fits the balance.
        btn_ok.setEnabled(false);
        btn_ok.setTextColor(0xffb5b5b5);
        btn_ok.setBackgroundResource(R.drawable.shape_noclick);
        isFrist=app.getLoginUser().IsFirstWithdraw();
        if(isFrist)
            findViewById(R.id.btn_10).setVisibility(View.VISIBLE);
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // parseAmount turns unparsable text such as "." into 0, so it never counts as too
                // much. With a balance of 80, typing "100" shows the toast and disables OK.
                if(s.length()>0&&parseAmount(s)>FacePayActivity.money) {
                    showToastMsgShort("您没有这么多钱");
                    btn_ok.setEnabled(false);
                    btn_ok.setTextColor(0xffb5b5b5);
                    btn_ok.setBackgroundResource(R.drawable.shape_noclick);
                }
                else if(!btn_ok.isEnabled()&&s.length()>0){
                    btn_ok.setEnabled(true);
                    btn_ok.setTextColor(0xffffffff);
                    btn_ok.setBackgroundResource(R.drawable.shape_normal);
                }
                else if(btn_ok.isEnabled()&&s.length()==0){
                    btn_ok.setEnabled(false);
                    btn_ok.setTextColor(0xffb5b5b5);
                    btn_ok.setBackgroundResource(R.drawable.shape_noclick);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims the fraction to two digits. For "12.345" the dot is at 2 and 6-2-1 = 3 >
                // 2, so the character at index 5 goes and "12.34" remains. Editing inside
                // afterTextChanged fires the watcher again, so longer pasted fractions are trimmed
                // one character per pass. A leading dot (index 0) or no dot returns at once.
                String contents = s.toString();
                int length = contents.length();
                int index=contents.indexOf(".");
                if (index<=0)return;
                if(length-index-1>2)
                    s.delete(index+3,index+4);
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result triggers a reload; the only request started here is code 2 from the "new
        // account" button. check(true) makes checkSuccess take the first entry directly.
        if(resultCode==RESULT_OK) {
            if(checkUserAlipayAccountPresenter==null)
                checkUserAlipayAccountPresenter=new CheckUserAlipayAccountPresenter(this);
            checkUserAlipayAccountPresenter.check(true);
        }

    }

    @Override
    public Map<String, String> getCheckAplipayParams() {
        // Asks for page 1 with a page size of 10 each time.
        Map<String, String> map = new HashMap<>();
        map.put("curr_page", "1");
        map.put("totle_page", "10");

        return map;
    }

    @Override
    public String getCheckAlipayPostUrl() {
        return app.httpUrl.fl_wallte_getaccount_url;
    }

    /**
     * With isSingle the first account is shown unmasked and becomes the withdraw target, but only
     * if its cartid is non-empty. Otherwise the chooser opens on the new list.
     */
    @Override
    public void checkSuccess(List<AlipayAccount> list1,boolean isSingle) {
        list=list1;
        if(isSingle){
            AlipayAccount alipayAccount=list.get(0);
            if(!StrUtil.isEmpty(alipayAccount.getCartid())) {
                tv_phone.setText(alipayAccount.getCartid());
                id=alipayAccount.getAccount_id();
            }
        }else {
            showAccount();
        }
    }

    @Override
    public void checkFailed(int code) {
        // This code opens the chooser with whatever list is held, which also offers binding a new
        // account. Other failure codes do nothing here.
        if(1402002==code){
            showAccount();
        }
    }

    /**
     * The prompt is neither focusable nor closed by outside touches, so only its buttons end it.
     * Either button dismisses it, and the dismiss listener finishes this screen, also after the
     * upload screen has been started.
     */
    private void showUploadFace(){
        View view= ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_uploadface,null);
        popupWindow=new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView)view.findViewById(R.id.tv_message)).setText("您需要先上传正脸照片即可提现");
        setBackgroundAlpha(0.6f);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(btn_ok, Gravity.CENTER,0,0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(WithdrawActivity.this,UploadArFaceActivity.class);
                intent.putExtra("isSingle",false);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
    }
    @OnClick({R.id.btn_all,R.id.btn_ok,R.id.btn_50,R.id.btn_100,R.id.btn_200,R.id.btn_300,R.id.btn_500,R.id.btn_1000,R.id.btn_account,R.id.btn_10})
    public void onViewClick(View v){
        // Cleared first so that only the btn_10 branch leaves it true. performClick re-enters this
        // method and clears it again.
        is10=false;
        switch (v.getId()){
            case R.id.btn_all:
                // Takes the whole balance, drops the fraction, and if amount plus fee passes the
                // balance subtracts the fee. Balance 105.6 with Rate 2: 105, fee 2.1, 107.1 >
                // 105.6, so 102.9. OK then rounds this again to 102, and since 102 + 2.04 ≤ 105.6
                // it stays 102.
                money=FacePayActivity.money;
                money = money - (money % NUM);
                if (money + money * BalanceMoneyActivity.Rate / 100 > FacePayActivity.money) {
                    money = money - money * BalanceMoneyActivity.Rate / 100;
                }
                et_money.setText(new DecimalFormat( "0.00").format(money));
                // Runs the full OK checks at once instead of only filling the field.
                btn_ok.performClick();
                break;
            case R.id.btn_account:
                if(checkUserAlipayAccountPresenter==null)
                    checkUserAlipayAccountPresenter=new CheckUserAlipayAccountPresenter(this);
                checkUserAlipayAccountPresenter.check(false);
                break;
            case R.id.btn_100:
                // Preset buttons only fill the field when the balance covers them. The watcher
                // then enables OK; nothing is submitted here.
                if(FacePayActivity.money>=100)
                    et_money.setText("100");
                else showToastMsgShort("您没有这么多钱");

                break;
            case R.id.btn_1000:
                if(FacePayActivity.money>=1000)
                    et_money.setText("1000");
                else showToastMsgShort("您没有这么多钱");

                break;
            case R.id.btn_200:
                if(FacePayActivity.money>=200)
                    et_money.setText("200");
                else showToastMsgShort("您没有这么多钱");

                break;
            case R.id.btn_300:
                if(FacePayActivity.money>=300)
                    et_money.setText("300");
                else showToastMsgShort("您没有这么多钱");

                break;
            case R.id.btn_500:
                if(FacePayActivity.money>=500)
                    et_money.setText("500");
                else showToastMsgShort("您没有这么多钱");

                break;
            case R.id.btn_50:
                if(FacePayActivity.money>=50)
                    et_money.setText("50");
                else showToastMsgShort("您没有这么多钱");

                break;
            case R.id.btn_ok:
                // The gates run in this order and each returns early. For the pay-password gate,
                // getPasswordSuccess later replays this click once the server reports a password
                // is set.
                if (!app.getLoginUser().isPaypassword()) {
                    new VerifyPasswordPresenter(this).verifyFace();
                    return;
                }
                if (!app.getLoginUser().isface()) {
                    showUploadFace();
                    return;
                }
                // Rejects text that does not parse and amounts below NUM, for example "0.5".
                if(!checkInput(et_money))
                {
                    showToastMsgShort("单笔提现金额最小1元");
                    return;
                }
                if (id == 0) {
                    showToastMsgShort("请选择提现账号");
                    return;
                }
                // checkInput has already parsed this text, so valueOf does not throw here.
                money=Double.valueOf(et_money.getText().toString());
                // Drops the fraction, so 12.75 becomes 12. If amount plus fee passes the balance,
                // the amount is divided by 1 + Rate/100. Balance 100, input 100, Rate 2: 102 >
                // 100, so 100/1.02 ≈ 98.04, and 98.04 plus its 1.96 fee is about 100. The 100.0
                // keeps the division floating even if Rate is an integer.
                money = money - (money % 1);
                if (money + money * BalanceMoneyActivity.Rate / 100 > FacePayActivity.money) {
                    money = money / (1 + (BalanceMoneyActivity.Rate / 100.0));

                }
                // Writes the final amount back because getWithdrawParams sends the field text, not
                // the money field.
                et_money.setText(new DecimalFormat("0.00").format(money));
                showPopuWindow();
                break;
            // This path skips the pay-password, face and minimum-amount gates of OK. If no account
            // is chosen it returns after filling "10", and is10 stays true until the next click.
            case R.id.btn_10:
                if (FacePayActivity.money < 10) {
                    showToastMsgShort("您没有这么多钱");
                    return;
                }
                is10 = true;
                et_money.setText("10");
                if (id == 0) {
                    showToastMsgShort("请选择提现账号");
                    return;
                }
                money=Double.valueOf(et_money.getText().toString());
                money = money - (money % 1);
                if (money + money * BalanceMoneyActivity.Rate / 100 > FacePayActivity.money) {
                    money = money / (1 + (BalanceMoneyActivity.Rate / 100.0));

                }
                et_money.setText(new DecimalFormat("0.00").format(money));
                showPopuWindow();
                break;
        }
    }
    /**
     * Returns 0 for text Double cannot parse, letting the watcher treat partial input as not too
     * much.
     */
    private double parseAmount(CharSequence s) {
        try {
            return Double.valueOf(s.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    /**
     * False for unparsable text or an amount under NUM. Any amount of at least 1, including
     * fractions, passes.
     */
    private boolean checkInput(EditText et) {
        double num;
        try {
            num = Double.valueOf(et.getText().toString());
        } catch (Exception e) {
            return false;
        }
        if (num < NUM)
            return false;
        else
            return true;

    }

    @Override
    protected String getActivityName() {
        return "提现";
    }

    @Override
    public BaseInterface getBaseInterface() {
        return WithdrawActivity.this;
    }

    @Override
    public Activity getActivity() {
        return WithdrawActivity.this;
    }

    @Override
    protected Context getContext() {
        return WithdrawActivity.this;
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * Sends the keypad password, the chosen account id and the field text, which by now holds the
     * two-decimal amount set before the popup opened.
     */
    @Override
    public Map<String, String> getWithdrawParams() {
        Map map=new HashMap();
        map.put("pay_password",password);
        map.put("account_id", id+"");
        map.put("money",et_money.getText().toString());
        return map;
    }

    @Override
    public String getWithdrawtUrl() {
        return app.httpUrl.fl_wallte_withdraw;
    }

    @Override
    public void uploadSuccess() {
        // Only a withdraw started from the 10 button clears the first-withdraw flag, and the
        // updated user is stored back so the button stays hidden next time.
        if(is10){
            User user = app.getLoginUser();
            user.setIs_first_withdraw(0);
            app.setLoginUser(user);
        }
        showToastMsgShort("提现成功");
        finish();
    }

    @Override
    public void uploadFailed() {

    }

    /**
     * A focusable popup listing list, with lastPhone passed to the adapter. Picking an item saves
     * the account under "ali_name" and "ali_id", which initView reads on the next visit. "New"
     * starts binding with request code 2, handled by onActivityResult, and delete uses the
     * selected id through getActionParams.
     */
    private void showAccount(){
        View view= ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_account,null);
        PopupWindow keyBoard=new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        keyBoard.setFocusable(true);
        setBackgroundAlpha(0.5f);
        keyBoard.showAtLocation(et_money, Gravity.CENTER,0,0);
        ListView lv_main=(ListView)view.findViewById(R.id.lv_main);
       final AccountListAdapeter adapeter=new AccountListAdapeter(this,list,lastPhone);
        lv_main.setAdapter(adapeter);
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                AlipayAccount alipayAccount =list.get(position);
                lastPhone=alipayAccount.getCartid();
                lastId=alipayAccount.getAccount_id();
                id=lastId;
                app.saveData("ali_name",lastPhone);
                app.saveData("ali_id",lastId);
                // Unlike initView, this masking also guards strings of three characters or fewer,
                // which show only "****" plus any tail.
                tv_phone.setText((lastPhone.length()>3?lastPhone.substring(0,3):"")+"****"+(lastPhone.length()>7?lastPhone.substring(7,lastPhone.length()):""));
                keyBoard.dismiss();
            }
        });
        view.findViewById(R.id.btn_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(WithdrawActivity.this, BindAlipayAccountActivity.class);
                startActivityForResult(intent,2);
                keyBoard.dismiss();
            }
        });
        view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(id!=0){
                    new ActionPresenter(WithdrawActivity.this).action(0);
                    keyBoard.dismiss();
                }else
                    showToastMsgShort("没有选中的账户");
            }
        });
        // Restores full window brightness however the list is closed.
        keyBoard.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

    }

    //密码
    private void showPopuWindow(){
        // The six ImageViews named in VIEW_ID are the dots showing how many digits have been
        // typed.
        View view= ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_input_password_wihtdraw,null);
        popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundAlpha(0.5f);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(tv_phone, Gravity.TOP,0,0);
        final ImageView[] show=new ImageView[VIEW_ID.length];
        for(int i=0;i<show.length;i++){
            show[i]=(ImageView) view.findViewById(VIEW_ID[i]);
        }
        view.findViewById(R.id.ll_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the keyboard area reopens the keypad only if it is not already showing,
                // so two keypads never stack.
                if(keyBoard==null||!keyBoard.isShowing())
                    showKeyBoard(show);
            }
        });
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(keyBoard!=null&&keyBoard.isShowing())
                    keyBoard.dismiss();
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.btn_to_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetPayPasswdActivity.newIntent(WithdrawActivity.this,false,false);
            }
        });
       // Closing the popup by any route discards a partly typed password and closes the keypad
       // with it.
       popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                password="";
                setBackgroundAlpha(1f);
                if(keyBoard!=null&&keyBoard.isShowing())
                    keyBoard.dismiss();
            }
        });
        ((TextView)view.findViewById(R.id.tv_money)).setText("¥"+new DecimalFormat( "0.00").format(money));
        // The fee has a floor of 0.10. Amount 3 with Rate 2 gives 0.06, shown as 0.10.
        double fee=money*BalanceMoneyActivity.Rate/100;
        if(fee<0.10)
            fee=0.10;
        ((TextView)view.findViewById(R.id.tv_brokerage)).setText("额外扣除¥"+new DecimalFormat( "0.00").format(fee)+"手续费(费率"+BalanceMoneyActivity.Rate+"%最低0.1元)");
        showKeyBoard(show);
    }
    /**
     * Dims (e.g. 0.5) or restores (1) the whole activity window behind a popup.
     */
    public void setBackgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
    /**
     * Built one digit at a time by the keypad and read by getWithdrawParams. The password popup's
     * dismiss listener empties it.
     */
    private String password="";
    /**
     * The index in NUM_ID is the digit appended, so num_3 adds "3".
     */
    final int[] NUM_ID={R.id.num_0,R.id.num_1,R.id.num_2,R.id.num_3,R.id.num_4,R.id.num_5,R.id.num_6,R.id.num_7,R.id.num_8,R.id.num_9};
    final int[] VIEW_ID={R.id.password_1,R.id.password_2,R.id.password_3,R.id.password_4,R.id.password_5,R.id.password_6,};
    /**
     * Each call creates a new non-focusable keypad and stores it in keyBoard, so the password
     * popup keeps focus.
     */
    private void showKeyBoard(final ImageView[] show){

        View view= ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_key_board,null);
        keyBoard=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        keyBoard.setFocusable(false);
        keyBoard.showAtLocation(tv_phone,Gravity.BOTTOM,0,0);
        for(int i=0;i<NUM_ID.length;i++){
            final int finalI = i;
            view.findViewById(NUM_ID[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Appends the digit, then fills the first dot whose tag is null or false and
                    // marks it true.
                    password=password+ finalI;
                    for(ImageView iv:show){
                        if(iv.getTag()==null||!(boolean)iv.getTag()){
                            iv.setImageResource(R.drawable.point);
                            iv.setTag(true);
                            break;
                        }
                    }
                    // At six digits the request starts before the popups close, because
                    // popupWindow.dismiss() runs the listener that empties password.
                    if(password.length()==6){
                        showLoadingView(null,null,false);
                        if(withdrawPresenter==null)
                            withdrawPresenter=new WithdrawPresenter(WithdrawActivity.this);
                        withdrawPresenter.updateArface();
                        popupWindow.dismiss();
                        keyBoard.dismiss();
                    }

                }
            });
        }
        view.findViewById(R.id.num_x).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backspace removes the last digit and clears the last filled dot. With nothing
                // typed it returns without touching the dots.
                int len=password.length();
                if(len>0){
                    password=password.substring(0,len-1);
                }else return;
                for(int i=show.length-1;i>=0;i--){
                    if(show[i].getTag()!=null&&(boolean)show[i].getTag()){
                        show[i].setImageBitmap(null);
                        show[i].setTag(false);
                        return;
                    }
                }
            }
        });
        // Closes only the keypad; the password popup stays open and can bring it back through
        // ll_keyboard.
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyBoard.dismiss();
            }
        });
    }

    @Override
    public String getActionPostUrl() {
        return app.httpUrl.fl_delete_account_url;
    }

    @Override
    public Map<String, String> getActionParams() {
        // Deletes the account currently held in id. The delete button only calls this when id is
        // not 0.
        Map<String ,String> map=new HashMap<>();
        map.put("account_id",id+"");
        return map;
    }

    /**
     * Clears the stored and in-memory selection so initView will not restore the deleted account.
     * It then reloads the list with check(false), which opens the chooser again.
     */
    @Override
    public void ActionSuccess(int code) {
        showToastMsgShort("删除成功");
        app.saveData("ali_name","");
        app.saveData("ali_id",0);
        id=0;
        lastId=0;
        lastPhone="";
        tv_phone.setText("");
        list.clear();
        if(checkUserAlipayAccountPresenter==null)
            checkUserAlipayAccountPresenter=new CheckUserAlipayAccountPresenter(this);
        checkUserAlipayAccountPresenter.check(false);
    }

    @Override
    public void ActionFailed() {

    }

    @Override
    public String getVerifyPasswordPostUrl() {
        return app.httpUrl.fl_ispassword_url;
    }

    @Override
    public void getPasswordSuccess(int code) {
        // Code 1 marks the user as having a pay password, so the replayed OK click passes that
        // gate. Any other code opens the screen for setting a pay password.
        if (1 == code) {
            User user = app.getLoginUser();
            user.setIs_paypassword(code);
            app.setLoginUser(user);
            btn_ok.performClick();
        } else {
            showToastMsgShort("请先设置支付密码");
            ResetPayPasswdActivity.newIntent(this, false, true);
        }
    }

    @Override
    public void getPasswordFailed() {

    }
}
