/*
 * Acts as a menu that opens either the paid or the free gift exchange screen. initView only
 * enables the action bar. The xUtils OnClick annotation wires both layout blocks to onViewClick,
 * which launches the matching activity by view id.
 */
package com.welrara.facelikeapp.activity.user.gift;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;

@ContentView(R.layout.activity_gift_exchange)
public class GiftExchangeActivity extends UserBaseActivity {

    @Override
    protected void initView() {
        enableSupportActionBar();
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.page_giftexchange);
    }

    @OnClick({R.id.llayout_gift_pay_exchange, R.id.llayout_gift_free_exchange})
    public void onViewClick(View view) {
        switch (view.getId()) {
            // Each case hands the target class to the base class's launchActivity. Any other view
            // id matches no case, and nothing is launched.
            case R.id.llayout_gift_pay_exchange: {
                launchActivity(GiftPayExchangeActivity.class);
                break;
            }
            case R.id.llayout_gift_free_exchange: {
                launchActivity(GiftFreeExchangeActivity.class);
                break;
            }
        }
    }

    @Override
    protected Context getContext() {
        return this;
    }
}
