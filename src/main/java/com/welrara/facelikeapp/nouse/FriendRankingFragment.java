/*
 * Shows a pull-to-refresh ranking list of users for a type and location given to newInstance.
 * FriendListPresenter loads the list on the first lazy load and on every pull, taking its
 * parameters and URL from this fragment. It reports through getFriendListSuccess or
 * getFriendListFailed, and both end the refresh indicator.
 */
package com.welrara.facelikeapp.nouse;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.photowall.PhotoWallActivity;
import com.welrara.facelikeapp.adapter.FriendRankingListAdapter;
import com.welrara.facelikeapp.bean.Friend;
import com.welrara.facelikeapp.fragment.BaseFragment;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.FriendListPresenter;
import com.welrara.facelikeapp.mvp.view.IFriendListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendRankingFragment extends BaseFragment implements IFriendListView, PullToRefreshBase.OnRefreshListener<ListView> {

	private static final String TYPE = "type";
	private static final String LNG = "lng";
	private static final String LAT = "lat";
	@ViewInject(R.id.emptyview)
	private View emptyview;

	@ViewInject(R.id.friend_listview)
	private PullToRefreshListView friendListview;
	private FriendRankingListAdapter friendListAdapter;

	private int type = 0;
	private double longitude;
	private double latitude;

	private List<Friend> freFriends;
	private FriendListPresenter friendListPresenter = null;

	/**
	 * The values travel in the arguments bundle, which survives fragment recreation; initView
	 * reads them back.
	 */
	public static FriendRankingFragment newInstance(int type, double lng, double lat) {
		FriendRankingFragment fragment = new FriendRankingFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(TYPE, type);
		bundle.putDouble(LNG, lng);
		bundle.putDouble(LAT, lat);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void initView(View view) {
		Bundle bundle = getArguments();
		// Each missing argument falls back to 0.
		type = bundle.getInt(TYPE, 0);
		longitude = bundle.getDouble(LNG, 0);
		latitude = bundle.getDouble(LAT, 0);
		freFriends = new ArrayList<>();
		friendListAdapter = new FriendRankingListAdapter(getContext(), freFriends, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter must tag each clickable view with an Integer user id; the cast
				// unboxes it, and any other tag type throws.
				int uid = (int) v.getTag();
				PhotoWallActivity.newIntent(getContext(),uid);
			}
		});
		// emptyview shows in place of the list while the adapter has no rows.
		friendListview.setEmptyView(emptyview);
		friendListview.setAdapter(friendListAdapter);
		friendListview.setOnRefreshListener(this);
		friendListPresenter = new FriendListPresenter(this);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		friendListPresenter.getFriendList();
	}

	@Override
	protected void onLazyLoad() {
		friendListPresenter.getFriendList();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_friend_ranking;
	}

	@Override
	protected String getFragmentName() {
		return "男女神排名";
	}

	@Override
	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	@Override
	public Map<String, String> getFriendListParams() {
		Map<String, String> params = new HashMap<>();
		// Numbers become text by concatenation, e.g. type 0 gives "0" and a longitude of 116.4
		// gives "116.4".
		params.put("type", type + "");
		params.put("lng", longitude + "");
		params.put("lat", latitude + "");
		return params;
	}

	@Override
	public String getFriendListPostUrl() {
		return app.httpUrl.fl_getfriends_ranking_url;
	}

	@Override
	public void getFriendListSuccess(List<Friend> friends) {
		stopRefresh();
		// A null result keeps the previous entries; freFriends is null only before initView runs.
		if (friends != null && freFriends != null) {
			freFriends.clear();
			freFriends.addAll(friends);
			friendListAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void getFriendListFailed() {
		stopRefresh();
	}

	private void stopRefresh() {
		if (friendListview != null) {
			// post queues onRefreshComplete on the list's UI thread instead of calling it
			// directly.
			friendListview.post(new Runnable() {
				@Override
				public void run() {
					friendListview.onRefreshComplete();
				}
			});
		}
	}

	@Override
	public BaseInterface getBaseInterface() {
		return this;
	}


}
