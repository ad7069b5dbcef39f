/*
 * Shows a paged album of space posts for one member: the viewer's own when the "menber_id" extra
 * is empty, otherwise that member's. getMySpaces posts the page number and member id through
 * HttpUtils, then on the UI thread either replaces the backing list (page 1) or appends to it
 * (later pages). The adapter is built once, on the first successful page, and later pages only
 * hand it the list again through setData. Image taps open a full-screen popup, and like-button
 * taps store the row index in position before setLikes posts the like. On success, the like
 * callbacks mark that row liked, add one to its count and append the current user to its like
 * users.
 */
package com.welrara.facelikeapp.activity.home.space;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.activity.user.photowall.PhotoWallActivity;
import com.welrara.facelikeapp.adapter.ParticleLibraryAdapter;
import com.welrara.facelikeapp.bean.MySpacesInfo;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.interfaces.ActionListener;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.view.IAddFriendView;
import com.welrara.facelikeapp.util.HttpUtils;
import com.welrara.facelikeapp.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 脸圈相册页，可查看自己的相片墙或别人的
 */
@ContentView(R.layout.activity_particle_library)
public class ParticleLibraryActivity extends UserBaseActivity
        implements PullToRefreshBase.OnRefreshListener2<ListView>, IAddFriendView {
    /**
     * Registered as the pull-to-refresh list's empty view, so it shows in place of the list while
     * the adapter has no rows.
     */
    @ViewInject(R.id.emptyview)
    private View emptyview;
    @ViewInject(R.id.gift_notify_listview)
    private PullToRefreshListView gift_notify_listview;
    private ParticleLibraryAdapter mParticleLibraryAdapter;
    /**
     * Row index of the last tapped like button, taken from the button's tag. The setLikes callback
     * and getAddFriendParams both read it, so it must be set before either runs.
     */
    private int position;
    /**
     * List the adapter shows; on page 1 it becomes the very list object from the response, and on
     * later pages that page's rows are appended to it.
     */
    private List<MySpacesInfo.DataBean.ListBean> mData;
    /**
     * Rows from the most recent successful response only.
     */
    private List<MySpacesInfo.DataBean.ListBean> mList;
    /**
     * Both values go into every request: curr_page changes with pull gestures, and totle_page is
     * always sent as 15.
     */
    private int curr_page = 1, totle_page = 15;


    /**
     * Puts the member id under "menber_id", the key that getMySpaces sends and getActivityName
     * reads back to pick the title.
     */
    public static void newIntent(Context context, String menberId) {
        Intent intent = new Intent(context, ParticleLibraryActivity.class);
        intent.putExtra("menber_id", menberId);
        context.startActivity(intent);
    }

    /**
     * Passes an empty id, which getActivityName treats as the viewer's own album.
     */
    public static void newIntent(Context context) {
        newIntent(context, "");
    }

    @Override
    protected void initView() {
        enableSupportActionBar();
        gift_notify_listview.setEmptyView(emptyview);
        gift_notify_listview.setOnRefreshListener(this);
        // Gives mData an empty list before the first request; the first successful page then
        // replaces it.
        mData = new ArrayList<>();
        getMySpaces();
    }

    /**
     * 添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole window through its layout attributes: showImage sets 0 while
        // the popup is up, and the dismiss listener restores 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 弹出大图
     *
     * @param url
     */
    private void showImage(String url) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_image, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The window behind the popup is fully hidden before the popup is shown.
        setBackgroundAlpha(0f);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(gift_notify_listview, Gravity.NO_GRAVITY, 0, 0);
        // The status bar turns black while the popup shows; the dismiss listener below sets it
        // back to 0xFFFFA100 and the window alpha back to 1.
        StatusBarUtils.with(this).setColor(Color.BLACK);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                StatusBarUtils.with(ParticleLibraryActivity.this).setColor(0xFFFFA100);
                setBackgroundAlpha(1f);
            }
        });
        // A tap anywhere on the popup's root view dismisses it, which fires the restore listener
        // above.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // An image loads only when the tag string is non-empty and contains a '/'. The path is cut
        // at the last '/', so "a/b/c" loads "a/b". Otherwise the popup stays open with no image
        // set by this call.
        if (!url.isEmpty() && url.indexOf('/') != -1)
            ImageLoaders.loadImage(url.substring(0, url.lastIndexOf('/')),
                    (ImageView) view.findViewById(R.id.iv_show), R.drawable.none, R.drawable.default_image, this);
    }

    /**
     * 请求获取脸圈相册信息
     */
    private void getMySpaces() {
        // The loading view is hidden on both the success and the error path, each time on the UI
        // thread.
        showLoadingView(null, null);
        Map<String, String> params = new HashMap<>();
        params.put("deviceid", app.getDeviceid());
        params.put("token", app.getLoginUser().getToken());
        params.put("curr_page", String.valueOf(curr_page));
        // Sends the member id stored by newIntent, so the server returns that member's album, or
        // the caller's own for an empty id.
        params.put("menber_id", getIntent().getStringExtra("menber_id"));
        params.put("totle_page", String.valueOf(totle_page));
        HttpUtils.doPost(app.httpUrl.fl_Spaces_getMySpaces_url, params,
                new HttpUtils.HttpResponse<MySpacesInfo>(MySpacesInfo.class) {
                    @Override
                    public void onSuccess(final MySpacesInfo mySpacesInfo) {
                        Log.i("ParticleLibraryAdapter", "listBean:" + mList);
                        // The list and adapter are changed inside runOnUiThread, because Android
                        // views must only be touched on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any status other than 1 leaves the current rows as they are and
                                // shows a short "no data" toast.
                                if (mySpacesInfo.getStatus() == 1) {
                                    mList = mySpacesInfo.getData().getList();
                                    // Page 1 replaces the rows and later pages append. For
                                    // example, after a pull up to page 2, a page of 15 rows grows
                                    // mData from 15 to 30.
                                    if (curr_page == 1) {
                                        mData = mList;
                                    } else {
                                        mData.addAll(mList);
                                    }
                                    // The adapter is created once with two callbacks: a click
                                    // listener for the image and like views, and an ActionListener
                                    // whose int action opens the photo wall.
                                    if (mParticleLibraryAdapter == null) {
                                        mParticleLibraryAdapter =
                                                new ParticleLibraryAdapter(ParticleLibraryActivity.this, mData, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Each of the four image views carries its image
                                                        // string as its tag, and the like button carries its
                                                        // row index.
                                                        switch (v.getId()) {
                                                            case R.id.iv_particle_img1:
                                                            case R.id.iv_particle_img2:
                                                            case R.id.iv_particle_img3:
                                                            case R.id.iv_particle_img4:
                                                                showImage((String) v.getTag());
                                                                break;
                                                            case R.id.btn_like:
                                                                ParticleLibraryActivity.this.position = (int) v.getTag();
                                                                setLikes(mData.get(position).getId());
                                                                break;
                                                        }
                                                    }
                                                }, new ActionListener() {
                                                    @Override
                                                    public void Action(int i) {
                                                        // The int from the adapter goes unchanged to
                                                        // PhotoWallActivity.newIntent.
                                                        PhotoWallActivity.newIntent(ParticleLibraryActivity.this, i);
                                                    }

                                                    @Override
                                                    public void Action(String string) {
                                                    }
                                                });
                                        gift_notify_listview.setAdapter(mParticleLibraryAdapter);
                                    } else {
                                        // Later pages reuse the same adapter and hand it mData
                                        // again.
                                        mParticleLibraryAdapter.setData(mData);
                                    }
                                }else {
                                    showToastMsgShort("没有任何数据");
                                }
                                hideLoadingView();
                            }
                        });
                    }

                    @Override
                    public void onError(String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed request only hides the loading view, so the rows and
                                // page counter stay unchanged.
                                hideLoadingView();
                            }
                        });
                    }
                });
    }

    /**
     * 点赞
     *
     * @param id
     */
    private void setLikes(int id) {
        // Posts a like for the post with the given id; the result is applied to the row at the
        // stored position.
        Map<String, String> params = new HashMap<>();
        params.put("deviceid", app.getDeviceid());
        params.put("token", app.getLoginUser().getToken());
        params.put("id", String.valueOf(id));
        HttpUtils.doPost(app.httpUrl.fl_Spaces_likes_url, params,
                new HttpUtils.HttpResponse<String>(String.class) {
                    @Override
                    public void onSuccess(final String string) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject object = new JSONObject(string);
                                    // Status 1 updates the local row in place, so the count and
                                    // like avatars change without a reload. The row is marked
                                    // liked, its count goes up by one, and the current user's id
                                    // and avatar are appended.
                                    if (object.getInt("status") == 1) {
                                        showToastMsgShort("点赞成功");
                                        mData.get(position).setLike();
                                        mData.get(position).setLike_amount(mData.get(position).getLike_amount() + 1);
                                        mData.get(position).getLike_users().add(new MySpacesInfo.DataBean.ListBean.User(app.getLoginUser().getMenber_id(), app.getLoginUser().getHeadimgurl()));
                                        mParticleLibraryAdapter.notifyDataSetChanged();
                                    }
                                    // The server's "msg" is toasted whatever the status, after the
                                    // success toast when status is 1.
                                    String msg = object.getString("msg");
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
    }

    @Override
    protected String getActivityName() {
        // Picks the own-album string resource for an empty member id, and the "Ta的相册" title for
        // anyone else.
        return getIntent().getStringExtra("menber_id").isEmpty() ? getString(R.string.particle_library) : "Ta的相册";
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to page 1 so the next response replaces the rows rather than adding to them.
        curr_page = 1;
        getMySpaces();
        // stopRefresh runs right after the request is issued, so the pull indicator closes without
        // waiting for the response.
        stopRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Moves to the next page so the response is appended to mData.
        curr_page++;
        getMySpaces();
        stopRefresh();
    }

    private void stopRefresh() {
        if (gift_notify_listview != null) {
            // onRefreshComplete is queued on the list view's message queue rather than called
            // directly inside the refresh callback.
            gift_notify_listview.post(new Runnable() {
                @Override
                public void run() {
                    gift_notify_listview.onRefreshComplete();
                }
            });
        }
    }

    @Override
    public Map<String, String> getAddFriendParams() {
        Map<String, String> params = new HashMap<>();
        // Builds the like request from the id of the row at the stored position.
        params.put("id", "" + mData.get(position).getId());
        return params;
    }

    @Override
    public String getAddFriendPostUrl() {
        // Same likes endpoint that setLikes posts to.
        return app.httpUrl.fl_Spaces_likes_url;
    }

    @Override
    public void addFriendSuccess(int position, int status) {
        // Updates the row at the position passed in, not the field, with the same three steps as
        // the setLikes success path, then redraws.
        mData.get(position).setLike();
        mData.get(position).setLike_amount(mData.get(position).getLike_amount() + 1);
        mData.get(position).getLike_users().add(new MySpacesInfo.DataBean.ListBean.User(app.getLoginUser().getMenber_id(), app.getLoginUser().getHeadimgurl()));
        mParticleLibraryAdapter.notifyDataSetChanged();
    }

    @Override
    public void addFriendFailed(int code) {
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public Activity getActivity() {
        return ParticleLibraryActivity.this;
    }

    @Override
    public BaseInterface getBaseInterface() {
        return ParticleLibraryActivity.this;
    }

    @Override
    protected Context getContext() {
        return ParticleLibraryActivity.this;
    }
}
