/*
 * Withdrawal page that shows the withdrawable balance, read from a string extra, and asks
 * CheckUserAlipayAccountPresenter for the bound account as soon as it opens. A check that returns
 * a non-empty cartid fills the account labels; one error code reveals the no-account panel, and
 * any other failure closes the page. Both account links open BindAlipayAccountActivity, and a
 * RESULT_OK return runs the check again. The amount watcher enables withdrawing only for a
 * parseable amount above zero and not above the balance. AddwithdrawPresenter then posts that
 * amount, and a success closes the page.
 */
package com.welrara.facelikeapp.activity.user.wallet.withdraw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.bean.AlipayAccount;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.AddwithdrawPresenter;
import com.welrara.facelikeapp.mvp.presenter.CheckUserAlipayAccountPresenter;
import com.welrara.facelikeapp.mvp.view.IAddwithdrawView;
import com.welrara.facelikeapp.mvp.view.ICheckUserAlipayAccountView;
import com.welrara.facelikeapp.util.StrUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现页面
 */
@ContentView(R.layout.activity_withdraw)
public class WithdrawActivity extends UserBaseActivity implements ICheckUserAlipayAccountView,IAddwithdrawView{
    private CheckUserAlipayAccountPresenter checkUserAlipayAccountPresenter;
    private AddwithdrawPresenter addwithdrawPresenter;
    public static final String CANWITHDRAWMONEY="money";
    /**
     * Withdrawable balance, which stays 0 when the extra is missing or empty; the amount watcher
     * compares input against it.
     */
    private double canWithdrawMoney=0;
    @ViewInject(R.id.txtview_account)
    private TextView txtview_account;
    @ViewInject(R.id.txtview_username)
    private TextView txtview_username;
    @ViewInject(R.id.button_withdraw)
    private Button button_withdraw;
    @ViewInject(R.id.llayout_no_bind_account)
    private LinearLayout llayout_no_bind_account;
    @ViewInject(R.id.edittext_money)
    private EditText edittext_money;
    @ViewInject(R.id.txt_canwithdraw)
    private TextView txt_canwithdraw;
    private AlipayAccount alipayAccount;

    @Override
    protected void initView() {
        enableSupportActionBar();
        edittext_money.addTextChangedListener(textWatcher);
        addwithdrawPresenter=new AddwithdrawPresenter(this);
        checkUserAlipayAccountPresenter=new CheckUserAlipayAccountPresenter(this);
        // Fetches the bound account when the page opens, and its outcome is handled by
        // checkSuccess or checkFailed.
        checkUserAlipayAccountPresenter.check(false);

        String temp=getIntent().getStringExtra(CANWITHDRAWMONEY);
        if(!StrUtil.isEmpty(temp)){
            canWithdrawMoney=Double.valueOf(temp);
        }
        // Always shows two decimals: a balance of 12.5 shows as 12.50, and 0 shows as 0.00.
        String money=new DecimalFormat("#0.00").format(canWithdrawMoney);
        txt_canwithdraw.setText("当前可用脸券"+money+"个");
    }

    @OnClick({R.id.txtview_comfirm,R.id.txtview_account_replace,R.id.button_withdraw})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.txtview_comfirm:
                Intent intent=new Intent(getContext(),BindAlipayAccountActivity.class);
                intent.putExtra(BindAlipayAccountActivity.ACCOUNT,alipayAccount);
                // Both links open the same bind page with the current account, which is null if
                // none was loaded; onActivityResult does not tell request codes 1 and 2 apart.
                startActivityForResult(intent,1);
                break;
            case R.id.txtview_account_replace:
                Intent intent2=new Intent(getContext(),BindAlipayAccountActivity.class);
                intent2.putExtra(BindAlipayAccountActivity.ACCOUNT,alipayAccount);
                startActivityForResult(intent2,2);
                break;
            case R.id.button_withdraw:
                if(addwithdrawPresenter!=null){
                    addwithdrawPresenter.add();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful return from the bind page hides the panel and runs the account check
        // again so the new values fill the labels.
        if(RESULT_OK==resultCode){
            llayout_no_bind_account.setVisibility(View.GONE);
            if(checkUserAlipayAccountPresenter!=null){
                checkUserAlipayAccountPresenter.check(false);
            }
        }
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.page_withdraw);
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public String getCheckAlipayPostUrl() {
        return app.httpUrl.fl_wallte_getaccount_url;
    }

    @Override
    public Map<String, String> getCheckAplipayParams() {
        // The account check is given a null parameter map rather than an empty one.
        return null;
    }

    @Override
    public void checkSuccess(List<AlipayAccount> data, boolean showLoading) {

        // Only the first returned account is used; if its cartid is blank, the labels, the stored
        // account and the panel are left as they were.
        AlipayAccount temp=data.get(0);
        if(!StrUtil.isEmpty(temp.getCartid())){
            txtview_account.setText(temp.getCartid());
            txtview_username.setText(temp.getTruename());
            alipayAccount=temp;
           llayout_no_bind_account.setVisibility(View.GONE);
        }

    }

    @Override
    public void checkFailed(int errorCode) {
        if(1402002==errorCode){
            //请先绑定支付宝账号
            llayout_no_bind_account.setVisibility(View.VISIBLE);
        }else{
            // Any error code other than the one above closes the page.
            finish();
        }
    }

    @Override
    public Map<String, String> getAddwithdrawParams() {
        Map<String,String> map=new HashMap<>();
        // The amount is sent as the trimmed text, not as the parsed double, so input like 5.0 is
        // posted as "5.0".
        map.put("amount",edittext_money.getText().toString().trim());
        return map;
    }

    @Override
    public String getAddwithdrawPostUrl() {
        return app.httpUrl.fl_withdrawals_addwithd_url;
    }

    @Override
    public void addSuccess() {
        // Closes without setting a result for the caller.
        finish();
    }

    @Override
    public void addFailed() {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public BaseInterface getBaseInterface() {
        return this;
    }


    TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // With a balance of 10: empty input or "." disables the button, "0" disables it, "12"
            // disables it and shows the toast, and "7.5" enables it.
            String text=s.toString();
            if(StrUtil.isEmpty(text)){
                button_withdraw.setEnabled(false);
            }else{
                double value;
                try{
                    value=Double.valueOf(text);
                }catch(NumberFormatException e){
                    // 输入尚不是合法数字（如只有小数点）
                    button_withdraw.setEnabled(false);
                    return;
                }
                if(value>0){
                    if(value<=canWithdrawMoney){
                        button_withdraw.setEnabled(true);
                    }else{
                        button_withdraw.setEnabled(false);
                        // The toast repeats on each edit that leaves the value above the balance.
                        showToastMsgShort("请确定您有足够的脸券");
                    }

                }else{
                    button_withdraw.setEnabled(false);
                }

            }
        }
    };
}
