/*
 * Shows a vertically paged feed of member profiles, one member per page, with a horizontal photo
 * strip, profile details and actions to admire, chat, send a gift, open a space page, send a red
 * packet or buy a VIP plan. initData loads the starting member with neighbours before ("front")
 * and after ("later") into the shared `list`. When scrolling stops, addData extends either end and
 * setUser rebinds the header views, `mData` and the IM `conversation` to the page shown. Payment
 * popups store `payWay` and a six-digit `password` in fields that the presenters read back through
 * the get...Params callbacks. Successful red-packet payments post a custom IM message into
 * `conversation`.
 */
package com.welrara.facelikeapp.activity.user.photowall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.wgallery.android.WGallery;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.home.message.ChatPersonCenterActivity;
import com.welrara.facelikeapp.activity.home.message.TencentChatActivity;
import com.welrara.facelikeapp.activity.home.pay.RedPacketActivity;
import com.welrara.facelikeapp.activity.home.pay.ResetPayPasswdActivity;
import com.welrara.facelikeapp.activity.home.space.ParticleLibraryActivity;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.activity.user.setting.ComplainActivity;
import com.welrara.facelikeapp.activity.user.vip.VipActivity;
import com.welrara.facelikeapp.adapter.PhotoGalleryAdapter;
import com.welrara.facelikeapp.adapter.PhotoRecyclerAdapter;
import com.welrara.facelikeapp.adapter.TabAdapter;
import com.welrara.facelikeapp.bean.FriendInfo;
import com.welrara.facelikeapp.bean.Gift;
import com.welrara.facelikeapp.bean.OrderInfo;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.bean.VipGrade;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.interfaces.onRequestListener;
import com.welrara.facelikeapp.mvp.presenter.AddFriendPresenter;
import com.welrara.facelikeapp.mvp.presenter.FaceOrderPresenter;
import com.welrara.facelikeapp.mvp.presenter.OrderDeletePresenter;
import com.welrara.facelikeapp.mvp.presenter.RechargeOrderPresenter;
import com.welrara.facelikeapp.mvp.presenter.VerifyPasswordPresenter;
import com.welrara.facelikeapp.mvp.view.IAddFriendView;
import com.welrara.facelikeapp.mvp.view.IFaceOrderView;
import com.welrara.facelikeapp.mvp.view.IOrderDeleteView;
import com.welrara.facelikeapp.mvp.view.IRechargeOrderView;
import com.welrara.facelikeapp.mvp.view.IVerifyPasswordView;
import com.welrara.facelikeapp.mvp.view.IVipGradeView;
import com.welrara.facelikeapp.nouse.FacePayActivity;
import com.welrara.facelikeapp.util.HttpUtils;
import com.welrara.facelikeapp.util.LanUtil;
import com.welrara.facelikeapp.util.StatusBarUtils;
import com.welrara.facelikeapp.util.alipay.AliPayTools;
import com.welrara.facelikeapp.util.wechat.pay.WechatPayTools;
import com.welrara.facelikeapp.widget.HorizontalListView;
import com.welrara.facelikeapp.widget.dialog.SendGiftDialog;
import com.welrara.facelikeapp.widget.popup.CleanChatPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import us.feras.ecogallery.EcoGalleryAdapterView;

/**
 * 相册详情
 */
