/*
 * Base activity for the gift list screens. It creates the list presenter with itself as the view,
 * and it builds the request parameters from paging and type fields that subclasses change.
 * Subclasses call initView through super before requesting, and they override the result
 * callbacks, which do nothing here.
 */
package com.welrara.facelikeapp.activity.user.gift;

import android.app.Activity;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.bean.Gift;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.GetGiftListPresenter;
import com.welrara.facelikeapp.mvp.view.IGetGiftListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：获取礼物列表基类
 */

public class GiftListBaseActivity extends UserBaseActivity implements IGetGiftListView {
    /**
     * 当前页码*/
    protected int curr_page = 1;
    /**
     * 礼物类型，大于0时才作为请求参数*/
    protected int type = 0;

    /**
     * Created in initView and null until then.
     */
    protected GetGiftListPresenter getGiftListPresenter;

    @Override
    protected void initView() {
        enableSupportActionBar();

        getGiftListPresenter = new GetGiftListPresenter(this);
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public Map<String, String> getGiftListParams() {
        Map<String, String> params = new HashMap<>();
        // Type is sent only when a subclass has set it above zero, so the default of 0 leaves it
        // out.
        if(this.type > 0) {
            params.put("type", "" + type);
        }
        params.put("curr_page",""+ curr_page);
        // Page size is fixed at 15. For type 3 on page 2, the map holds type=3, curr_page=2 and
        // totle_page=15.
        params.put("totle_page", "15");
        return params;
    }

    @Override
    public String getGiftListPostUrl() {
        return app.httpUrl.fl_getgifts_url;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected String getActivityName() {
        return "";
    }

    @Override
    public BaseInterface getBaseInterface() {
        return this;
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    public void getGiftListSuccess(List<Gift> beans) {

    }

    @Override
    public void getGiftListFailed() {

    }
}
