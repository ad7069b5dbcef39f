/*
 * Shows a list of friends of one type, taken from the fragment arguments, with swipe refresh and
 * row actions: open chat, delete, send a gift, open the photo wall. A FriendListPresenter reads
 * the request URL and paging params from this view and calls back getFriendListSuccess or
 * getFriendListFailed. An ActionPresenter deletes friends using getActionParams and
 * getActionPostUrl and reports to ActionSuccess or ActionFailed. The fields curr_page and id are
 * shared state that those callbacks read, so they must be set before a presenter call. The batch
 * editing methods set each friend's choice flag to -1, 0 or 1, and deleteFriend sends only those
 * set to 1.
 */
package com.welrara.facelikeapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.home.message.TencentChatActivity;
import com.welrara.facelikeapp.activity.user.photowall.PhotoWallActivity;
import com.welrara.facelikeapp.adapter.FriendListAdapter;
import com.welrara.facelikeapp.adapter.MainFriendFragmentAdapter;
import com.welrara.facelikeapp.bean.Friend;
import com.welrara.facelikeapp.interfaces.ActionListener;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.ActionPresenter;
import com.welrara.facelikeapp.mvp.presenter.FriendListPresenter;
import com.welrara.facelikeapp.mvp.view.IActionView;
import com.welrara.facelikeapp.mvp.view.IFriendListView;
import com.welrara.facelikeapp.widget.dialog.SendGiftDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友列表
 *
 */
public class FriendFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, IFriendListView, IActionView
{


    /**
     * Built on the first gift click and reused for later ones.
     */
    private SendGiftDialog sendGiftDialog = null;
    @ViewInject(R.id.lv_main)
    private ListView friendListview;//好友列表
    @ViewInject(R.id.sr_main)
    private SwipeRefreshLayout sr_main;//刷新控件
    @ViewInject(R.id.emptyview)
    private View emptyview;
    private FriendListAdapter friendListAdapter;//好友列表适配器
    /**
     * Static, so every instance shares it, and each newInstance call replaces it with the adapter
     * passed last.
     */
    private static MainFriendFragmentAdapter adapter;
    private static final String STATUS = "status";
    /**
     * Type 1 rows cannot open chat, and type 2 loads also cache chat profile data.
     */
    private int type = 0; // 列表类型，2 为聊天好友
    /**
     * Value 1 makes the next successful load replace the rows; pull-up raises it so results are
     * appended.
     */
    private int curr_page = 1;//第几页
    private List<Friend> freFriends;//好友数据

    private FriendListPresenter friendListPresenter = null;
    private ActionPresenter actionPresenter;
    private ActionListener onItemViewTouchListener;
    /**
     * Holds one friend id, or the comma-joined ids from deleteFriend; getActionParams sends it.
     */
    private String id;//删除好友的Id
    /**
     * Shown again in ActionFailed and forgotten in ActionSuccess.
     */
    private View hiddenView;//删除请求期间隐藏的条目

    /**
     * 获取实例
     *
     * @param status  列表类型
     * @param adapter
     * @return
     */
    public static FriendFragment newInstance(int status, MainFriendFragmentAdapter adapter)
    {
        // The shared static adapter is stored before the fragment is built.
        FriendFragment.adapter = adapter;
        FriendFragment fra = new FriendFragment();
        Bundle bundle = new Bundle();
        // The status is stored in the arguments so it survives recreation; initView reads it back.
        bundle.putInt(STATUS, status);
        fra.setArguments(bundle);
        return fra;
    }

    @Override
    protected int getContentViewId()
    {
        return R.layout.fragment_friend;
    }


