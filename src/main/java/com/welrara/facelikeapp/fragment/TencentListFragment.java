/*
 * Lists instant-messaging conversations from TIMManager, keeping only those whose peer has a
 * cached name in the "friend" store. Reloads go through a Handler: refresh posts MSG_REFRESH only
 * when none is queued, and the handler refills the list in place, prunes it, adds a null row,
 * notifies the adapter and stops the spinner. The instance is exposed through a static field set
 * in initView and cleared in onDestroy. A click opens chat with the peer's cached name, face,
 * member id and VIP grade. An isConflict flag is written on save and checked on recreation.
 */
package com.welrara.facelikeapp.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.home.message.TencentChatActivity;
import com.welrara.facelikeapp.adapter.ConversationListAdapter;
import com.welrara.facelikeapp.app.FaceLikeApplication;

import java.util.List;

/**
 * Fragment 会话列表
 *
 */
public class TencentListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>
{
    private static final int MSG_REFRESH = 2;//设置当前的Message 为刷新数据；
    /**
     * Null before initView runs and after onDestroy.
     */
    public static TencentListFragment instance;
    @ViewInject(R.id.lv_main)
    private ListView lv_main;
    @ViewInject(R.id.sr_main)
    private SwipeRefreshLayout sr_main;
    private ConversationListAdapter adapter;
    /**
     * Fetched when the fragment is constructed; the adapter is built on this same list object, so
     * edits made in place show after notifyDataSetChanged.
     */
    private List<TIMConversation> list = TIMManager.getInstance().getConversationList();

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // 账号冲突时保存的状态存在则不再执行父类逻辑
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 初始化View 其中包含了初始化数据的功能
     */
    @Override
    protected void initView(View rootView)
    {
        instance = this;
        // The loop runs backward so that removing index i does not shift entries not yet checked;
        // with size 3, index 2 is removed before index 1 is read.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (FaceLikeApplication.getStringData(list.get(i).getPeer() + "name",
                    "friend").isEmpty()) {
                list.remove(i);
            }
        }
        sr_main.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refresh();
            }
        });
        // The adapter receives the logged-in user's token.
        adapter = new ConversationListAdapter(list, getActivity(), app.getLoginUser().getToken());
        lv_main.setAdapter(adapter);
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The trailing null row added on refresh is ignored when clicked.
                TIMConversation converstaion = list.get(position);
                if (converstaion == null) {
                    return;
                }
                adapter.choice(list.get(position).getPeer());
                TencentChatActivity.newIntent(getContext(), converstaion.getPeer(),
                        FaceLikeApplication.getStringData(converstaion.getPeer() + "name", "friend"),
                        FaceLikeApplication.getStringData(converstaion.getPeer() + "face", "friend"),
                        FaceLikeApplication.getStringData(converstaion.getPeer() + "menberId", "friend"),
                        FaceLikeApplication.getStringData(converstaion.getPeer() + "vip_grade", "friend"));

                // The tapped row's tv_count view is hidden at once, without waiting for a reload.
                view.findViewById(R.id.tv_count).setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onLazyLoad()
    {

    }

    @Override
    protected int getContentViewId()
    {
        return R.layout.fragment_conversation_list;
    }

    @Override
    protected String getFragmentName()
    {
        return getString(R.string.chat_friend);
    }


    /**
     * Created as a field, so it runs on the looper of the thread that builds the fragment.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            switch (msg.what) {
                case MSG_REFRESH:
                    // The list is refilled in place so the adapter keeps the same object.
                    list.clear();
                    list.addAll(TIMManager.getInstance().getConversationList());
                    // 去掉没有缓存好友名称的会话
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (FaceLikeApplication.getStringData(list.get(i).getPeer() + "name",
                                "friend").isEmpty()) {
                            list.remove(i);
                        }
                    }
                    // A null row is added at the end, as in FriendFragment; the click handler
                    // skips it.
                    list.add(null);
                    adapter.notifyDataSetChanged();
                    sr_main.setRefreshing(false);
                    break;
                // Message 0 is accepted and does nothing.
                case 0:
                    break;
            }
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // Pull-up also reloads everything, since this list has no paging.
        refresh();
    }

    /**
     * 刷新界面 重新向系统取数据
     */
    public void refresh()
    {
        refresh(null);
    }

    /**
     * 刷新界面 重新向系统取数据
     */
    public void refresh(TIMConversation conversation)
    {
        if (conversation != null) {
            // A non-null conversation goes to the adapter's static newMessage before the reload.
            ConversationListAdapter.newMessage(conversation);
        }
        // Calls are merged: three refresh calls before the handler runs lead to one reload.
        if (!handler.hasMessages(MSG_REFRESH))
            handler.sendEmptyMessage(MSG_REFRESH);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cleared after super.onDestroy so the static field does not point at a destroyed
        // fragment.
        instance = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The flag is saved only when true, and onActivityCreated reads it when the fragment is
        // recreated.
        if (isConflict) {
            outState.putBoolean("isConflict", true);
        }
    }

    /**
     * Defaults to false; nothing in this class sets it.
     */
    protected boolean isConflict;
}
