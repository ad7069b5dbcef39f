/*
 * Shows the user's activity gifts in a pull-to-refresh list and lets each one be settled. initView
 * attaches the empty view and the refresh listener, then loads the list once. Each row's settle
 * button sends its item id to settleAccount, which reloads the list through initActionGift when
 * the status is 1. Both requests send the device id and login token and move back to the UI thread
 * before touching views. Pull gestures only reset or advance the page counter and then end the
 * refresh indicator.
 */
package com.welrara.facelikeapp.activity.user.gift;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.adapter.GiftActionAdapter;
import com.welrara.facelikeapp.bean.ActionGiftInfo;
import com.welrara.facelikeapp.util.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_gift_action)
public class GiftActionActivity extends UserBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>  {

    @ViewInject(R.id.gift_listview)
    private PullToRefreshListView giftListview;
    @ViewInject(R.id.emptyview)
    private View emptyview;

    private int curr_page =1;
    private int totle_page =15;
    private GiftActionAdapter mGiftActionAdapter;

    @Override
    protected void initView() {
        enableSupportActionBar();
        giftListview.setEmptyView(emptyview);
        giftListview.setOnRefreshListener(this);
        initActionGift();
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.gift_action_gift);
    }

    /**
     * One listener is shared by every row. The cast relies on the clicked view's tag holding that
     * row's ListBean. Only the settle button id is handled, and clicks on other views are ignored.
     */
    private View.OnClickListener onItemClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActionGiftInfo.DataBean.ListBean item =(ActionGiftInfo.DataBean.ListBean) v.getTag();
            switch (v.getId()){
                case R.id.tv_settle:
                    int id =item.getId();
                    settleAccount(id);
                    break;
            }
        }
    };

    /**
     * Posts a settlement for one gift id, with the device id and login token. Status 1 shows
     * the server msg and reloads the list. Other statuses, JSON errors and onError show a toast to
     * the user.
     */
    private void settleAccount(int id) {
        Map<String, String> map = new HashMap<>();
        map.put("deviceid", app.getDeviceid());
        map.put("token",app.getLoginUser().getToken());
        map.put("id",String.valueOf(id));
        HttpUtils.doPost(app.httpUrl.fl_Receivedgift_activityGiftSettlement_url, map, new HttpUtils.HttpResponse<String>(String.class) {
            @Override
            public void onSuccess(final String response) {
                // The toasts and the reload go through runOnUiThread, so they run on the main
                // thread whatever thread delivers the response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject resObj=new JSONObject(response);
                            // getInt and getString throw JSONException when a key is missing or
                            // has the wrong type. That lands in the catch below, which shows the
                            // generic failure toast.
                            int status = resObj.getInt("status");
                            String msg =resObj.getString("msg");
                            if (status==1){
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                // Fetches the list again so the settled item is shown with its
                                // new state.
                                initActionGift();
                            } else {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "结算失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Loads the gift list. The first response creates the adapter and later ones replace its data.
     * hideLoadingView is called on both the success and the error path.
     */
    private void initActionGift() {
        // Shown again on every reload, including the one that follows a successful settlement.
        showLoadingView(null, null);
        Map<String, String> map = new HashMap<>();
        map.put("deviceid", app.getDeviceid());
        map.put("token",app.getLoginUser().getToken());
        HttpUtils.doPost(app.httpUrl.fl_Receivedgift_activityGift_url, map, new HttpUtils.HttpResponse<ActionGiftInfo>(ActionGiftInfo.class) {
            @Override
            public void onSuccess(final ActionGiftInfo actionGiftInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingView();
                        List<ActionGiftInfo.DataBean.ListBean> mList =actionGiftInfo.getData().getList();
                        if (mGiftActionAdapter ==null){
                            // The adapter receives onItemClickListener here, which is how settle
                            // button clicks reach settleAccount.
                            mGiftActionAdapter =new GiftActionAdapter(GiftActionActivity.this,mList,onItemClickListener);
                            giftListview.setAdapter(mGiftActionAdapter);
                        }else {
                            mGiftActionAdapter.setData(mList);
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingView();
                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down sets the counter back to the first page, and stopRefresh then only ends the
        // indicator.
        curr_page=1;
        stopRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up advances the counter by one and likewise only ends the indicator.
        curr_page+=1;
        stopRefresh();
    }

    /**
     * Posts onRefreshComplete to the list view's message queue, so it runs on the UI thread after
     * the current refresh callback returns. Nothing happens when the list view field is null.
     */
    private void stopRefresh() {
        if (giftListview !=null){
            giftListview.post(new Runnable() {
                @Override
                public void run() {
                    giftListview.onRefreshComplete();
                }
            });
        }
    }

    @Override
    protected Context getContext() {
        return this;
    }
}
