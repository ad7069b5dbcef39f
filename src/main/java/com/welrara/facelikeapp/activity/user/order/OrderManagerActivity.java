/*
 * Shows a menu of four order categories; tapping one opens OrderListActivity with the matching
 * ORDER_TYPE extra, which that screen turns into its title and list type.
 */
package com.welrara.facelikeapp.activity.user.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;

@ContentView(R.layout.activity_order_manager)
public class OrderManagerActivity extends UserBaseActivity {
    @ViewInject(R.id.llayout_myorder)
    private LinearLayout llayout_myorder;
    @ViewInject(R.id.llayout_completedorder)
    private LinearLayout llayout_completedorder;
    @ViewInject(R.id.llayout_bepaidorder)
    private LinearLayout llayout_bepaidorder;
    @ViewInject(R.id.llayout_cancelledorder)
    private LinearLayout llayout_cancelledorder;

    /**
     * One listener serves all four rows and tells them apart by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If the id matches no case, the intent carries no extra, so OrderListActivity falls
            // back to its generic title and type 4.
            Intent intent = new Intent(OrderManagerActivity.this, OrderListActivity.class);
            switch (v.getId()) {
                case R.id.llayout_myorder:
                    intent.putExtra(OrderListActivity.ORDER_TYPE, OrderListActivity.ORDER_MYORDER);
                    break;
                case R.id.llayout_cancelledorder:
                    intent.putExtra(OrderListActivity.ORDER_TYPE, OrderListActivity.ORDER_CANCELLEDORDER);
                    break;
                case R.id.llayout_bepaidorder:
                    intent.putExtra(OrderListActivity.ORDER_TYPE, OrderListActivity.ORDER_BEPAIDORDER);
                    break;
                case R.id.llayout_completedorder:
                    intent.putExtra(OrderListActivity.ORDER_TYPE, OrderListActivity.ORDER_COMPLETEDORDER);
                    break;
            }
            startActivity(intent);
        }
    };

    @Override
    protected void initView() {
        enableSupportActionBar();
        llayout_myorder.setOnClickListener(onClickListener);
        llayout_completedorder.setOnClickListener(onClickListener);
        llayout_bepaidorder.setOnClickListener(onClickListener);
        llayout_cancelledorder.setOnClickListener(onClickListener);
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.page_order_manager);
    }

    @Override
    protected Context getContext() {
        return this;
    }
}