@ContentView(R.layout.activity_phto_wall)
public class PhotoWallActivity extends UserBaseActivity implements View.OnClickListener, IOrderDeleteView,
        IAddFriendView, IFaceOrderView, IVerifyPasswordView, IRechargeOrderView, IVipGradeView {

    /**
     * Set to the current instance in initView and never cleared in this class, so it keeps
     * pointing at the latest instance that ran initView.
     */
    public static PhotoWallActivity photoWallActivity;
    /**
     * Intent extra key for the beauty score that only the three-argument newIntent writes.
     */
    private static final String BEAUTY = "beauty";
    /**
     * Intent extra key read when the chat button is pressed; a missing extra counts as true, so
     * the activity finishes after opening the chat unless a caller puts false.
     */
    public static String NOSCROLL = "isScroll";
    /**
     * Beauty score read from the intent as an int, 0 when absent. It sets the red-packet amount as
     * beauty / 10.0 and, for other members, the prompt thresholds in initData; for example 95
     * gives an amount of 9.5, and 95 is at least 93, so the popup opens at once.
     */
    private double beauty;

    @ViewInject(R.id.btn_admire)
    private ImageView btn_admire;

    @ViewInject(R.id.btn_chat)
    private ImageView btn_chat;
    @ViewInject(R.id.is_loading)
    private LinearLayout is_loading;
    @ViewInject(R.id.is_empey)
    private TextView is_empey;

    @ViewInject(R.id.detail_view)
    private RecyclerView detail_view;
    @ViewInject(R.id.tv_admire_count)
    private TextView tv_admire_count;
    @ViewInject(R.id.lv_tab)
    private HorizontalListView lv_tab;
    @ViewInject(R.id.wgallery)
    private WGallery wGallery;
    @ViewInject(R.id.ll_title)
    private LinearLayout ll_title;
    @ViewInject(R.id.ll_right)
    private LinearLayout ll_right;
    @ViewInject(R.id.ll_info)
    private LinearLayout ll_info;
    @ViewInject(R.id.ll_background)
    private View ll_background;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_sex)
    private ImageView iv_sex;
    @ViewInject(R.id.tv_age)
    private TextView tv_age;
    @ViewInject(R.id.iv_online)
    private ImageView iv_online;
    @ViewInject(R.id.tv_imgcount)
    private TextView tv_imgcount;
    @ViewInject(R.id.btn_face_red_packet)
    private TextView btn_face_red_packet;
    @ViewInject(R.id.btn_space)
    private ImageView btn_space;
    @ViewInject(R.id.btn_redPacket)
    private ImageView btn_redPacket;

    /**
     * Index in `list` of the page now on screen. It is recomputed when scrolling goes idle, moved
     * forward by the number of prepended entries in addData(true), and passed to addFriend so the
     * callback can find the right bean.
     */
    private int nowPoision = 0;// 当前显示的是列表中第几个用户

    private PhotoRecyclerAdapter adapter;
    private AddFriendPresenter addFriendPresenter;
    /**
     * Member bound by the last setUser call; null until the first initData success, which is why
     * the click handlers check it first.
     */
    private FriendInfo.DataBean mData;
    private EditText mEtReportContent;
    private String mReportContent;
    private PopupWindow mWindow;
    /**
     * String copy of the current member's id, used by the delete and report requests and parsed as
     * an int for the complaint screen.
     */
    private String menberId;
    private String money;
    private OrderDeletePresenter orderDeletePresenter = null;
    private boolean isFristStart = true;


    /**
     * Keeps one "load earlier members" request in flight at a time; cleared on success or error so
     * the next idle scroll can try again.
     */
    private boolean isUpWork = false;

    /**
     * Same guard for the "load later members" request.
     */
    private boolean isDownWork = false;
    /**
     * Handed to PhotoRecyclerAdapter; arg1 is a zero-based photo index. It scrolls the strip by
     * the offset from its first visible child and shows a one-based counter, so arg1 = 2 with 5
     * photos shows "3/5". mData must already be bound.
     */
    Handler galleryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            wGallery.scrollToChild(msg.arg1 - wGallery.getFirstVisiblePosition());
            tv_imgcount.setText((msg.arg1 + 1) + "/" + mData.getList().size());
        }
    };

    /**
     * Avatar URL of the current member, kept for showImage; it keeps the previous member's value
     * when a member has an empty avatar URL.
     */
    private String face = "";
    /**
     * Passed to the adapter as the photo tap handler; it toggles all overlay views together,
     * judged by whether the title bar is visible. The online badge is only animated for online
     * members because setUser hides it for the rest.
     */
    private View.OnClickListener photoClick = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (ll_title.getVisibility() == View.VISIBLE) {
                LanUtil.hideAnimation(ll_title);
                LanUtil.hideAnimation(ll_right);
                LanUtil.hideAnimation(lv_tab);
                LanUtil.hideAnimation(ll_info);
                LanUtil.hideAnimation(wGallery);
                LanUtil.hideAnimation(ll_background);
                if (mData.isOnline()) {
                    LanUtil.hideAnimation(iv_online);
                }

            } else {
                LanUtil.showAnimation(ll_title);
                LanUtil.showAnimation(ll_right);
                LanUtil.showAnimation(wGallery);
                LanUtil.showAnimation(ll_info);
                LanUtil.showAnimation(lv_tab);
                LanUtil.showAnimation(ll_background);
                if (mData.isOnline()) {
                    LanUtil.showAnimation(iv_online);
                }
            }
        }
    };
    private PopupWindow pop_info = null;

    /**
     * Shows arg1 as the counter without adding one, unlike galleryHandler, so a sender must pass a
     * one-based page number.
     */
    private Handler chargePage = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {// 切换page
                tv_imgcount.setText(msg.arg1 + "/" + mData.getList().size());

            }

            super.handleMessage(msg);
        }
    };
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    // 最大宽度和高度
    private int MAX_HEIGHT = 1920;
    private int MAX_WIDTH = 1080;
    @ViewInject(R.id.ll_address)
    private LinearLayout ll_address;
    @ViewInject(R.id.tv_birthday)
    private TextView tv_birthday;
    @ViewInject(R.id.ll_birthday)
    private LinearLayout ll_birthday;
    @ViewInject(R.id.ll_constellation)
    private LinearLayout ll_constellation;
    @ViewInject(R.id.tv_constellation)
    private TextView tv_constellation;
    @ViewInject(R.id.tv_job)
    private TextView tv_job;
    @ViewInject(R.id.ll_job)
    private LinearLayout ll_job;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.ll_content)
    private LinearLayout ll_content;
    @ViewInject(R.id.ll_personal)
    private LinearLayout ll_personal;
    @ViewInject(R.id.ll_sex)
    private LinearLayout ll_sex;
    @ViewInject(R.id.iv_vip)
    private ImageView iv_vip;
    private String nickName;
    /**
     * Ordered feed backing the RecyclerView. Earlier members are inserted at index 0 one by one,
     * the opened member sits in the middle, and later members are appended. It is changed only
     * when the adapter is then notified.
     */
    private List<FriendInfo.DataBean> list = new ArrayList<>();
    private LinearLayout ll_keyboard;
    /**
     * Digits typed on the popup keypad, sent as pay_password; every payment popup clears it when
     * dismissed.
     */
    private String password = "";
    private PopupWindow keyBoard;
    private PopupWindow popupWindow;
    private Button btn_pop_ok;
    /**
     * Index i holds the key for digit i, so a key press appends its own index to `password`.
     */
    final int[] NUM_ID = new int[]{R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5,
            R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9,};
    /**
     * The six dot views of the password field; their count matches the six-digit length check in
     * showKeyBoard.
     */
    final int[] VIEW_ID = new int[]{R.id.password_1, R.id.password_2, R.id.password_3, R.id.password_4,
            R.id.password_5, R.id.password_6,};
    /**
     * Sent as pay_type: 0 balance, 1 Alipay, 2 WeChat (see the comment on the right). Each payment
     * popup resets it to 0.
     */
    private int payWay = 0;// 0余额 1支付宝 2微信
    /**
     * One-to-one IM conversation with the member shown by the last setUser call; gift and
     * red-packet messages are sent here.
     */
    private TIMConversation conversation;
    private CleanChatPopup cleanChatPopup;

    /**
     * Records the down point. On a move that is more horizontal than vertical, the event's y is
     * pinned to the down y so child views see a purely sideways drag. On release, a rightward
     * swipe of over 100 px with under 100 px vertical drift closes the screen when the adapter
     * reports position 0. Example: down at (50,400), up at (200,430) gives dx 150 and dy 30, so
     * the screen finishes.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = ev.getX();
                y = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - x) > Math.abs(ev.getY() - y)) {
                    ev.setLocation(ev.getX(), y);
                }
                break;
            case MotionEvent.ACTION_UP:

                if (Math.abs(ev.getY() - y) < 100 && ev.getX() - x > 100 && adapter != null && adapter.getPosition() == 0) {
                    finish();
                    return super.dispatchTouchEvent(ev);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Down coordinates from the last ACTION_DOWN, compared on move and up.
     */
    private float x, y;


    /**
     * Opens the screen for one member without a beauty score, so beauty reads as 0 and no face
     * red-packet prompt appears.
     */
    public static void newIntent(Context context, int menber_id) {
        Intent intent = new Intent(context, PhotoWallActivity.class);
        intent.putExtra("menber_id", menber_id);
        context.startActivity(intent);
    }

    /**
     * Same as above but also passes the beauty score that enables the red-packet prompt and sets
     * its amount.
     */
    public static void newIntent(Context context, int menber_id, int beauty) {
        Intent intent = new Intent(context, PhotoWallActivity.class);
        intent.putExtra("menber_id", menber_id);
        intent.putExtra(BEAUTY, beauty);

        context.startActivity(intent);
    }

    /**
     * Stores the static instance and starts the initial load. The pay-password check runs only
     * when the login user has no pay password flagged; getPasswordSuccess records the answer. The
     * adapter is created only in initData's callback, so the scroll listener cannot fire before it
     * exists.
     */
    @Override
    protected void initView() {
        photoWallActivity = this;
        enableSupportActionBar();
        StatusBarUtils.with(this).init();
        // Asks the server whether a pay password is set; the answer arrives in getPasswordSuccess.
        if (!app.getLoginUser().isPaypassword()) {
            new VerifyPasswordPresenter(this).verifyFace();
        }
        initData();
        // Preload bounds become the screen size; showImage also uses MAX_WIDTH as the side of its
        // square image.
        MAX_WIDTH = getResources().getDisplayMetrics().widthPixels;
        MAX_HEIGHT = getResources().getDisplayMetrics().heightPixels;

        String userId = ChatPersonCenterActivity.userId;
        btn_admire.setOnClickListener(this);
        btn_face_red_packet.setOnClickListener(this);
        btn_space.setOnClickListener(this);
        findViewById(R.id.iv_face).setOnClickListener(this);
        findViewById(R.id.btn_gift).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        btn_redPacket.setOnClickListener(this);
        // A missing extra gives 0, which stays below both prompt thresholds.
        beauty = getIntent().getIntExtra(BEAUTY, 0);
        // isScroll is never changed inside this manager, so vertical scrolling follows the default
        // behaviour.
        detail_view.setLayoutManager(new LinearLayoutManager(this) {
            private boolean isScroll = true;

            @Override
            public boolean canScrollVertically() {
                return isScroll && super.canScrollVertically();
            }
        });
        // Snaps so one member page fills the list, which makes findFirstVisibleItemPosition the
        // page on screen once scrolling stops.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(detail_view);
        wGallery.setItemBackground(R.drawable.strock_normal, R.drawable.strock_white, R.id.iv_main);

        // 滑动停止时切换当前用户，并在接近两端时加载更多数据
        detail_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // On idle: reset the adapter's photo position, show the loading view and read the
                // page on screen. Within five pages of either end, more members are requested;
                // with 12 entries, page 8 is above 7 and triggers an append, while page 3 triggers
                // a prepend. A short list such as 6 entries at page 2 asks for both.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.nowPosition = 0;
                    is_loading.setVisibility(View.VISIBLE);
                    LinearLayoutManager manager = (LinearLayoutManager) (recyclerView.getLayoutManager());
                    nowPoision = manager.findFirstVisibleItemPosition();
                    if (list != null && !list.isEmpty() && nowPoision != -1) {
                        if (nowPoision < 5) {
                            addData(true);
                        }
                        if (nowPoision > list.size() - 5) {
                            addData(false);
                        }
                        // Bounds check, since list may be shorter than a stale layout position.
                        if (nowPoision < list.size()) {
                            setUser(list.get(nowPoision));
                        }
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (nowPoision != newState) {
                        ImageLoaders.cancel(1);
                    }
                    is_loading.setVisibility(View.GONE);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


    }

    @ViewInject(R.id.iv_face)
    private ImageView iv_face;

    /**
     * Popup offering the face red packet: it shows the current member's avatar, the amount beauty
     * / 10.0 (93 gives "9.3") and the score. OK opens the payment popup and then closes this one;
     * Cancel only closes it.
     */
    private void showFaceRedPacket() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_face_red_packet, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LanUtil.setPopuwindow(popupWindow, false, getWindow(), new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        // Needs mData bound; both callers run after setUser.
        ImageLoaders.loadImage(mData.getHeadimgurl(), (ImageView) view.findViewById(R.id.iv_face), R.drawable.default_avatar, R.drawable.default_avatar, null);
        ((TextView) view.findViewById(R.id.tv_money)).setText(beauty / 10.0 + "");
        ((TextView) view.findViewById(R.id.tv_beauty)).setText(beauty + "分");
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopuWindow();
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(detail_view, Gravity.CENTER, 0, 0);

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        isFristStart = false;
    }

    /**
     * up asks the server (type "1") for members before the first entry in list; otherwise it asks
     * (type "2") for members after the last entry. Avatars and first photos are preloaded on the
     * callback thread, and list is changed only inside runOnUiThread. A failure only clears the
     * guard and hides loading, so a later idle scroll can retry.
     */
    private void addData(boolean up) {
        if (up) {
            if (isUpWork) {
                return;
            }
            isUpWork = true;
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("deviceid", app.getDeviceid());
            paramMap.put("token", app.getLoginUser().getToken());
            // Requires a non-empty list; the scroll listener only calls this when list is not
            // empty.
            paramMap.put("menber_id", list.get(0).getMenber_id() + "");
            paramMap.put("type", "1");
            HttpUtils.doPost(app.httpUrl.fl_User_getMenberPhoto_url, paramMap, new HttpUtils.HttpResponse<FriendInfo>(FriendInfo.class) {
                @Override
                public void onSuccess(final FriendInfo info) {
                    if (info.getData().getFront() != null) {
                        for (FriendInfo.DataBean bean : info.getData().getFront()) {
                            ImageLoaders.loadImageOnly(bean.getHeadimgurl(), MAX_WIDTH, MAX_HEIGHT, null, null);
                            if (!bean.getList().isEmpty()) {
                                ImageLoaders.loadImageOnly(bean.getList().get(0).getPhoto_path(), MAX_WIDTH, MAX_HEIGHT, null, null);
                            }

                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (info.getData().getFront() != null) {
                                for (FriendInfo.DataBean bean : info.getData().getFront()) {
                                    // Each entry goes to index 0, so the response order is
                                    // reversed, as in initData.
                                    list.add(0, bean);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            // Keeps the same member on screen after prepending: on page 2 with 4
                            // new entries, nowPoision becomes 6 and the list scrolls there.
                            nowPoision += info.getData().getFront() != null
                                    ? info.getData().getFront().size() : 0;
                            detail_view.scrollToPosition(nowPoision);
                            isUpWork = false;
                        }
                    });
                }

                @Override
                public void onError(String result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isUpWork = false;
                            hideLoadingView();
                        }
                    });
                }
            });
        } else {
            if (isDownWork) {
                return;
            }
            isDownWork = true;
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("deviceid", app.getDeviceid());
            paramMap.put("token", app.getLoginUser().getToken());
            // The last entry's id anchors the "later" query.
            paramMap.put("menber_id", list.get(list.size() - 1).getMenber_id() + "");
            paramMap.put("type", "2");
            HttpUtils.doPost(app.httpUrl.fl_User_getMenberPhoto_url, paramMap, new HttpUtils.HttpResponse<FriendInfo>(FriendInfo.class) {
                @Override
                public void onSuccess(final FriendInfo info) {
                    if (info.getData().getLater() != null) {
                        for (FriendInfo.DataBean bean : info.getData().getLater()) {
                            ImageLoaders.loadImageOnly(bean.getHeadimgurl(), MAX_WIDTH, MAX_HEIGHT, null, null);
                            if (!bean.getList().isEmpty()) {
                                ImageLoaders.loadImageOnly(bean.getList().get(0).getPhoto_path(), MAX_WIDTH, MAX_HEIGHT, null, null);
                            }

                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (info.getData().getLater() != null) {
                                // Later members keep the server's order at the tail.
                                list.addAll(info.getData().getLater());
                            }
                            adapter.notifyDataSetChanged();
                            isDownWork = false;
                        }
                    });
                }

                @Override
                public void onError(String result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isDownWork = false;
                            hideLoadingView();
                        }
                    });
                }
            });
        }
    }


    /**
     * Requests type "0" for the member id from the intent (0 if missing). The response's data is
     * that member, with front and later neighbour lists. The list is built as reversed front, then
     * the member, then later: front [A,B], member C, later [D] gives [B,A,C,D] with nowPoision 2.
     */
    private void initData() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("deviceid", app.getDeviceid());
        paramMap.put("token", app.getLoginUser().getToken());
        paramMap.put("menber_id", getIntent().getIntExtra("menber_id", 0) + "");
        paramMap.put("type", "0");
        HttpUtils.doPost(app.httpUrl.fl_User_getMenberPhoto_url, paramMap, new HttpUtils.HttpResponse<FriendInfo>(FriendInfo.class) {
            @Override
            public void onSuccess(final FriendInfo info) {
                // Cleared and refilled on the callback thread, before the adapter is created on
                // the UI thread.
                list.clear();
                if (info != null && info.getData() != null) {

                    if (info.getData().getFront() != null) {
                        for (FriendInfo.DataBean bean : info.getData().getFront()) {
                            list.add(0, bean);
                        }
                    }
                    // The opened member's index equals the number of front entries, matching the
                    // scroll target below.
                    nowPoision = list.size();
                    list.add(info.getData());
                    if (info.getData().getLater() != null) {
                        list.addAll(info.getData().getLater());
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingView();
                            // The adapter is built only here; onClick, dispatchTouchEvent and
                            // addData rely on it after this.
                            adapter = new PhotoRecyclerAdapter(PhotoWallActivity.this, list, galleryHandler, photoClick);
                            detail_view.setAdapter(adapter);
                            detail_view.scrollToPosition(info.getData().getFront() != null
                                    ? info.getData().getFront().size() : 0);
                            setUser(info.getData());
                            // Red-packet prompts appear only for other members: a score of 93 or
                            // more opens the popup at once, 78 to 92 only shows the button, and
                            // anything lower shows neither. setUser hides the button again on
                            // every later page change.
                            if (!mData.getMenber_id().equals(app.getLoginUser().getMenber_id() + "")) {
                                if (beauty >= 93.0) {
                                    showFaceRedPacket();
                                } else if (beauty >= 78.0) {
                                    btn_face_red_packet.setVisibility(View.VISIBLE);
                                }

                            }
                        }
                    });
                    // Preloads the avatar and first photo of every member in the initial list.
                    for (FriendInfo.DataBean bean : list) {
                        ImageLoaders.loadImageOnly(bean.getHeadimgurl(), MAX_WIDTH, MAX_HEIGHT, null, null);
                        if (!bean.getList().isEmpty()) {
                            ImageLoaders.loadImageOnly(bean.getList().get(0).getPhoto_path(), MAX_WIDTH, MAX_HEIGHT, null, null);
                        }
                    }

                }
            }

            @Override
            public void onError(String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingView();
                    }
                });
            }
        });
    }

    /**
     * Binds every header view to one member, then stores it in mData and opens its IM conversation
     * last. Views set before that point read from `data`, while later clicks read mData. It is
     * called after the initial load and each time scrolling stops.
     */
    private void setUser(final FriendInfo.DataBean data) {
        // The face red-packet button is hidden on every bind, so it can only show for the opened
        // member through initData.
        btn_face_red_packet.setVisibility(View.GONE);
        // getHeadimgurl must not be null; an empty string falls back to the default avatar.
        if (!data.getHeadimgurl().isEmpty()) {
            face = data.getHeadimgurl();
            ImageLoaders.loadImage(data.getHeadimgurl(), iv_face, R.drawable.default_avatar, R.drawable.default_avatar, this);
        } else {
            iv_face.setImageResource(R.drawable.default_avatar);
        }

        iv_online.setVisibility(data.isOnline() ? View.VISIBLE : View.GONE);
        is_empey.setVisibility(data.getList().isEmpty() ? View.VISIBLE : View.GONE);
        // The loading view shows only while there are photos to load; an empty album shows the
        // empty label instead.
        is_loading.setVisibility(data.getList().isEmpty() ? View.GONE : View.VISIBLE);
        // Grade 0 gives a white name and no badge; grade 4 gives the svip badge; any other grade
        // gives the vip badge. Every nonzero grade turns the name red.
        if (data.getVip_grade() == 0) {
            iv_vip.setImageBitmap(null);
            tv_name.setTextColor(0xffffffff);
        } else {
            tv_name.setTextColor(0xffE54B3A);
            if (data.getVip_grade() == 4) {
                iv_vip.setImageResource(R.drawable.svip_head);
            } else {
                iv_vip.setImageResource(R.drawable.vip_head);
            }
        }

        tv_title.setText(data.getNickname());
        nickName = data.getNickname();
        menberId = data.getMenber_id();
        tv_admire_count.setText(data.getFriend_count() + "");
        tv_name.setText(data.getNickname());
        ll_sex.setVisibility(View.VISIBLE);
        // Sex 1 and 2 pick an icon and background; any other value hides the badge and clears its
        // icon with a 1x1 bitmap.
        if (data.getSex() == 1) {
            iv_sex.setImageResource(R.drawable.fullscreen_man);
            ll_sex.setBackgroundResource(R.drawable.circle_man);
        } else if (data.getSex() == 2) {
            iv_sex.setImageResource(R.drawable.fullscreen_lady);
            ll_sex.setBackgroundResource(R.drawable.circle_woman);
        } else {
            ll_sex.setVisibility(View.GONE);
            ll_sex.setBackgroundResource(R.drawable.circle_dd);
            iv_sex.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444));
        }
        tv_age.setText(data.getAge() + "");
        // Friend status 2 means already friends, so chat replaces admire and the count label reads
        // "聊天". Status 0 shows the plain admire icon, and any other value shows the second icon.
        // addFriendSuccess moves status to 1 or 2.
        if (data.getFriendstatus() == 2) {
            btn_admire.setVisibility(View.GONE);
            btn_chat.setOnClickListener(this);
            btn_chat.setVisibility(View.VISIBLE);
            tv_admire_count.setText("聊天");
        } else {
            btn_admire.setVisibility(View.VISIBLE);
            btn_chat.setVisibility(View.GONE);
            btn_admire.setImageResource(data.getFriendstatus() == 0 ? R.drawable.fullscreen_admire : R.drawable.fullscreen_admire2);
        }
        // The personal-info section shows only if at least one of birthday, city, constellation,
        // job or content is present.
        boolean ishas = false;
        if (data.getBirthday() != null && !data.getBirthday().isEmpty()) {
            ll_birthday.setVisibility(View.VISIBLE);
            tv_birthday.setText(data.getBirthday());
            ishas = true;
        } else {
            ll_birthday.setVisibility(View.GONE);
        }
        if (data.getCity_name() != null && !data.getCity_name().isEmpty()) {
            ishas = true;
            ll_address.setVisibility(View.VISIBLE);
            // A missing province or district becomes an empty string around the spaces, so a city
            // "X" alone shows as " X ".
            tv_address.setText((data.getProv_name() != null ? data.getProv_name() : "") + " " + data.getCity_name()
                    + " " + (data.getArea_name() != null ? data.getArea_name() : ""));
        } else {
            ll_address.setVisibility(View.GONE);
        }
        if (data.getConstellation() != null && !data.getConstellation().isEmpty()) {
            ishas = true;
            ll_constellation.setVisibility(View.VISIBLE);
            tv_constellation.setText(data.getConstellation());
        } else {

            ll_constellation.setVisibility(View.GONE);
        }
        if (data.getJob_name() != null && !data.getJob_name().isEmpty()) {
            ishas = true;
            ll_job.setVisibility(View.VISIBLE);
            tv_job.setText(data.getJob_name());
        } else {
            ll_job.setVisibility(View.GONE);
        }
        if (data.getContent() != null && !data.getContent().isEmpty()) {
            ishas = true;
            ll_content.setVisibility(View.VISIBLE);
            tv_content.setText(data.getContent());
        } else {
            ll_content.setVisibility(View.GONE);
        }
        ll_personal.setVisibility(ishas ? View.VISIBLE : View.GONE);
        lv_tab.setAdapter(new TabAdapter(this, data.getTab()));
        // The counter restarts at the first photo; an empty album shows "1/0".
        tv_imgcount.setText("1/" + data.getList().size());
        final PhotoGalleryAdapter galleryAdapter = new PhotoGalleryAdapter(this, data.getList());
        wGallery.setAdapter(galleryAdapter);
        // Returns true for move events so drags are consumed and the strip changes only through
        // taps and galleryHandler.
        wGallery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        // A new listener is created per bind, so the highlighted thumbnail is tracked per member.
        // A tap moves the highlight, updates the counter and asks the pager adapter to show that
        // photo on page nowPoision.
        wGallery.setOnItemClickListener(new EcoGalleryAdapterView.OnItemClickListener() {
            private View lastView = null;

            @Override
            public void onItemClick(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
                if (lastView != null) {
                    lastView.setBackgroundResource(R.drawable.strock_white);
                }
                lastView = view.findViewById(R.id.iv_main);
                tv_imgcount.setText((position + 1) + "/" + mData.getList().size());
                lastView.setBackgroundResource(R.drawable.strock_normal);
                adapter.setCurrentItem(nowPoision, position);

            }
        });
        // Starts at index 1 because the first photo was already preloaded by initData or addData;
        // tag 1 lets a new drag cancel these.
        for (int i = 1; i < data.getList().size(); i++) {
            ImageLoaders.loadImageOnly(data.getList().get(i).getPhoto_path(), MAX_WIDTH, MAX_HEIGHT, 1, null);
        }

        this.mData = data;
        // The IM peer id is "m" plus the member id, the same form used for the chat screen and for
        // deleting the conversation.
        conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.C2C,  //会话类型：单聊
                "m" + data.getMenber_id());  //会话对象用户帐号

    }

    /**
     * For request code 89 with RESULT_OK and an is_friend extra of true, the returned id, message
     * and money are sent as a red-packet message to the current conversation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 89 && resultCode == RESULT_OK) {
            if (data.getBooleanExtra("is_friend", false)) {
                sendRedPacketMessage(data.getStringExtra("id"), data.getStringExtra("message"), data.getStringExtra("money"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            // Opens the chat with the current member; the screen also closes unless it was started
            // with NOSCROLL false.
            case R.id.btn_chat:
                TencentChatActivity.newIntent(this, "m" + mData.getMenber_id(), mData.getNickname(), mData.getHeadimgurl(), mData.getMenber_id(), mData.getVip_grade() + "");
                if (getIntent().getBooleanExtra(NOSCROLL, true)) {
                    finish();
                }
                break;
            // Admire only acts when no request is pending or accepted (status 0). The page index
            // is passed so the result updates the right bean even if the user has scrolled since.
            case R.id.btn_admire:// 仰慕
                if (mData != null && mData.getFriendstatus() == 0) {
                    if (addFriendPresenter == null) {
                        addFriendPresenter = new AddFriendPresenter(this);
                    }
                    addFriendPresenter.addFriend(nowPoision);
                }
                break;

            // This button belongs to the pop_info popup built in showImage, so pop_info exists
            // whenever this case runs.
            case R.id.btn_delete:
                if (orderDeletePresenter == null) {
                    orderDeletePresenter = new OrderDeletePresenter(this);
                }
                orderDeletePresenter.delete();
                pop_info.dismiss();
                break;

            case R.id.btn_face_red_packet:
                showFaceRedPacket();
                break;

            case R.id.btn_redPacket:
                if (mData != null) {
                    RedPacketActivity.newIntent(this, mData.getMenber_id());
                }
                break;


            case R.id.iv_face:
                if (mData != null) {
                    showImage(face);
                }
                break;

            case R.id.btn_report:
                // Integer.parseInt throws NumberFormatException if menberId is not a plain number.
                ComplainActivity.newIntent(this, 0, Integer.parseInt(menberId));
                break;

            case R.id.btn_space:
                if (mData != null) {
                    ParticleLibraryActivity.newIntent(this, mData.getMenber_id());
                }
                break;
            // After a gift is sent, a friend recipient also gets a custom IM element whose JSON
            // carries messagetype "gift", the gift id, name and file path, and the chat screen is
            // flagged to refresh. The success toast shows either way.
            case R.id.btn_gift:
                if (mData != null) {
                    SendGiftDialog dialog = new SendGiftDialog(this, app, mRequestQueue, this);
                    dialog.show();
                    dialog.initData(Integer.parseInt(mData.getMenber_id()), mData.getHeadimgurl(), new SendGiftDialog.GiftListener() {
                        @Override
                        public void sendGiftSuccess(Gift gift) {
                            if (gift.isFriend()) {
                                Map<String, String> params = new HashMap<>();
                                params.put("messagetype", "gift");
                                params.put("gift_id", gift.getId() + "");
                                params.put("good_name", gift.getGood_name());
                                params.put("file_path", gift.getFile_path());
                                JSONObject jsonObject = new JSONObject(params);
                                TIMCustomElem customElem = new TIMCustomElem();
                                customElem.setData(jsonObject.toString().getBytes());
                                customElem.setDesc("礼物");
                                TIMMessage customMessage = new TIMMessage();
                                customMessage.addElement(customElem);
                                conversation.sendMessage(customMessage, new TIMValueCallBack<TIMMessage>() {
                                    @Override
                                    public void onError(int i, String s) {
                                        showToastMsgShort(i + s);
                                    }

                                    @Override
                                    public void onSuccess(TIMMessage timMessage) {
                                    }
                                });
                                TencentChatActivity.isRefresh = true;
                            }
                            showToastMsgShort("发送成功");
                        }

                        @Override
                        public void sendGiftFailed() {

                        }
                    });
                }
                break;
        }
    }


    /**
     * Hides the feed behind a full-screen popup with the distance, admire count, account id and an
     * enlarged avatar, and shows the feed again on dismiss. The URL's last path segment is cut off
     * before loading, so "a/b/c" loads "a/b"; a URL without '/' loads nothing.
     */
    private void showImage(String image) {
        detail_view.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.popup_more_info, null);
        pop_info = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LanUtil.setPopuwindow(pop_info, true, getWindow(), new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                detail_view.setVisibility(View.VISIBLE);
            }
        });
        pop_info.showAtLocation(iv_sex, Gravity.CENTER, 0, 0);
        TextView tv_address = (TextView) v.findViewById(R.id.tv_address);
        tv_address.setText(mData.getDistance());
        TextView tv_admire_count_popu = (TextView) v.findViewById(R.id.tv_admirec_count);
        tv_admire_count_popu.setText(mData.getFriend_count() + "");
        TextView tv_id = (TextView) v.findViewById(R.id.tv_facelike_id);
        tv_id.setText("走脸id: " + mData.getAccount_id());
        ImageView iv_show = (ImageView) v.findViewById(R.id.iv_show);
        ViewGroup.LayoutParams params = iv_show.getLayoutParams();
        // The image is a square as wide as the screen.
        params.height = MAX_WIDTH;
        params.width = MAX_WIDTH;
        iv_show.setLayoutParams(params);
        iv_show.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pop_info.dismiss();
            }
        });
        final LinearLayout ll_more = (LinearLayout) v.findViewById(R.id.ll_more);
        final View btn_delete = v.findViewById(R.id.btn_delete);
        // The header button toggles the menu, and the delete entry is hidden for members who are
        // not friends.
        v.findViewById(R.id.image_popu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ll_more.setVisibility(ll_more.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (mData.getFriendstatus() != 2) {
                    btn_delete.setVisibility(View.GONE);
                }
            }
        });
        // Delete and report reach the activity's onClick, which finds pop_info through the field.
        btn_delete.setOnClickListener(this);
        v.findViewById(R.id.btn_report).setOnClickListener(this);
        if (image != null && !image.isEmpty() && image.indexOf('/') != -1) {
            image = image.substring(0, image.lastIndexOf('/'));
            ImageLoaders.loadImage(image, iv_show, R.drawable.none, R.drawable.default_image, this);
        }

    }

    /**
     * Payment popup for the face red packet. It resets payWay to balance and dims the window to
     * half alpha until dismissed; dismissing clears password and closes the keypad. With balance
     * the order is placed when six digits are typed; with Alipay or WeChat showPayWay shows the OK
     * button, which orders without a password.
     */
    private void showPopuWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.popup_input_password_red_packet, null);
        payWay = 0;
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置背景颜色透明度
        setBackgroundAlpha(0.5f);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(detail_view, Gravity.TOP, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                password = "";
                setBackgroundAlpha(1f);
                if (keyBoard != null && keyBoard.isShowing()) {
                    keyBoard.dismiss();
                }
            }
        });
        // Dot views are looked up in this popup's view and handed to the keypad.
        final ImageView[] show = new ImageView[VIEW_ID.length];
        for (int i = 0; i < show.length; i++) {
            show[i] = (ImageView) view.findViewById(VIEW_ID[i]);
        }
        ll_keyboard = (LinearLayout) view.findViewById(R.id.ll_keyboard);
        btn_pop_ok = (Button) view.findViewById(R.id.btn_ok);
        ((TextView) view.findViewById(R.id.tv_money)).setText(beauty / 10.0 + "");
        view.findViewById(R.id.ll_keyboard).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showKeyBoard(show);

            }
        });
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyBoard != null && keyBoard.isShowing()) {
                    keyBoard.dismiss();
                }
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.btn_to_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetPayPasswdActivity.newIntent(PhotoWallActivity.this, false, false);
            }
        });
        view.findViewById(R.id.ll_payway).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayWay((TextView) view.findViewById(R.id.tv_payway), (ImageView) view.findViewById(R.id.iv_payway));
            }
        });
        btn_pop_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoadingView(null, null, false);
                new FaceOrderPresenter(PhotoWallActivity.this).order(payWay);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Opens a non-focusable digit keypad at the bottom unless one is already showing. Each digit
     * is appended to password and marks the first unmarked dot (tag true). Delete removes the last
     * digit and unmarks the last marked dot. At six digits it places an order through
     * FaceOrderPresenter with the current payWay and closes both popups.
     */
    private void showKeyBoard(final ImageView[] show) {
        if (keyBoard != null && keyBoard.isShowing()) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_key_board, null);
        keyBoard = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        keyBoard.setFocusable(false);
        keyBoard.showAtLocation(detail_view, Gravity.BOTTOM, 0, 0);
        for (int i = 0; i < NUM_ID.length; i++) {
            final int finalI = i;
            view.findViewById(NUM_ID[i]).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    password = password + finalI;
                    for (ImageView view : show) {
                        if (view.getTag() == null || !(boolean) view.getTag()) {
                            view.setImageResource(R.drawable.point);
                            view.setTag(true);
                            break;
                        }
                    }
                    // Six matches the six dot views; for example "123456" triggers the order on
                    // the sixth press.
                    if (password.length() == 6) {
                        showLoadingView(null, null, false);
                        new FaceOrderPresenter(PhotoWallActivity.this).order(payWay);
                        keyBoard.dismiss();
                        popupWindow.dismiss();
                    }
                }
            });
        }
        view.findViewById(R.id.num_x).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int x = password.length();
                if (x > 0) {
                    password = password.substring(0, x - 1);
                    for (int i = show.length - 1; i >= 0; i--) {
                        if (show[i].getTag() != null && (boolean) show[i].getTag()) {
                            show[i].setImageBitmap(null);
                            show[i].setTag(false);
                            break;
                        }
                    }
                }
            }
        });
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyBoard.dismiss();
            }
        });
    }

    /**
     * VIP purchase popup. It resets payWay to balance, shows the pay-way row and the price of
     * list_vip entry `type`, and opens the keypad at once; OK places the order through
     * RechargeOrderPresenter. list_vip must already be loaded by vipGradeSuccess.
     */
    private void showPay() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.popup_input_password_wihtdraw, null);
        payWay = 0;
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Passes no window here, unlike the other popups that pass getWindow().
        LanUtil.setPopuwindow(popupWindow, false, null, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                password = "";
                if (keyBoard != null && keyBoard.isShowing()) {
                    keyBoard.dismiss();
                }
            }
        });
        popupWindow.showAtLocation(detail_view, Gravity.TOP, 0, 0);
        final ImageView[] show = new ImageView[VIEW_ID.length];
        for (int i = 0; i < show.length; i++) {
            show[i] = (ImageView) view.findViewById(VIEW_ID[i]);
        }
        view.findViewById(R.id.ll_keyboard).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showKeyBoard(show);

            }
        });
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyBoard != null && keyBoard.isShowing()) {
                    keyBoard.dismiss();
                }
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.btn_to_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetPayPasswdActivity.newIntent(PhotoWallActivity.this, false, false);
            }
        });
        ll_keyboard = (LinearLayout) view.findViewById(R.id.ll_keyboard);
        btn_pop_ok = (Button) view.findViewById(R.id.btn_ok);
        View pay_way = view.findViewById(R.id.ll_payway);
        pay_way.setVisibility(View.VISIBLE);
        pay_way.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayWay((TextView) view.findViewById(R.id.tv_payway), (ImageView) view.findViewById(R.id.iv_payway));
            }
        });
        btn_pop_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoadingView(null, null, false);
                new RechargeOrderPresenter(PhotoWallActivity.this).order(payWay);
                popupWindow.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.tv_money)).setText("¥" + list_vip.get(type).getPrice());
        ((TextView) view.findViewById(R.id.tv_text)).setText("开通会员");
        showKeyBoard(show);
    }


    /**
     * Changes the alpha of the whole activity window; showPopuWindow uses 0.5 while it is open and
     * 1 on dismiss.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Pay-way picker that marks the current choice. Balance shows the keypad row and hides OK
     * because a password is needed; Alipay and WeChat do the reverse. It writes to ll_keyboard and
     * btn_pop_ok from the last payment popup built, so it must only run from inside one.
     */
    private void showPayWay(final TextView tv_payway, final ImageView iv_payway) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_pay_way, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(detail_view, Gravity.CENTER, 0, 0);
        final ImageView iv_wallet = (ImageView) view.findViewById(R.id.iv_wallet);
        final ImageView iv_alipay = (ImageView) view.findViewById(R.id.iv_alipay);
        final ImageView iv_wechat = (ImageView) view.findViewById(R.id.iv_wechat);
        if (payWay == 0) {
            iv_wallet.setImageResource(R.drawable.select_choice);
        } else if (payWay == 1) {
            iv_alipay.setImageResource(R.drawable.select_choice);
        } else if (payWay == 2) {
            iv_wechat.setImageResource(R.drawable.select_choice);
        }
        ((TextView) view.findViewById(R.id.tv_money)).setText(FacePayActivity.money + "");
        view.findViewById(R.id.ll_wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWay = 0;
                tv_payway.setText("余额");
                iv_payway.setImageResource(R.drawable.pay_change2);
                ll_keyboard.setVisibility(View.VISIBLE);
                btn_pop_ok.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.ll_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWay = 1;
                tv_payway.setText("支付宝");
                iv_payway.setImageResource(R.drawable.alipay);
                ll_keyboard.setVisibility(View.GONE);
                btn_pop_ok.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.ll_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWay = 2;
                tv_payway.setText("微信");
                ll_keyboard.setVisibility(View.GONE);
                btn_pop_ok.setVisibility(View.VISIBLE);
                iv_payway.setImageResource(R.drawable.wechat);
                popupWindow.dismiss();
            }
        });
    }


    // 举报
    private void setReportFriend() {
        // Report request type "3" with menberId and mReportContent. Status 1 closes mWindow, and
        // the server's msg is shown as a toast either way; malformed JSON is only printed.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("deviceid", app.getDeviceid());
        paramsMap.put("token", app.getLoginUser().getToken());
        paramsMap.put("menber_id", menberId);
        paramsMap.put("type", "3");
        paramsMap.put("content", mReportContent);
        HttpUtils.doPost(app.httpUrl.fl_Friends_report_url, paramsMap, new HttpUtils.HttpResponse<String>(String.class) {
            @Override
            public void onSuccess(final String string) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            if (jsonObject.getInt("status") == 1) {
                                mWindow.dismiss();
                            }
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


    /**
     * Plan list from vipGradeSuccess; showVipList reads indexes 0 to 3, so fewer than four entries
     * throws IndexOutOfBoundsException.
     */
    private List<VipGrade.ListBean> list_vip;
    private PopupWindow popu_vip;

    /**
     * Index of the selected plan, default 1; payment success sets the user's VIP grade to type +
     * 1.
     */
    private int type = 1;

    /**
     * Fills four plan cards from list_vip and wires selection to `type`. When isFirst is false the
     * first card is hidden and spacers shown; because type defaults to 1, the hidden plan is never
     * preselected. OK opens showPay for the selected plan.
     */
    private void showVipList(boolean isFirst) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_vip_fast, null);
        popu_vip = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LanUtil.setPopuwindow(popu_vip, false, getWindow(), new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        final TextView tvTime1 = (TextView) view.findViewById(R.id.tv_time1);
        final TextView tvTime2 = (TextView) view.findViewById(R.id.tv_time2);
        final TextView tvTime3 = (TextView) view.findViewById(R.id.tv_time3);
        final TextView tvTime4 = (TextView) view.findViewById(R.id.tv_time4);
        final TextView tvMoney1 = (TextView) view.findViewById(R.id.tv_money1);
        final TextView tvMoney2 = (TextView) view.findViewById(R.id.tv_money2);
        final TextView tvMoney3 = (TextView) view.findViewById(R.id.tv_money3);
        final TextView tvMoney4 = (TextView) view.findViewById(R.id.tv_money4);
        final TextView tvOld1 = (TextView) view.findViewById(R.id.tv_old1);
        final TextView tvOld2 = (TextView) view.findViewById(R.id.tv_old2);
        final TextView tvOld3 = (TextView) view.findViewById(R.id.tv_old3);
        final TextView tvOld4 = (TextView) view.findViewById(R.id.tv_old4);
        TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
        TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
        TextView tv_rmb1 = (TextView) view.findViewById(R.id.tv_rmb1);
        TextView tv_rmb2 = (TextView) view.findViewById(R.id.tv_rmb2);
        TextView tv_rmb3 = (TextView) view.findViewById(R.id.tv_rmb3);
        TextView tv_rmb4 = (TextView) view.findViewById(R.id.tv_rmb4);
        final LinearLayout ll_goods3 = (LinearLayout) view.findViewById(R.id.ll_goods3);
        final LinearLayout ll_goods2 = (LinearLayout) view.findViewById(R.id.ll_goods2);

        final LinearLayout ll_goods1 = (LinearLayout) view.findViewById(R.id.ll_goods1);
        final LinearLayout ll_goods4 = (LinearLayout) view.findViewById(R.id.ll_goods4);

        // The original price is drawn struck through.
        tvOld1.getPaint().setAntiAlias(true);// 抗锯齿
        tvOld1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvOld2.getPaint().setAntiAlias(true);// 抗锯齿
        tvOld2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvOld3.getPaint().setAntiAlias(true);// 抗锯齿
        tvOld3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvOld4.getPaint().setAntiAlias(true);// 抗锯齿
        tvOld4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showPay();
            }
        });
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popu_vip.dismiss();
            }
        });

        view.findViewById(R.id.btn_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(VipActivity.class);
            }
        });

        tvMoney1.setText(list_vip.get(0).getPrice() + "");
        tvOld1.setText(list_vip.get(0).getOriginal_price() + "");
        tvTime1.setText(list_vip.get(0).getTitle() + "");
        tvMoney2.setText(list_vip.get(1).getPrice() + "");
        tvOld2.setText(list_vip.get(1).getOriginal_price() + "");
        tvTime2.setText(list_vip.get(1).getTitle() + "");
        tvMoney3.setText(list_vip.get(2).getPrice() + "");
        tvOld3.setText(list_vip.get(2).getOriginal_price() + "");
        tvTime3.setText(list_vip.get(2).getTitle() + "");
        tvMoney4.setText(list_vip.get(3).getPrice() + "");
        tvOld4.setText(list_vip.get(3).getOriginal_price() + "");
        tvTime4.setText(list_vip.get(3).getTitle() + "");
        // Hides the first plan card for users for whom isFirst is false.
        if (!isFirst) {
            ll_goods1.setVisibility(View.GONE);
            view.findViewById(R.id.iv_first).setVisibility(View.GONE);
            view.findViewById(R.id.ll_space1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_space2).setVisibility(View.VISIBLE);
        }
        ll_goods1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                ll_goods1.setBackgroundResource(R.drawable.shape_f7eed6);
                ll_goods2.setBackgroundResource(R.drawable.shape_white);
                ll_goods3.setBackgroundResource(R.drawable.shape_white);
                ll_goods4.setBackgroundResource(R.drawable.shape_white);
            }
        });
        ll_goods2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                ll_goods2.setBackgroundResource(R.drawable.shape_f7eed6);
                ll_goods1.setBackgroundResource(R.drawable.shape_white);
                ll_goods3.setBackgroundResource(R.drawable.shape_white);
                ll_goods4.setBackgroundResource(R.drawable.shape_white);
            }
        });
        ll_goods3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                ll_goods3.setBackgroundResource(R.drawable.shape_f7eed6);
                ll_goods2.setBackgroundResource(R.drawable.shape_white);
                ll_goods1.setBackgroundResource(R.drawable.shape_white);
                ll_goods4.setBackgroundResource(R.drawable.shape_white);
            }
        });
        ll_goods4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 3;
                ll_goods4.setBackgroundResource(R.drawable.shape_f7eed6);
                ll_goods2.setBackgroundResource(R.drawable.shape_white);
                ll_goods3.setBackgroundResource(R.drawable.shape_white);
                ll_goods1.setBackgroundResource(R.drawable.shape_white);
            }
        });
        popu_vip.showAtLocation(detail_view, Gravity.CENTER, 0, 0);
    }


    /**
     * The friend-delete request sends only the current member id.
     */
    @Override
    public Map<String, String> getOrderDeleteParams() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", menberId);
        return paramsMap;
    }

    @Override
    public String getOrderDeletePostUrl() {
        return app.httpUrl.fl_delete_friend_url;
    }

    /**
     * Removes the local IM conversation, sets the member back to status 0 with the admire button,
     * and lowers the shown count by one through addFriend(-1).
     */
    @Override
    public void deleteSuccess() {
        TIMManagerExt.getInstance().deleteConversation(TIMConversationType.C2C, "m" + menberId);
        mData.setFriendstatus(0);
        btn_admire.setVisibility(View.VISIBLE);
        btn_admire.setImageResource(R.drawable.fullscreen_admire);
        btn_chat.setVisibility(View.GONE);
        mData.addFriend(-1);
        tv_admire_count.setText(mData.getFriend_count() + "");
    }

    @Override
    public void deleteFailed() {
    }

    @Override
    public Map<String, String> getAddFriendParams() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("friend_id", mData.getMenber_id() + "");
        return paramMap;
    }

    @Override
    public String getAddFriendPostUrl() {
        return app.httpUrl.fl_add_friend_url;
    }

    /**
     * The passed index finds the bean even after scrolling; buttons change only if that page is
     * still shown. Status 0 (request sent) becomes friend status 1; status 1 (mutual) becomes 2,
     * which setUser treats as friends. The count rises by one in both cases, and on the same page
     * mData is that bean, so the new count shows.
     */
    @Override
    public void addFriendSuccess(int nowPoision, int status) {
//        status=0已发送好友邀请 1 已相互喜欢成为好友
        FriendInfo.DataBean bean = list.get(nowPoision);
        bean.addFriend(1);
        if (status == 0) {
            showToastMsgShort("已发送您的交友请求");
            if (this.nowPoision == nowPoision) {
                btn_admire.setImageResource(R.drawable.fullscreen_admire2);
                tv_admire_count.setText(mData.getFriend_count() + "");
            }
        } else {
            if (this.nowPoision == nowPoision) {
                btn_admire.setVisibility(View.GONE);
                btn_chat.setVisibility(View.VISIBLE);
                btn_chat.setOnClickListener(this);
                tv_admire_count.setText("聊天");
            }
            showToastMsgShort("已成为好友，可在好友列表与其聊天");
        }
        bean.setFriendstatus(status + 1);

    }

    @Override
    public void addFriendFailed(int nowPoision) {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * The member id comes from the intent, which is the member the screen was opened for. Price is
     * beauty / 10.0, e.g. 85 gives "8.5", and the blessing message is fixed.
     */
    @Override
    public Map<String, String> getFaceOrderParams() {
        Map<String, String> params = new HashMap<>();
        params.put("menber_id", getIntent().getIntExtra("menber_id", 0) + "");
        params.put("price", beauty / 10.0 + "");
        params.put("pay_type", payWay + "");
        params.put("pay_password", password);
        params.put("message", "恭喜发财，大吉大利");
        return params;
    }

    @Override
    public String getFaceOrderPostUrl() {
        return app.httpUrl.fl_red_packets_send;
    }

    /**
     * Keeps the order in FacePayActivity.orderInfo. A balance payment is already settled, so the
     * red-packet message is sent at once; Alipay and WeChat send it only from their success
     * callbacks. Alipay result codes are mapped to toasts, and unknown codes show a generic
     * failure.
     */
    @Override
    public void orderSuccess(final OrderInfo info, final String orderInfo, int payType) {
        FacePayActivity.orderInfo = info;
        switch (payType) {
            case 0:// 余额
                showToastMsgShort("支付成功");
                sendRedPacketMessage(info.getId(), "恭喜发财,大吉大利", info.getPay_price());
                break;
            case 1:// 支付宝

                AliPayTools.aliPay(getActivity(), orderInfo, new onRequestListener() {
                    @Override
                    public void onSuccess(String result) {
                        showToastMsgShort("支付成功");
                        sendRedPacketMessage(info.getId(), "恭喜发财,大吉大利", info.getPay_price());

                    }

                    @Override
                    public void onError(String result) {
                        if (TextUtils.equals(result, "8000")) {
                            showToastMsgShort("支付结果确认中");
                        } else if (TextUtils.equals(result, "8000")) {
                            showToastMsgShort("支付结果确认中");
                        } else if (TextUtils.equals(result, "6001")) {
                            showToastMsgShort("支付取消");
                        } else if (TextUtils.equals(result, "6002")) {
                            showToastMsgShort("网络异常");
                        } else if (TextUtils.equals(result, "5000")) {
                            showToastMsgShort("重复请求");
                        } else {
                            showToastMsgShort("支付宝支付失败");

                        }
                    }
                });
                break;
            case 2:// 微信
                WechatPayTools.doWXPay(getContext(), getBaseInterface(), "YOUR_WECHAT_APP_ID", orderInfo, new onRequestListener() {
                    @Override
                    public void onSuccess(String result) {
                        showToastMsgShort("支付成功");
                        sendRedPacketMessage(info.getId(), "恭喜发财,大吉大利", info.getPay_price());
                    }

                    @Override
                    public void onError(String result) {
                        showToastMsgShort("支付失败");
                    }
                });
                break;
        }
    }

    /**
     * Turns the double price into a string by concatenation, so 9.3 becomes "9.3".
     */
    private void sendRedPacketMessage(String id, String message, double price) {
        sendRedPacketMessage(id, message, "" + price);
    }

    /**
     * Builds JSON with messagetype "redbag", the red-packet id, message and price, stores its
     * bytes (default charset) in a custom element described as "红包", and sends it to the
     * conversation bound by the last setUser. The chat refresh flag is set as soon as sending
     * starts, not in the callback.
     */
    private void sendRedPacketMessage(String id, String message, String price) {
        Map<String, String> params = new HashMap<>();
        params.put("messagetype", "redbag");
        params.put("redbagid", id);
        params.put("redbagmessage", message);
        params.put("price", price);
        JSONObject jsonObject = new JSONObject(params);
        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData(jsonObject.toString().getBytes());
        customElem.setDesc("红包");
        TIMMessage customMessage = new TIMMessage();
        customMessage.addElement(customElem);
        conversation.sendMessage(customMessage, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                showToastMsgShort(i + s);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
            }
        });
        TencentChatActivity.isRefresh = true;
    }

    @Override
    public void orderFailed() {

    }

    @Override
    public BaseInterface getBaseInterface() {
        return this;
    }

    /**
     * Recharge request for plan `type`, always one unit, with the current pay way and password.
     */
    @Override
    public Map<String, String> getRechargeOrderParams() {
        Map<String, String> params = new HashMap<>();
        params.put("id", list_vip.get(type).getId() + "");
        params.put("pay_type", payWay + "");
        params.put("amount", "1");
        params.put("pay_password", password);
        return params;

    }

    @Override
    public String getRechargeOrderPostUrl() {
        return app.httpUrl.fl_vip_addRecharge_url;
    }

    /**
     * Alipay and WeChat success, or a type 4 result, set the login user's VIP grade to type + 1
     * and save it; choosing plan index 2 gives grade 3.
     */
    @Override
    public void orderSuccess(String orderInfo, int payType) {
        switch (payType) {
            case 1:// 支付宝
                AliPayTools.aliPay(getActivity(), orderInfo, new onRequestListener() {
                    @Override
                    public void onSuccess(String result) {
                        showToastMsgShort("支付成功");
                        app.getLoginUser().setVip_grade(type + 1);
                        app.setLoginUser(app.getLoginUser());
                    }

                    @Override
                    public void onError(String result) {
                        if (TextUtils.equals(result, "8000")) {
                            showToastMsgShort("支付结果确认中");
                        } else if (TextUtils.equals(result, "8000")) {
                            showToastMsgShort("支付结果确认中");
                        } else if (TextUtils.equals(result, "6001")) {
                            showToastMsgShort("支付取消");
                        } else if (TextUtils.equals(result, "6002")) {
                            showToastMsgShort("网络异常");
                        } else if (TextUtils.equals(result, "5000")) {
                            showToastMsgShort("重复请求");
                        } else {
                            showToastMsgShort("支付宝支付失败");

                        }
                    }
                });
                break;
            case 2:// 微信
                WechatPayTools.doWXPay(getContext(), getBaseInterface(), "YOUR_WECHAT_APP_ID", orderInfo, new onRequestListener() {
                    @Override
                    public void onSuccess(String result) {
                        app.getLoginUser().setVip_grade(type + 1);
                        app.setLoginUser(app.getLoginUser());
                        showToastMsgShort("支付成功");
                    }

                    @Override
                    public void onError(String result) {
                    }
                });
                break;
            case 4:
                app.getLoginUser().setVip_grade(type + 1);
                app.setLoginUser(app.getLoginUser());
                break;
        }
    }

    @Override
    public String getVipGradePostUrl() {
        return app.httpUrl.fl_vip_grades_get;
    }

    /**
     * Stores the plans and opens the plan popup, which needs the list set first.
     */
    @Override
    public void vipGradeSuccess(VipGrade vipGrade, boolean isVideo, boolean isFirst) {
        list_vip = vipGrade.getList();
        showVipList(isFirst);
    }

    @Override
    public void vipGradeFailed() {

    }

    @Override
    public Map<String, String> getVipGradeParams() {
        return null;
    }

    @Override
    public String getVerifyPasswordPostUrl() {
        return app.httpUrl.fl_ispassword_url;
    }

    /**
     * Only a positive answer (1) is written back to the saved login user; any other value leaves
     * it unchanged.
     */
    @Override
    public void getPasswordSuccess(int isPassword) {
        if (isPassword == 1) {
            User u = app.getLoginUser();
            u.setIs_paypassword(isPassword);
            app.setLoginUser(u);
        }
    }

    @Override
    public void getPasswordFailed() {

    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    protected String getActivityName() {
        return "初识";
    }
}
