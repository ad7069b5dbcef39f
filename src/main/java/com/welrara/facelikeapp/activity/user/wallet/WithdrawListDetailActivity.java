/*
 * Shows the details of one withdrawal record handed over in the launching intent under the ITEM
 * key. initView reads that record once the layout's views are injected and copies its fields into
 * the text views. If no record was passed, every view keeps the text from the layout.
 */
package com.welrara.facelikeapp.activity.user.wallet;

import android.content.Context;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.bean.WithdrawalsBean;
import com.welrara.facelikeapp.util.TimeUtil;

@ContentView(R.layout.activity_withdraw_list_detail)
public class WithdrawListDetailActivity extends UserBaseActivity {

    @ViewInject(R.id.txt_money)
    private TextView txt_money;
    @ViewInject(R.id.txt_title_state)
    private TextView txt_title_state;
    @ViewInject(R.id.txt_order_no)
    private TextView txt_order_no;
    @ViewInject(R.id.txt_time)
    private TextView txt_time;
    @ViewInject(R.id.txt_status)
    private TextView txt_status;
    @ViewInject(R.id.txt_duixian_money)
    private TextView txt_duixian_money;
    @ViewInject(R.id.txt_activity)
    private TextView txt_activity;
    @ViewInject(R.id.txt_unit)
    private TextView txt_unit;


    private WithdrawalsBean walletDetailed;

    /**
     * Intent extra key under which callers must put a serializable WithdrawalsBean before starting
     * this screen.
     */
    public static final String ITEM = "item";

    @Override
    protected String getActivityName() {
        return getString(R.string.wallet_withdraw_log_detial);
    }

    @Override
    protected void initView() {
        enableSupportActionBar();

        // The cast requires the extra to be a WithdrawalsBean. A missing extra yields null, and
        // then the whole fill-in block is skipped.
        walletDetailed = (WithdrawalsBean) getIntent().getSerializableExtra(ITEM);
        if (walletDetailed != null) {
            txt_money.setText(walletDetailed.getMoney());
            txt_title_state.setText(walletDetailed.getStatusText());
            txt_activity.setText(walletDetailed.getCartid());
            // TimeUtil turns the stored creation time into readable text using a 24-hour pattern
            // with seconds.
            txt_time.setText(TimeUtil.getStrTime(walletDetailed.getCreate_time(), "yyyy-MM-dd HH:mm:ss"));
            // The amount and the status each appear in two views, so a change to either getter
            // shows up in both places.
            txt_duixian_money.setText(walletDetailed.getMoney());
            txt_status.setText(walletDetailed.getStatusText());
            txt_order_no.setText(walletDetailed.getRemark());
        }
    }

    @Override
    protected Context getContext() {
        return WithdrawListDetailActivity.this;
    }
}