    @Override
    protected void initView(View rootView)
    {
        // Falls back to 0 when no status was passed.
        this.type = getArguments().getInt(STATUS, 0);
        sr_main.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Resets to the first page so the result replaces the current rows.
                curr_page = 1;
                friendListPresenter.getFriendList();
            }
        });

        freFriends = new ArrayList<>();
        // The touch listener is whatever was stored at this point; setTouchListener later builds a
        // new adapter to pass a new one.
        friendListAdapter = new FriendListAdapter(getContext(), freFriends, type, onItemViewClickListener, onItemViewTouchListener);
        friendListview.setEmptyView(emptyview);
        friendListview.setAdapter(friendListAdapter);
        friendListPresenter = new FriendListPresenter(this);
        // The first load starts here, not in the empty onLazyLoad, so it runs when the view is
        // created whether or not the fragment is visible.
        friendListPresenter.getFriendList();
    }

    @Override
    protected void onLazyLoad()
    {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        curr_page = 1;
        friendListPresenter.getFriendList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // Requests the next page; getFriendListSuccess appends it because curr_page is no longer
        // 1.
        curr_page++;
        friendListPresenter.getFriendList();
    }

    /**
     * 设置条目触摸监听并重建适配器
     */
    public void setTouchListener(final ActionListener onItemViewTouchListener, List<PullToRefreshListView> list)
    {
        this.onItemViewTouchListener = onItemViewTouchListener;
        friendListAdapter = new FriendListAdapter(getContext(), freFriends, type, onItemViewClickListener, onItemViewTouchListener);
        friendListview.setEmptyView(emptyview);
        friendListview.setAdapter(friendListAdapter);
    }

    private View.OnClickListener onItemViewClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {

            // Each clickable row view carries its Friend as its tag; a view without one is
            // ignored.
            Friend friend = (Friend) v.getTag();
            if (friend != null) {
                switch (v.getId()) {
                    case R.id.ll_main:// 好友内容点击

                        // Rows of type 1 only show a toast instead of opening chat.
                        if (type == 1) {
                            showToastMsgShort("倾慕好友还不能聊天哟！你可以先给对方送礼~");
                            return;
                        }
                        // The chat peer is "m" plus friend_id, the same prefix used to cache
                        // profiles, so friend_id 42 becomes peer "m42" and its cached name key is
                        // "m42name".
                        TencentChatActivity.newIntent(getContext(), "m" + friend.getFriend_id(),
                                friend.getNickname(), friend.getHeadimgurl(),
                                "" + friend.getMenber_id(), "" + friend.getVip_grade());

                        break;
                    case R.id.tv_delete://删除好友
                        // The loading dialog is shown with no listeners while the delete runs.
                        showLoadingView(null, null);

                        // The Friend's own tag holds the row's top view; it is hidden at once and
                        // remembered so ActionFailed can show it again.
                        View top = (View) friend.getTag();
                        top.setVisibility(View.GONE);
                        hiddenView = top;
                        id = "" + friend.getFriend_id();
                        // Built lazily and reused for single deletes, while deleteFriend creates a
                        // new one each time.
                        if (actionPresenter == null) {
                            actionPresenter = new ActionPresenter(FriendFragment.this);
                        }
                        actionPresenter.action();
                        break;
                    case R.id.btn_gift://送礼物

                        if (sendGiftDialog == null) {
                            sendGiftDialog = new SendGiftDialog(FriendFragment.this.getActivity(),
                                    app, mRequestQueue, FriendFragment.this);
                        }
                        // The dialog is shown first, then filled with the tapped friend.
                        sendGiftDialog.show();
                        sendGiftDialog.initData(friend);
                        break;
                    case R.id.iv_photo://点击好友头像
                        Intent intent = new Intent(getContext(), PhotoWallActivity.class);
                        // The photo wall receives the friend's menber_id under the key
                        // "menber_id".
                        intent.putExtra("menber_id", friend.getMenber_id());
                        startActivity(intent);
                        break;
                }
            }

        }
    };

    @Override
    protected String getFragmentName()
    {
        return getString(R.string.chat_friend);
    }

    @Override
    public RequestQueue getRequestQueue()
    {
        return mRequestQueue;
    }


    @Override
    public Map<String, String> getFriendListParams()
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "" + type);
        params.put("curr_page", "" + curr_page);
        // Every request sends shownum as 2000 together with the current page.
        params.put("shownum", "2000");
        return params;
    }

    @Override
    public String getFriendListPostUrl()
    {
        return app.httpUrl.fl_getfriends_url;
    }

    @Override
    public void getFriendListSuccess(List<Friend> fre_friends)
    {
        stopRefresh();
        // With a null result nothing changes except that the refresh spinner, already stopped
        // above, stays off.
        if (fre_friends == null || freFriends == null) {
            return;
        }
        // Page 1 replaces the rows and later pages append to them.
        if (curr_page == 1) {
            freFriends.clear();
        }
        //缓存聊天列表中的所有人 NickName 和HeadPhoto
        if (type == 2) {
            for (Friend friend : fre_friends) {
                app.saveData("m" + friend.getFriend_id() + "name", friend.getNickname(), "friend");
                app.saveData("m" + friend.getFriend_id() + "face", friend.getHeadimgurl(), "friend");
                app.saveData("m" + friend.getFriend_id() + "menberId", "" + friend.getMenber_id(), "friend");
                app.saveData("m" + friend.getFriend_id() + "vip_grade", "" + friend.getVip_grade(), "friend");
            }
        }
        // Refreshes the shared static adapter passed to newInstance.
        adapter.refresh(null);
        freFriends.addAll(fre_friends);
        // A null row is added after every load, so each loop in this class skips null entries.
        freFriends.add(null);
        friendListAdapter.notifyDataSetChanged();

    }

    @Override
    public void getFriendListFailed()
    {
        stopRefresh();
    }

    private void stopRefresh()
    {
        // Ends the swipe-refresh spinner on both success and failure.
        sr_main.setRefreshing(false);
    }

    @Override
    public String getActionPostUrl()
    {
        return app.httpUrl.fl_delete_friend_url;
    }

    @Override
    public void ActionFailed()
    {
        // Shows again the row hidden when its delete was requested.
        if (hiddenView != null) {
            hiddenView.setVisibility(View.VISIBLE);
            hiddenView = null;
        }
    }

    @Override
    public void ActionSuccess(int q)
    {
        // After a delete, the list is reloaded from page 1.
        hiddenView = null;
        onPullDownToRefresh(null);
    }

    @Override
    public Map<String, String> getActionParams()
    {
        Map<String, String> params = new HashMap<String, String>();
        // Set by a single-row delete click or by deleteFriend before the presenter runs.
        params.put("id", id);
        return params;
    }

    @Override
    public BaseInterface getBaseInterface()
    {
        return this;
    }

    /**
     * 刷新列表
     */
    public void refresh()
    {
        // Reloads from page 1, replacing the current rows.
        curr_page = 1;
        friendListPresenter.getFriendList();
    }

    /**
     * 编辑好友
     */
    public void showCheckBox()
    {
        // Sets every friend to 0, the unchecked state; null rows are skipped.
        for (Friend friend : freFriends) {
            if (friend != null) {
                friend.setChoice(0);
            }
        }
        friendListAdapter.notifyDataSetChanged();
    }

    /**
     * 隐藏checbox
     */
    public void hideCheckBox()
    {
        for (Friend friend : freFriends) {
            if (friend != null) {
                // The value -1 is the state deleteFriend also restores.
                friend.setChoice(-1);
            }
        }
        friendListAdapter.notifyDataSetChanged();
    }

    /**
     * 选中全部
     */
    public void allChoice()
    {
        for (Friend friend : freFriends) {
            if (friend != null) {
                // The value 1 is the state that deleteFriend collects.
                friend.setChoice(1);
            }
        }
        friendListAdapter.notifyDataSetChanged();
    }

    /**
     *删除好友
     */
    public void deleteFriend()
    {
        // Ids of checked friends are joined with commas, and every friend, checked or not, is
        // reset to -1. With 3 and 7 checked, the buffer "3,7," has its last comma cut to give
        // "3,7".
        StringBuffer buffer = new StringBuffer();
        for (Friend friend : freFriends) {
            if (friend != null) {
                if (friend.getChoice() == 1) {
                    buffer.append(friend.getFriend_id());
                    buffer.append(",");
                }
                friend.setChoice(-1);

            }
        }
        friendListAdapter.notifyDataSetChanged();
        // When nothing was checked, no request is sent.
        if (buffer.length() > 0) {
            id = buffer.substring(0, buffer.length() - 1);
            new ActionPresenter(this).action();
        }
    }

}
