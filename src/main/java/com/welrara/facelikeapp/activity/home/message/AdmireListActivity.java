/*
 * Shows a paged, pull-to-refresh list of received Notify entries and lets the user open a sender's
 * photo wall, delete an entry, or accept the sender as a friend. GetListPresenter and
 * ActionPresenter do the network work. They call back into this activity for the request queue,
 * URL and parameters, then report through getListSuccess/getListFailed and
 * ActionSuccess/ActionFailed. The curr_page, id and type fields are shared state, and each must be
 * set before getListParams or getActionParams reads it. After a successful accept, a greeting text
 * goes to the member over the Tencent IM C2C conversation.
 */
package com.welrara.facelikeapp.activity.home.message;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.activity.user.photowall.PhotoWallActivity;
import com.welrara.facelikeapp.adapter.AdmireListAdapter;
import com.welrara.facelikeapp.app.FaceLikeApplication;
import com.welrara.facelikeapp.bean.Notify;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.ActionPresenter;
import com.welrara.facelikeapp.mvp.presenter.GetListPresenter;
import com.welrara.facelikeapp.mvp.view.IActionView;
import com.welrara.facelikeapp.mvp.view.IGetListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_gift_notify_list)
public class AdmireListActivity extends UserBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, IGetListView<Notify>, IActionView {

    @ViewInject(R.id.gift_notify_listview)
    private PullToRefreshListView gift_notify_listview;
    private AdmireListAdapter giftNotifyListAdapter;
    /**
     * Backing list handed to the adapter; getListSuccess changes it in place and then notifies, so
     * adapter and field must keep sharing this one instance.
     */
    private List<Notify> dataList = new ArrayList<>();
    @ViewInject(R.id.emptyview)
    private View emptyview;
    /**
     * 列表类公共请求及解析回调对象
     */
    private GetListPresenter getListPresenter;
    private ActionPresenter actionPresenter;
    /**
     * One-based page index sent as curr_page. Pull-down resets it to 1 and pull-up raises it
     * before requesting, so after two pull-ups the request carries 3.
     */
    private int curr_page = 1;

    @Override
    protected void initView() {
        enableSupportActionBar();
        giftNotifyListAdapter = new AdmireListAdapter(this, dataList,onItemClickListener);
        gift_notify_listview.setEmptyView(emptyview);
        gift_notify_listview.setAdapter(giftNotifyListAdapter);
        gift_notify_listview.setOnRefreshListener(this);
        getListPresenter = new GetListPresenter<Notify>(this);
        actionPresenter = new ActionPresenter(this);
        // Logs in to the IM SDK only when no user is logged in, so ActionSuccess has a session for
        // sendMessage; the null callback means the login outcome is not observed here.
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            TIMManager.getInstance().login(FaceLikeApplication.identifier, FaceLikeApplication.userSig, null);
        }
        // The first load uses the same non-appending mode as pull-down and fetches page 1.
        getListPresenter.getListData(new TypeToken<ArrayList<Notify>>() {
        }.getType(), false);
    }

    /**
     * 以下为下拉刷新列表数据返回数据处理
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        curr_page = 1;
        getListPresenter.getListData(new TypeToken<ArrayList<Notify>>() {
        }.getType(), false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        ++curr_page;
        // true marks an append request, unlike the false passed on first load and pull-down.
        getListPresenter.getListData(new TypeToken<ArrayList<Notify>>() {
        }.getType(), true);
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public Map<String, String> getListParams() {
        // Only curr_page changes between calls; type and totle_page are sent as fixed values.
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("curr_page", curr_page + "");
        params.put("totle_page", "20");
        return params;
    }

    @Override
    public String getListPostUrl() {
        return app.httpUrl.fl_receive_notifications_url;
    }

    @Override
    public void getListSuccess(List<Notify> list, boolean isHasNextpage) {
        gift_notify_listview.onRefreshComplete();
        // With the flag false the old rows are dropped and replaced by this page; with it true the
        // new rows are appended below.
        if (!isHasNextpage)
            dataList.clear();
        dataList.addAll(list);
        giftNotifyListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getListFailed() {
        gift_notify_listview.onRefreshComplete();
    }

    private int id;
    private int type;

    /**
     * One listener serves every row. The adapter must tag each clickable view with its Notify so
     * getTag() yields the row's entry, and the view id picks the action.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Notify notify = (Notify) v.getTag();
            switch (v.getId()) {
                case R.id.iv_face:
                    //查看头像
                    if (notify != null) {
                        PhotoWallActivity.newIntent(AdmireListActivity.this, notify.getMenber_id());
                    }
                    break;
                case R.id.tv_delete:
                    //删除
                    id = notify.getId();
                    // getActionParams reads id and type when the presenter runs action(), so both
                    // are set before the call; delete sends type 1 and accept sends type 5.
                    type = 1;
                    actionPresenter.action();

                    break;
                case R.id.btn_get:
                    //成为好友
                    showLoadingView(null, null);
                    id = notify.getId();
                    type = 5;
                    actionPresenter.action(notify.getMenber_id());
                    // Caches the sender's nickname, image, id and VIP grade in the "friend" store
                    // under keys built from "m" plus the member id, the same form ActionSuccess
                    // uses as the IM peer id.
                    app.saveData("m" + notify.getMenber_id() + "name", notify.getNickname(), "friend");
                    app.saveData("m" + notify.getMenber_id() + "face", notify.getImage(), "friend");
                    app.saveData("m" + notify.getMenber_id() + "menberId", "" + notify.getMenber_id(), "friend");
                    app.saveData("m" + notify.getMenber_id() + "vip_grade", "" + notify.getVip_grade(), "friend");

                    break;
            }
        }
    };

    @Override
    public String getActionPostUrl() {
        return app.httpUrl.fl_receive_notifications_action_url;
    }

    @Override
    public void ActionSuccess(int menber_id) {
        // Reloads page 1 after any successful action so the list reflects the server; passing null
        // is fine because onPullDownToRefresh ignores its argument.
        onPullDownToRefresh(null);
        // A zero id skips the greeting. Otherwise a one-element text message goes to the C2C peer
        // "m" followed by the id, and both result callbacks do nothing.
        if (menber_id != 0) {
            TIMTextElem textElem = new TIMTextElem();
            textElem.setText("我们已经是好友啦,一起来聊天吧");
            final TIMMessage textMes = new TIMMessage();
            textMes.addElement(textElem);
            TIMManager.getInstance().getConversation(TIMConversationType.C2C, "m" + menber_id).sendMessage(textMes, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {

                }

                @Override
                public void onSuccess(TIMMessage msg) {
                }
            });
        }
    }

    @Override
    public Map<String, String> getActionParams() {
        Map<String, String> params = new HashMap<>();
        params.put("id", id + "");
        params.put("type", type + "");
        return params;
    }

    @Override
    public void ActionFailed() {

    }

    @Override
    protected String getActivityName() {
        return "倾慕列表";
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
    protected Context getContext() {
        return this;
    }

}
