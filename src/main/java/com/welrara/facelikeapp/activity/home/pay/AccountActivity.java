/*
 * Activity implementing IAddApipayAccountView, with an empty initView and empty success and
 * failure callbacks; name and phone start as empty strings and are what getAddAccountParams places
 * under the "truename" and "cartid" keys.
 */
package com.welrara.facelikeapp.activity.home.pay;

import android.app.Activity;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.view.IAddApipayAccountView;

import java.util.HashMap;
import java.util.Map;

public class AccountActivity extends UserBaseActivity implements IAddApipayAccountView {

    /**
     * Both start empty and nothing in this class assigns them, so the map entries built from them
     * are empty strings.
     */
    private String name = "";
    private String phone = "";

    @Override
    protected String getActivityName() {
        // The title reuses the balance page's string resource.
        return getString(R.string.page_balance_money);
    }

    @Override
    protected void initView() {

    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * @return 请求参数
     */
    @Override
    public Map<String, String> getAddAccountParams() {
        Map<String, String> map =new HashMap<>();
        map.put("truename",name +"");
        map.put("cartid",phone +"");
        return null;
    }

    /**
     * @return 请求路径
     */
    @Override
    public String getAddAccountPostUrl() {
        return null;
    }

    /**
     * 成功回调
     */
    @Override
    public void addSuccess() {

    }

    /**
     * 失败回调
     */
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

    @Override
    protected Context getContext() {
        return this;
    }
}
