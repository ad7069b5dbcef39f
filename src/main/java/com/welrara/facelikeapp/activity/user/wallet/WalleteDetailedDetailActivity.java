/*
 * Displays one wallet history record, received as a Serializable WalletDetailed under ITEM. The
 * currency type from WalletDetailedListActivity.TYPE picks the unit label and the screen title.
 * initView copies the record's fields into the text views, and getActivityName sets the unit text
 * as a side effect.
 */
package com.welrara.facelikeapp.activity.user.wallet;

import android.content.Context;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.bean.WalletDetailed;
import com.welrara.facelikeapp.util.TimeUtil;

/**
 * 钱包明细详情
 */
@ContentView(R.layout.activity_wallete_detail)
public class WalleteDetailedDetailActivity extends UserBaseActivity {

    /**
     * This is the extra key for the record, and WalletDetailedListActivity writes it.
     */
    public static final String ITEM = "item";

    @ViewInject(R.id.txt_unit)
    private TextView txt_unit;
    @ViewInject(R.id.txt_money)
    private TextView txt_money;
    @ViewInject(R.id.txt_title_state)
    private TextView txt_title_state;
    @ViewInject(R.id.txt_status)
    private TextView txt_status;
    @ViewInject(R.id.txt_activity)
    private TextView txt_activity;
    @ViewInject(R.id.txt_time)
    private TextView txt_time;
    @ViewInject(R.id.txt_duixian_money)
    private TextView txt_duixian_money;
    @ViewInject(R.id.txt_order_no)
    private TextView txt_order_no;

    private WalletDetailed walletDetailed;
    private int type;

    @Override
    protected void initView() {
        // The type defaults to 1 (diamonds) when the extra is absent.
        type = getIntent().getIntExtra(WalletDetailedListActivity.TYPE, 1);
        enableSupportActionBar();
        walletDetailed = (WalletDetailed) getIntent().getSerializableExtra(ITEM);
        // Without a record, every text view keeps its layout text.
        if (walletDetailed != null) {
            txt_money.setText(walletDetailed.getMoney());
            // The same state value fills both the heading and the status line.
            txt_title_state.setText(walletDetailed.getState());
            txt_status.setText(walletDetailed.getState());
            txt_activity.setText(walletDetailed.getLog_title());
            // create_time goes through TimeUtil with a pattern that prints year-month-day
            // hour:minute:second.
            txt_time.setText(TimeUtil.getStrTime(walletDetailed.getCreate_time(), "yyyy-MM-dd HH:mm:ss"));
            txt_duixian_money.setText(walletDetailed.getBalance());
            // Concatenating with "" turns numbers into text before setText.
            txt_order_no.setText("" + walletDetailed.getNumbers());
        }
    }


    @Override
    protected String getActivityName() {
        // Besides choosing the title, each branch writes the unit label, so txt_unit must already
        // be injected when this is called. Any type other than 1 gets the face-coin unit and
        // title.
        if (type == 1) {
            txt_unit.setText(getString(R.string.wallet_masonry));
            return getString(R.string.wallet_masonry_detail_detail);
        } else {
            txt_unit.setText(getString(R.string.wallet_face_coupons));
            return getString(R.string.wallet_face_coupons_detail_detail);
        }
    }

    @Override
    protected Context getContext() {
        return this;
    }

}
