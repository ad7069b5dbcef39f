/*
 * A screen where the user enters an Alipay account and real name, which are then sent to the
 * server through a presenter. It works in two modes: if the launching intent carries an
 * AlipayAccount, the fields are prefilled and the page title switches to the update wording. The
 * activity is the presenter's view, so the presenter calls back into it for the request
 * parameters, URL, request queue and context. A shared text watcher keeps the bind button enabled
 * only while both fields hold non-blank text. On success the screen returns RESULT_OK to its
 * caller and closes.
 */
package com.welrara.facelikeapp.activity.home.pay;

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
 * description：绑定支付宝账号
 */
@ContentView(R.layout.activity_bind_alipay_account)
public class BindAlipayAccountActivity extends UserBaseActivity implements IAddApipayAccountView {
    /**
     * Intent extra key for an existing AlipayAccount; its presence decides between the update mode
     * and the bind mode.
     */
    public static final String ACCOUNT = "account";

    private AddAlipayAccountPresenter accountPresenter;

    @ViewInject(R.id.button_bind)
    private Button button_bind;

    @ViewInject(R.id.editext_account)
    private EditText editext_account;
    @ViewInject(R.id.editext_username)
    private EditText editext_username;

    private AlipayAccount alipayAccount;

    @Override
    protected void initView() {
        enableSupportActionBar();

        alipayAccount = (AlipayAccount) getIntent().getSerializableExtra(ACCOUNT);

        // The presenter gets this activity as its view and pulls the form values through
        // getAddAccountParams when add() runs.
        accountPresenter = new AddAlipayAccountPresenter(this);

        editext_account.addTextChangedListener(textWatcher);
        editext_username.addTextChangedListener(textWatcher);
        button_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountPresenter.add();
            }
        });

        // This prefill runs after the watcher is attached, so each setText fires afterTextChanged.
        // With a saved account and a saved name, both fields end up non-blank and the button is
        // enabled.
        if (alipayAccount != null) {
            editext_account.setText(alipayAccount.getCartid());
            editext_username.setText(alipayAccount.getTruename());
        }
    }

    @Override
    protected String getActivityName() {
        // Reads alipayAccount, so it gives the right title only once initView has set that field.
        return alipayAccount != null ?
                getString(R.string.page_update_alipay_account) :
                getString(R.string.page_bind_alipay_account);
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    public BaseInterface getBaseInterface() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public RequestQueue getRequestQueue() {
        // Hands the presenter the request queue inherited from the base activity, so its request
        // runs on that shared queue.
        return mRequestQueue;
    }

    @Override
    public Map<String, String> getAddAccountParams() {
        // Both values are trimmed and sent under the keys cartid and truename. A fresh map is
        // built on every call, so each request sees the current field text.
        Map<String, String> paraMap = new HashMap<>();
        paraMap.put("cartid", editext_account.getText().toString().trim());
        paraMap.put("truename", editext_username.getText().toString().trim());
        return paraMap;
    }

    @Override
    public String getAddAccountPostUrl() {
        return app.httpUrl.fl_wallate_addaccount_url;
    }

    @Override
    public void addSuccess() {
        // Tells the launching screen the account was saved, so it can refresh, and then closes
        // this one.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void addFailed() {

    }

    /**
     * A single watcher serves both fields and rechecks both on every edit, whichever field
     * changed.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String account = editext_account.getText().toString().trim();
            String username = editext_username.getText().toString().trim();
            // Input that is only spaces, such as "  ", trims to empty, so the button is disabled
            // until both fields have real text.
            if (StrUtil.isEmpty(account) || StrUtil.isEmpty(username)) {
                button_bind.setEnabled(false);
            } else {
                button_bind.setEnabled(true);
            }
        }
    };
}
