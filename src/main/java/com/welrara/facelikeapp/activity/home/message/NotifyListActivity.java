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
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.home.scanface.UploadArFaceActivity;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.activity.user.photowall.PhotoWallActivity;
import com.welrara.facelikeapp.adapter.NotifyListAdapter;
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

/**
 * 接收通知
 */
@ContentView(R.layout.activity_gift_notify_list)
public class NotifyListActivity extends UserBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, IGetListView<Notify>, IActionView {
    /**
     * This result code is returned when a type 2 notice is opened.
     */
    public static final int RESULT_GIFT = 4;
    private List<Notify> dataList = new ArrayList<>();
    private NotifyListAdapter giftNotifyListAdapter;
    private GetListPresenter<Notify> getListPresenter;
    private ActionPresenter actionPresenter;
    private int curr_page = 1;
    private int id, type;
    @ViewInject(R.id.gift_notify_listview)
    private PullToRefreshListView gift_notify_listview;
    @ViewInject(R.id.emptyview)
    private View emptyview;

    @Override
    protected void initView() {
        enableSupportActionBar();
        giftNotifyListAdapter = new NotifyListAdapter(this, dataList, onItemClickListener);
        gift_notify_listview.setEmptyView(emptyview);
        // The IM session is opened only if no user is logged in, so ActionSuccess can send the
        // greeting message. No login callback is passed, so a failed login goes unnoticed here.
        if (TIMManager.getInstance().getLoginUser().isEmpty())
            TIMManager.getInstance().login(FaceLikeApplication.identifier,
                    FaceLikeApplication.userSig,//用户帐号签名
                    null);
        gift_notify_listview.setAdapter(giftNotifyListAdapter);
        gift_notify_listview.setOnRefreshListener(this);
        getListPresenter = new GetListPresenter<>(this);
        actionPresenter = new ActionPresenter(this);
    }

    /**
     * If the main screen no longer exists, closing this list relaunches it.
     */
    @Override
    public void finish() {
        super.finish();
        if (MainActivity.mainActivity == null)
            launchActivity(MainActivity.class);
    }

