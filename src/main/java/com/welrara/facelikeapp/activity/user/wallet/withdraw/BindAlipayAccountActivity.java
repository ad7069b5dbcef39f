/*
 * Form for entering or editing the account that withdrawals are paid to. When started with an
 * AlipayAccount extra under ACCOUNT, the two fields are prefilled and the title uses the update
 * wording; otherwise both start empty. Tapping the bind button hands control to
 * AddAlipayAccountPresenter, which receives this activity as its view. The view methods here
 * supply it with the request queue, the URL and the trimmed field values. On success the page
 * returns RESULT_OK and closes.
 */
package com.welrara.facelikeapp.activity.user.wallet.withdraw;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.bean.AlipayAccount;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.AddAlipayAccountPresenter;
import com.welrara.facelikeapp.mvp.view.IAddApipayAccountView;
import com.welrara.facelikeapp.util.StrUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定/修改支付宝账户
 */
@ContentView(R.layout.activity_bind_alipay_account)
public class BindAlipayAccountActivity extends UserBaseActivity implements IAddApipayAccountView{
    private AddAlipayAccountPresenter accountPresenter;
    public static final String ACCOUNT="account";
    private AlipayAccount alipayAccount;
    @ViewInject(R.id.editext_account)
    private EditText editext_account;
    @ViewInject(R.id.editext_username)
    private EditText editext_username;
    @ViewInject(R.id.button_bind)
    private Button button_bind;

    @Override
    protected void initView() {
        enableSupportActionBar();

        // Stays null when no account extra was passed, and both getActivityName and the prefill
        // below branch on that.
        alipayAccount= (AlipayAccount) getIntent().getSerializableExtra(ACCOUNT);
        accountPresenter=new AddAlipayAccountPresenter(this);

        // The watchers are attached before the prefill so that the setText calls below also run
        // the check and enable the button for an existing account.
        editext_account.addTextChangedListener(textWatcher);
        editext_username.addTextChangedListener(textWatcher);

        button_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountPresenter.add();

            }
        });
        if(alipayAccount!=null){
            editext_account.setText(alipayAccount.getCartid());
            editext_username.setText(alipayAccount.getTruename());
        }
    }

    @Override
    protected String getActivityName() {
        if(alipayAccount!=null){
            return getString(R.string.page_update_alipay_account);
        }
        return getString(R.string.page_bind_alipay_account);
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
    public Map<String, String> getAddAccountParams() {
        // Values are trimmed the same way the watcher checks them, so the posted values match what
        // the watcher judged non-empty.
        Map<String,String> map=new HashMap<>();
        map.put("cartid",editext_account.getText().toString().trim());
        map.put("truename",editext_username.getText().toString().trim());
        return map;
    }

    @Override
    public String getAddAccountPostUrl() {
        return app.httpUrl.fl_wallate_addaccount_url;
    }

    @Override
    public void addSuccess() {
        // RESULT_OK is what WithdrawActivity waits for before it hides its no-account panel and
        // reads the account again.
        setResult(RESULT_OK);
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
            // One watcher serves both fields, so both are read on every change; for example,
            // account "abc" with username "  " trims to empty and disables the button.
            String account=editext_account.getText().toString().trim();
            String username=editext_username.getText().toString().trim();
            if(StrUtil.isEmpty(account)||StrUtil.isEmpty(username)){
                button_bind.setEnabled(false);
            }else{
                button_bind.setEnabled(true);
            }
        }
    };
}
