/*
 * Collects a free-text feedback comment and an optional phone number and submits them through
 * FeedBackPresenter. The presenter pulls the form values from getFeeBackParams and the endpoint
 * from getFeeBackPostUrl; on success the screen closes.
 */
package com.welrara.facelikeapp.activity.user.setting;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.FeedBackPresenter;
import com.welrara.facelikeapp.mvp.view.IFeedBackView;
import com.welrara.facelikeapp.util.StrUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_feedback)
public class FeedBackActivity extends UserBaseActivity implements IFeedBackView {

    @ViewInject(R.id.editext_comment)
    private EditText editext_comment;
    @ViewInject(R.id.editext_phone)
    private EditText editext_phone;
    @ViewInject(R.id.button_feedback)
    private Button button_feedback;

    private FeedBackPresenter feedBackPresenter;

    @Override
    protected void initView() {
        enableSupportActionBar();
        feedBackPresenter = new FeedBackPresenter(this);
        button_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A comment that is blank after trimming shows a hint toast and is never sent; the
                // phone field is not checked, so an empty phone is sent as an empty string.
                if (StrUtil.isEmpty(editext_comment.getText().toString().trim())) {
                    showToastMsgShort(getString(R.string.setting_feedback_hit));
                } else {
                    feedBackPresenter.feeBack();
                }
            }
        });
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.setting_feedback);
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public Map<String, String> getFeeBackParams() {
        Map<String, String> params = new HashMap<>();
        // Both values are trimmed, matching the blank check in the click handler.
        params.put("comment", editext_comment.getText().toString().trim());
        params.put("phone", editext_phone.getText().toString().trim());
        return params;
    }

    @Override
    public String getFeeBackPostUrl() {
        return app.httpUrl.fl_feedback_url;
    }

    @Override
    public void feeBackSuccess() {
        // Closing the screen is the only visible result of a successful send; a failure leaves the
        // form open with its input intact.
        finish();
    }

    @Override
    public void feeBackFailed() {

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