    /**
     * 点击事件
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Notify giftNotify = (Notify) view.getTag();
            switch (view.getId()) {
                case R.id.btn_get:
                    //同意
                    showLoadingView(null, null);
                    // id and type are kept in fields because getActionParams reads them when the
                    // presenter builds the request.
                    id = giftNotify.getId();
                    type = giftNotify.getType();
                    // Marking the notice as a friend makes ActionSuccess send the greeting for it.
                    giftNotify.setFriend();
                    actionPresenter.action(giftNotify.getId());
                    // The peer's name, face, id and vip grade are stored under keys starting with
                    // "m" plus the member id in the "friend" store.
                    app.saveData("m" + giftNotify.getMenber_id() + "name",
                            giftNotify.getNickname(), "friend");
                    app.saveData("m" + giftNotify.getMenber_id() + "face", giftNotify.getImage(),
                            "friend");
                    app.saveData("m" + giftNotify.getMenber_id() + "menberId",
                            giftNotify.getMenber_id() + "", "friend");
                    app.saveData("m" + giftNotify.getMenber_id() + "vip_grade",
                            giftNotify.getVip_grade() + "", "friend");
                    break;
                case R.id.btn_refuse:
                    showLoadingView(null, null);
                    id = giftNotify.getId();
                    // Refuse always sends type 2 and delete sends type 1. Accept sends the
                    // notice's own type.
                    type = 2;
                    actionPresenter.action(giftNotify.getId());
                    break;
                case R.id.tv_delete:
                    //删除
                    showLoadingView(null, null);
                    id = giftNotify.getId();
                    type = 1;
                    actionPresenter.action(giftNotify.getId());
                    break;
                case R.id.iv_face:
                    /**
                     * 头像
                     */
                    if (giftNotify != null) {
                        PhotoWallActivity.newIntent(NotifyListActivity.this,
                                giftNotify.getMenber_id());
                    }
                    break;
                case R.id.ll_main:
                    if (giftNotify != null) {
                        // Only types 1, 2 and 7 navigate anywhere. Type 7 also closes the main
                        // screen before this one finishes.
                        if (giftNotify.getType() == 1) {
                            //点赞
                            launchActivity(AdmireListActivity.class);
                        } else if (giftNotify.getType() == 2) {
                            setResult(RESULT_GIFT);
                            finish();
                        } else if (giftNotify.getType() == 7) {
                            launchActivity(UploadArFaceActivity.class);
                            app.closeActivity(MainActivity.mainActivity);
                            finish();
                        }
                    }
                    break;
            }
        }
    };

    private void stopRefresh() {
        if (gift_notify_listview != null) {
            gift_notify_listview.post(new Runnable() {
                @Override
                public void run() {
                    gift_notify_listview.onRefreshComplete();
                }
            });
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Page 1 with isLoadMore false makes getListSuccess replace the list instead of appending
        // to it.
        curr_page = 1;
        getListPresenter.getListData(new TypeToken<ArrayList<Notify>>() {
        }.getType(), false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page number is raised before the request, so the request asks for the next page.
        curr_page++;
        getListPresenter.getListData(new TypeToken<ArrayList<Notify>>() {
        }.getType(), true);
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public Map<String, String> getListParams() {
        Map<String, String> params = new HashMap<>();
        params.put("type", 0 + "");
        params.put("curr_page", curr_page + "");
        // totle_page carries 20, apparently the number of items per page.
        params.put("totle_page", 20 + "");
        return params;
    }

    @Override
    public String getListPostUrl() {
        return app.httpUrl.fl_receive_notifications_url;
    }

    @Override
    public void getListSuccess(List<Notify> data, boolean isLoadMore) {
        gift_notify_listview.onRefreshComplete();
        if (isLoadMore == false) {
            dataList.clear();
        }
        dataList.addAll(data);
        giftNotifyListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getListFailed() {
        gift_notify_listview.onRefreshComplete();
        if (curr_page > 1) {
            curr_page--;
        }
    }

    @Override
    public BaseInterface getBaseInterface() {
        return this;
    }

    @Override
    public String getActionPostUrl() {
        return app.httpUrl.fl_receive_notifications_action_url;
    }

    @Override
    public void ActionSuccess(int id) {
        // The loop breaks right after the remove, so the list is never iterated again after being
        // modified, which would otherwise throw ConcurrentModificationException.
        for (Notify data : dataList) {
            if (data.getId() == id) {
                if (data.isFriend()) {
                    // A greeting is sent only for notices marked as friend, and the result is
                    // ignored either way.
                    TIMTextElem tIMTextElem = new TIMTextElem();
                    String text = "我们已经是好友啦,一起来聊天吧";
                    tIMTextElem.setText(text);
                    TIMMessage message = new TIMMessage();
                    message.addElement(tIMTextElem);
                    TIMManager.getInstance().getConversation(
                            TIMConversationType.C2C,//会话类型：单聊
                            "m" + data.getMenber_id()    //会话对方用户帐号
                    ).sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                        @Override
                        public void onError(int code, String desc) {
                        }

                        @Override
                        public void onSuccess(TIMMessage message) {

                        }
                    });
                }
                dataList.remove(data);
                break;
            }
        }
        // After any action the next page is requested and appended, which also raises curr_page.
        onPullUpToRefresh(null);
        giftNotifyListAdapter.notifyDataSetChanged();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen reloads from page 1.
        onPullDownToRefresh(null);
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    public Map<String, String> getActionParams() {
        Map<String, String> params = new HashMap<>();
        params.put("id", id + "");
        // Type 8 is sent as 5. For example, accepting a type 8 notice posts type=5, and other
        // values pass through unchanged.
        params.put("type", (type == 8 ? 5 : type) + "");
        return params;
    }

    @Override
    public void ActionFailed() {

    }

    @Override
    protected String getActivityName() {
        return "通知";
    }
}
