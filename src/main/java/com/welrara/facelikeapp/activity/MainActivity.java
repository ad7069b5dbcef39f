/*
 * Runs the home screen. initView, called from BaseActivity.onCreate, builds the nearby-photos
 * grid, the three-page chat pager and the IM login and listener, asks for location and loads the
 * user. onResume shows the page held in the static choice, takes a new location fix, refreshes the
 * chat pages and reloads the user when isRefreshUser is set. Each fix writes the static longitude
 * and latitude, which getListParams sends to fetch nearby photos. The face page inflates a camera
 * scanner; a frame reaching scanHandler is Base64-encoded into face and posted through
 * FacePayUploadPresenter, and the matches fill scanFriends. Leaving the page, pausing or
 * destroying releases the camera.
 */
package com.welrara.facelikeapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.home.message.NotifyListActivity;
import com.welrara.facelikeapp.activity.home.message.TencentChatActivity;
import com.welrara.facelikeapp.activity.home.nearby.NearFriendListActivity;
import com.welrara.facelikeapp.activity.home.pay.BalanceMoneyActivity;
import com.welrara.facelikeapp.activity.home.pay.FacePayActivity;
import com.welrara.facelikeapp.activity.home.scanface.UploadArFaceActivity;
import com.welrara.facelikeapp.activity.home.scangift.ScangiftActivity;
import com.welrara.facelikeapp.activity.user.useguide.GiftGuideActivity;
import com.welrara.facelikeapp.fragment.ScangiftFragment;
import com.welrara.facelikeapp.activity.home.space.SpaceLocationActivity;
import com.welrara.facelikeapp.activity.user.franking.FriendRankingActivity;
import com.welrara.facelikeapp.activity.user.gift.MyGiftActivity;
import com.welrara.facelikeapp.activity.user.info.UserInfoEditActivity;
import com.welrara.facelikeapp.activity.user.photowall.PhotoWallActivity;
import com.welrara.facelikeapp.activity.user.setting.SettingActivity;
import com.welrara.facelikeapp.activity.user.vip.VipActivity;
import com.welrara.facelikeapp.activity.user.wallet.MyWalletActivity;
import com.welrara.facelikeapp.adapter.MainFriendFragmentAdapter;
import com.welrara.facelikeapp.adapter.ScanFriendListAdapter;
import com.welrara.facelikeapp.adapter.StraggerAdapter;
import com.welrara.facelikeapp.app.FaceLikeApplication;
import com.welrara.facelikeapp.bean.FaceInfo;
import com.welrara.facelikeapp.bean.Friend;
import com.welrara.facelikeapp.bean.NearbyPhotoInfo;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.helper.GDLocationHelper;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.interfaces.ActionListener;
import com.welrara.facelikeapp.interfaces.OnContactFriendClickListener;
import com.welrara.facelikeapp.log.Log;
import com.welrara.facelikeapp.mvp.presenter.AddFriendPresenter;
import com.welrara.facelikeapp.mvp.presenter.FacePayUploadPresenter;
import com.welrara.facelikeapp.mvp.presenter.GetListPresenter;
import com.welrara.facelikeapp.mvp.presenter.UserInfoPresenter;
import com.welrara.facelikeapp.mvp.view.IAddFriendView;
import com.welrara.facelikeapp.mvp.view.IFacePayUploadView;
import com.welrara.facelikeapp.mvp.view.IGetListView;
import com.welrara.facelikeapp.mvp.view.IUserInfoView;
import com.welrara.facelikeapp.util.BitmapBase64Utils;
import com.welrara.facelikeapp.util.LocalPicture;
import com.welrara.facelikeapp.util.StrUtil;
import com.welrara.facelikeapp.util.camera.CameraHelperPay;
import com.welrara.facelikeapp.util.camera.MaskSurfaceViewPay;
import com.welrara.facelikeapp.widget.RoundedImageView;
import com.welrara.facelikeapp.widget.dialog.ScanFaceFriendInfoDialog;
import com.welrara.facelikeapp.widget.dialog.ScanFaceIsFriendDialog;
import com.welrara.facelikeapp.widget.dialog.SetNikeNameDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页: the bottom bar (space, AR gifts, face, chat, pay), the pages it switches between, the
 * notifications entry and the user menu. Static members are read and written by the other screens.
 * The face page scans a face with the camera and lists the people it matches (arface/getUsers);
 * the pay choice opens the face-pay screen.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements IGetListView<NearbyPhotoInfo.DataBean.ListBean>, IUserInfoView,
        IFacePayUploadView, IAddFriendView {
    /** The running instance, null when not running. */
    public static MainActivity mainActivity;
    /** Set after profile edits: the menu header reloads the user when this screen comes back. */
    public static boolean isRefreshUser;
    /** Set by a fresh registration: the nickname dialog shows once. */
    public static boolean isRegisterIn;
    public static int mMenber_id;
    /** Kept current by the location helper while this screen runs. */
    public static double longitude;
    public static double latitude;

    /**
     * Request codes for this screen. REQUEST_NOTIFY tags the notifications result,
     * REQUEST_LOCATION the location permission request and REQUEST_CROP the avatar crop. The photo
     * and album codes come from LocalPicture, so these values are how onActivityResult and
     * onRequestPermissionsResult tell the cases apart.
     */
    private static final int REQUEST_NOTIFY = 1;
    private static final int REQUEST_LOCATION = 2;
    private static final int REQUEST_CROP = 5003;

    /** The page to show when this screen comes back: 0 face, 1 chat, 2 pay. */
    private static int choice = 0;

    public interface MyTouchListener {
        void onTouchEvent(MotionEvent event, int currentPage);
    }

    /**
     * Static, so another screen can pick the page before this one resumes; onResume applies it
     * through showPage. Only 0, 1 and 2 are valid, because showPage indexes a three-element titles
     * array with it.
     */
    public static void setChoice(int tabIndex) {
        choice = tabIndex;
    }

    @ViewInject(R.id.id_drawer_layout)
    private DrawerLayout mDrawerLayout;
    @ViewInject(R.id.ll_left_menu)
    private View ll_left_menu;
    @ViewInject(R.id.user_headimg)
    private RoundedImageView user_headimg;
    @ViewInject(R.id.id_username)
    private TextView id_username;
    @ViewInject(R.id.tv_facelikeid)
    private TextView tv_facelikeid;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_notify_dot)
    private View tv_notify_dot;
    @ViewInject(R.id.ll_gift_alert)
    private View ll_gift_alert;
    @ViewInject(R.id.iv_alert_head)
    private RoundedImageView iv_alert_head;
    @ViewInject(R.id.iv_alert_vip)
    private ImageView iv_alert_vip;
    @ViewInject(R.id.tv_alert_name)
    private TextView tv_alert_name;
    @ViewInject(R.id.rv_nearby)
    private RecyclerView rv_nearby;
    @ViewInject(R.id.tv_nearby_empty)
    private View tv_nearby_empty;
    @ViewInject(R.id.vp_chat)
    private ViewPager vp_chat;
    @ViewInject(R.id.ll_edit)
    private View ll_edit;
    @ViewInject(R.id.btn_edit)
    private TextView btn_edit;
    @ViewInject(R.id.btn_all_choice)
    private View btn_all_choice;
    @ViewInject(R.id.btn_delete)
    private View btn_delete;

    private MainFriendFragmentAdapter friendAdapter;
    private StraggerAdapter straggerAdapter;
    private GetListPresenter<NearbyPhotoInfo.DataBean.ListBean> nearbyPresenter;
    private SetNikeNameDialog nikeNameDialog;
    /**
     * True while the admirers page rows show checkboxes; setEditing reads it to decide whether to
     * hide them.
     */
    private boolean editing;

    // The face page (扫脸交友)
    private CameraHelperPay cameraHelper;
    /**
     * The one list the match adapter shows. It outlives closeFaceScan, so reopening the face page
     * can show the previous matches again.
     */
    private final List<Friend> scanFriends = new ArrayList<>();
    private ScanFriendListAdapter scanAdapter;
    private FacePayUploadPresenter scanPresenter;
    /**
     * tv_scan_message and btn_scan are bound only once openFaceScan has inflated the scanner.
     */
    private TextView tv_scan_message;
    private View btn_scan;
    /**
     * The last scanned frame as a Base64 string; getFacePayuploadParams sends it.
     */
    private String face;
    /** The scanned face's beauty score (faceinfo), shown on the photo walls opened from the matches. */
    private int beauty;
    /** The match last ticked (admired). */
    private int admireId;

    /** New IM messages refresh the conversation page. */
    private final TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            // Refreshes the conversation page once for each incoming message, passing that
            // message's conversation.
            for (TIMMessage msg : msgs) {
                friendAdapter.refresh(msg.getConversation());
            }
            return false;
        }
    };

    @Override
    protected void initView() {
        // Published so code elsewhere can reach the running screen; onDestroy clears it only if it
        // still points here.
        mainActivity = this;
        // Created once here, although the scanner views are inflated later, each time the face
        // page opens.
        scanPresenter = new FacePayUploadPresenter(this);
        // Two vertical columns. The adapter also gets the screen width in pixels.
        rv_nearby.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        straggerAdapter = new StraggerAdapter(this, new ArrayList<NearbyPhotoInfo.DataBean.ListBean>(),
                onPhotoClickListener, getResources().getDisplayMetrics().widthPixels);
        rv_nearby.setAdapter(straggerAdapter);
        nearbyPresenter = new GetListPresenter<>(this);

        friendAdapter = new MainFriendFragmentAdapter(getSupportFragmentManager());
        // With three pages, a limit of 2 keeps every page's fragment alive from any position.
        vp_chat.setOffscreenPageLimit(2);
        vp_chat.setAdapter(friendAdapter);
        vp_chat.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The edit buttons act on the admirers page (index 2) only.
                setEditing(false);
                // Every page change first leaves edit mode; the edit bar then shows only on page
                // 2.
                ll_edit.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
            }
        });

        // Logs in with the identifier and signature held statically on the application. On success
        // only the conversation page (index 0) is refreshed; a failure is only logged.
        TIMManager.getInstance().login(FaceLikeApplication.identifier, FaceLikeApplication.userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(tag, "IM login failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                friendAdapter.refresh(0);
            }
        });
        TIMManager.getInstance().addMessageListener(messageListener);

        // Only asks here. The answer reaches onRequestPermissionsResult as REQUEST_LOCATION, which
        // calls locate whatever the result; locate then checks again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
        // Shows the cached login user at once, then asks the server for a fresh copy, which
        // userInfoSuccess stores and shows.
        showUser();
        new UserInfoPresenter(this).userInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the chosen page on every resume; this reopens the scanner after onPause closed
        // it.
        showPage(choice);
        locate();
        // All three chat pages refresh on each resume.
        friendAdapter.refresh(0);
        friendAdapter.refresh(1);
        friendAdapter.refresh(2);
        if (isRefreshUser) {
            // Cleared before the request, so one set flag causes exactly one reload.
            isRefreshUser = false;
            new UserInfoPresenter(this).userInfo();
        }
    }

    private void showPage(int page) {
        // pages and titles are parallel arrays. For example, page 1 shows ll_page_chat, hides the
        // other two, sets the title 聊天 and closes the scanner.
        int[] pages = {R.id.ll_page_face, R.id.ll_page_chat, R.id.ll_page_pay};
        String[] titles = {"扫脸", "聊天", "支付"};
        for (int i = 0; i < pages.length; i++) {
            findViewById(pages[i]).setVisibility(i == page ? View.VISIBLE : View.GONE);
        }
        tv_title.setText(titles[page]);
        if (page == 0) {
            // openFaceScan returns at once if the scanner is already open, so repeated resumes do
            // not inflate it twice.
            openFaceScan();
        } else {
            closeFaceScan();
        }
        if (page == 2) {
            // The pay page is the face-pay screen: it opens once per choice, and coming back from it
            // shows the face page.
            choice = 0;
            launchActivity(FacePayActivity.class);
        }
    }

    /** Takes a fresh fix (when location is allowed); the nearby photos follow it. */
    private void locate() {
        // locate is also called after a denied request; this check turns that call into a no-op.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        GDLocationHelper.getInstance(this).getCurrentLocation(new GDLocationHelper.MyLocationListener() {
            @Override
            public void result(AMapLocation location) {
                // An error code of 0 means the fix succeeded, and only then are the statics
                // updated and the grid refetched. A failed fix leaves the old coordinates and
                // photos in place.
                if (location != null && location.getErrorCode() == 0) {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    // The TypeToken gives the presenter the element type to parse the list into.
                    nearbyPresenter.getListData(new TypeToken<ArrayList<NearbyPhotoInfo.DataBean.ListBean>>() {
                    }.getType());
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // REQUEST_LOCATION goes to locate whatever the answer; the camera request opens the camera
        // only when the first permission was granted.
        if (requestCode == REQUEST_LOCATION) {
            locate();
        } else if (requestCode == LocalPicture.REQUEST_TAKE_PHOTO && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The photo's target is kept in the dialog's static outUri, which onActivityResult
            // reads when the photo comes back.
            SetNikeNameDialog.outUri = LocalPicture.takePhoto(this);
        }
    }

    /** Fills the menu header; after a fresh registration also asks for a nickname (once). */
    private void showUser() {
        User user = app.getLoginUser();
        id_username.setText(user.getNickname());
        tv_facelikeid.setText("走脸ID号:" + user.getAccount_id());
        showUploadPrompt();
        if (!StrUtil.isEmpty(user.getHeadimgurl())) {
            ImageLoaders.loadImage(user.getHeadimgurl(), user_headimg, R.drawable.default_avatar, R.drawable.default_avatar, this);
        }
        // The flag is cleared right after show. The dialog's callbacks call showUser again, and by
        // then the flag is false, so the dialog is not rebuilt.
        if (isRegisterIn) {
            nikeNameDialog = new SetNikeNameDialog(this, app, mRequestQueue, this, new SetNikeNameDialog.OnSetNameListerner() {
                @Override
                public void comfirm(boolean isContinue, String nickname) {
                    // Saves the new nickname into the cached login user and redraws the header.
                    // isContinue also opens the profile editor and sets isRefreshUser, so the
                    // header reloads on return.
                    User user = app.getLoginUser();
                    user.setNickname(nickname);
                    app.setLoginUser(user);
                    showUser();
                    if (isContinue) {
                        isRefreshUser = true;
                        launchActivity(UserInfoEditActivity.class);
                    }
                }

                @Override
                public void avatarUpdate() {
                    showUser();
                }
            }, new ActionListener() {
                @Override
                public void Action(int action) {
                    // Camera: the photo comes back as REQUEST_TAKE_PHOTO.
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, LocalPicture.REQUEST_TAKE_PHOTO);
                    } else {
                        SetNikeNameDialog.outUri = LocalPicture.takePhoto(MainActivity.this);
                    }
                }

                @Override
                public void Action(String tag) {
                    // Album: the pick comes back as REQUEST_PHOTO_BOOK and is cropped into outUri.
                    SetNikeNameDialog.outUri = LocalPicture.photoBook(MainActivity.this);
                }
            });
            nikeNameDialog.show();
            isRegisterIn = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The notifications result is handled whatever its result code. Other results count only
        // with RESULT_OK, an open nickname dialog and a set outUri.
        if (requestCode == REQUEST_NOTIFY) {
            // A gift notice asks for the AR gifts page.
            if (resultCode == NotifyListActivity.RESULT_GIFT) {
                launchActivity(ScangiftActivity.class);
            }
        } else if (resultCode == RESULT_OK && nikeNameDialog != null && SetNikeNameDialog.outUri != null) {
            if (requestCode == LocalPicture.REQUEST_PHOTO_BOOK && data != null) {
                // An album pick is cropped to 500x500 into outUri and returns as REQUEST_CROP,
                // which the next branch hands to the dialog. A camera photo goes to the dialog
                // directly, without cropping.
                LocalPicture.onRequestToCrop(this, data.getData(), SetNikeNameDialog.outUri, REQUEST_CROP, 500, 500);
            } else if (requestCode == LocalPicture.REQUEST_TAKE_PHOTO || requestCode == REQUEST_CROP) {
                nikeNameDialog.updateImage(SetNikeNameDialog.outUri.getPath());
            }
        }
    }

    /** A photo or its owner's block in the nearby grid opens the owner's photo wall. */
    private final View.OnClickListener onPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view must carry its ListBean as its tag; the owner's member id is read
            // from it.
            NearbyPhotoInfo.DataBean.ListBean bean = (NearbyPhotoInfo.DataBean.ListBean) v.getTag();
            PhotoWallActivity.newIntent(MainActivity.this, bean.getMenber_id());
        }
    };

    @OnClick({R.id.ll_img_space, R.id.ll_img_gift, R.id.ll_img_facesweep, R.id.ll_img_chat, R.id.ll_img_pay})
    private void onBottomClick(View v) {
        // Space and gifts open other screens. Face, chat and pay also store their index in choice,
        // so the same page comes back after the next resume.
        switch (v.getId()) {
            case R.id.ll_img_space:
                launchActivity(SpaceLocationActivity.class);
                break;
            case R.id.ll_img_gift:
                // The AR gift tutorial comes first, once: ScangiftFragment.ISCANGIFT marks it seen.
                if (FaceLikeApplication.containKey(ScangiftFragment.ISCANGIFT)) {
                    launchActivity(ScangiftActivity.class);
                } else {
                    app.saveData(ScangiftFragment.ISCANGIFT, 1);
                    launchActivity(GiftGuideActivity.class);
                }
                break;
            case R.id.ll_img_facesweep:
                setChoice(0);
                showPage(0);
                break;
            case R.id.ll_img_chat:
                setChoice(1);
                showPage(1);
                break;
            case R.id.ll_img_pay:
                setChoice(2);
                showPage(2);
                break;
        }
    }

    @OnClick({R.id.tv_tab_message, R.id.tv_tab_friend, R.id.tv_tab_admire, R.id.btn_edit, R.id.btn_all_choice, R.id.btn_delete})
    private void onChatClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_message:
                vp_chat.setCurrentItem(0);
                break;
            case R.id.tv_tab_friend:
                vp_chat.setCurrentItem(1);
                break;
            case R.id.tv_tab_admire:
                vp_chat.setCurrentItem(2);
                break;
            case R.id.btn_edit:
                // Each tap toggles edit mode.
                setEditing(!editing);
                break;
            case R.id.btn_all_choice:
                friendAdapter.allChoice();
                break;
            case R.id.btn_delete:
                // deleteFriend also takes every row out of edit mode.
                friendAdapter.deleteFriend();
                setEditing(false);
                break;
        }
    }

    /**
     * Checkboxes are hidden only when leaving an active edit, so the setEditing(false) in every
     * page change does not call hideCheckBox when nothing is shown.
     */
    private void setEditing(boolean edit) {
        if (edit) {
            friendAdapter.showCheckBox();
        } else if (editing) {
            friendAdapter.hideCheckBox();
        }
        editing = edit;
        // The label reads 完成 while editing and 编辑 otherwise; select-all and delete show only while
        // editing.
        btn_edit.setText(edit ? "完成" : "编辑");
        btn_all_choice.setVisibility(edit ? View.VISIBLE : View.GONE);
        btn_delete.setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.btn_notify, R.id.ll_gift_alert, R.id.btn_menu, R.id.ll_editor_info, R.id.btn_my_gift, R.id.btn_wallet,
            R.id.btn_money, R.id.btn_vip, R.id.btn_nearby, R.id.btn_ranking, R.id.btn_setting})
    private void onMenuClick(View v) {
        // The notification entries clear both markers and return, so the drawer is left as it is;
        // the menu button opens the drawer and returns. Every other item opens its screen and
        // falls through to closeDrawers.
        switch (v.getId()) {
            case R.id.btn_notify:
            case R.id.ll_gift_alert:
                tv_notify_dot.setVisibility(View.GONE);
                ll_gift_alert.setVisibility(View.GONE);
                startActivityForResult(new Intent(this, NotifyListActivity.class), REQUEST_NOTIFY);
                return;
            case R.id.btn_menu:
                mDrawerLayout.openDrawer(ll_left_menu);
                return;
            case R.id.ll_editor_info:
                launchActivity(UserInfoEditActivity.class);
                break;
            case R.id.btn_my_gift:
                launchActivity(MyGiftActivity.class);
                break;
            case R.id.btn_wallet:
                launchActivity(MyWalletActivity.class);
                break;
            case R.id.btn_money:
                launchActivity(BalanceMoneyActivity.class);
                break;
            case R.id.btn_vip:
                launchActivity(VipActivity.class);
                break;
            case R.id.btn_nearby:
                launchActivity(NearFriendListActivity.class);
                break;
            case R.id.btn_ranking:
                launchActivity(FriendRankingActivity.class);
                break;
            case R.id.btn_setting:
                launchActivity(SettingActivity.class);
                break;
        }
        mDrawerLayout.closeDrawers();
    }

    /**
     * A gift or admirer notice pushed while the app runs: marks the notifications entry and, when
     * show is true, shows the sender in an alert that opens the notifications.
     */
    public void notifyGift(List<NearbyPhotoInfo.DataBean.Bean> beans, boolean show) {
        // The dot is set first, even when show is false or the list is empty.
        notifyGift();
        if (!show || beans == null || beans.isEmpty()) {
            return;
        }
        // The alert shows the last bean in the list.
        NearbyPhotoInfo.DataBean.Bean bean = beans.get(beans.size() - 1);
        tv_alert_name.setText(bean.getNickname());
        // Same marks as the nearby grid: 0 no vip, 4 luxury, others ordinary.
        tv_alert_name.setTextColor(Color.parseColor(bean.getVip_grade() == 0 ? "#333333" : "#e54b3a"));
        iv_alert_vip.setVisibility(bean.getVip_grade() == 0 ? View.GONE : View.VISIBLE);
        iv_alert_vip.setImageResource(bean.getVip_grade() == 4 ? R.drawable.home_vip_head_lux : R.drawable.home_vip_head_ord);
        if (!StrUtil.isEmpty(bean.getHeadimgurl())) {
            ImageLoaders.loadImage(bean.getHeadimgurl(), iv_alert_head, R.drawable.default_avatar, R.drawable.default_avatar, this);
        } else {
            iv_alert_head.setImageResource(R.drawable.default_avatar);
        }
        ll_gift_alert.setVisibility(View.VISIBLE);
    }

    /** Any pushed message: marks the notifications entry as having news. */
    public void notifyGift() {
        tv_notify_dot.setVisibility(View.VISIBLE);
    }

    /** The server removed the user's frontal face: asks for a new one. */
    public void showUplaodView() {
        User user = app.getLoginUser();
        // Writes face 2 onto the cached login user before showUploadPrompt, which reads that user.
        user.setFace(2);
        app.setLoginUser(user);
        showUploadPrompt();
        View view = LayoutInflater.from(this).inflate(R.layout.popup_uploadface, null);
        // Centred over the drawer layout. Cancel only closes the popup; the enter button closes it
        // and opens the face upload screen.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) view.findViewById(R.id.tv_message)).setText("亲,经过审核,您的正脸照片因不合格已被删除,请重新上传正脸哦！");
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                launchActivity(UploadArFaceActivity.class);
            }
        });
        popupWindow.showAtLocation(mDrawerLayout, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Frees the camera whenever the screen is paused; onResume opens it again if choice is 0.
        closeFaceScan();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu first and leaves the screen only when the menu is closed.
        if (mDrawerLayout.isDrawerVisible(ll_left_menu)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        closeFaceScan();
        TIMManager.getInstance().removeMessageListener(messageListener);
        // Another MainActivity's initView may already have replaced the static, so it is cleared
        // only if it still points to this one.
        if (mainActivity == this) {
            mainActivity = null;
        }
        super.onDestroy();
    }

    ////////////////////////////// nearby photos (user/getNearbyPhoto)

    @Override
    public Map<String, String> getListParams() {
        // Sent as strings from the statics. Before the first successful fix both are 0.0, so the
        // request sends "0.0".
        Map<String, String> params = new HashMap<>();
        params.put("lng", String.valueOf(longitude));
        params.put("lat", String.valueOf(latitude));
        return params;
    }

    @Override
    public String getListPostUrl() {
        return app.httpUrl.fl_User_getNearbyPhoto_url;
    }

    @Override
    public void getListSuccess(List<NearbyPhotoInfo.DataBean.ListBean> list, boolean isloadinit) {
        // Replaces the grid's data; an empty list shows the empty view instead.
        straggerAdapter.setData(list);
        tv_nearby_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getListFailed() {
    }

    ////////////////////////////// the face page: scan a face, find people (arface/getUsers)

    /**
     * Puts the scanner (camera preview, matches, rescan) on the face page; its camera opens with the
     * preview's surface and scans at once, unless matches are already shown.
     */
    private void openFaceScan() {
        // An open scanner is kept as it is, so switching back to this page does not rebuild it.
        if (cameraHelper != null) {
            return;
        }
        // Because attachToRoot is true, inflate returns the fl_face_scan container, and the
        // lookups below search inside it.
        View scan = LayoutInflater.from(this).inflate(R.layout.layout_face_scan, (ViewGroup) findViewById(R.id.fl_face_scan), true);
        tv_scan_message = (TextView) scan.findViewById(R.id.tv_scan_message);
        btn_scan = scan.findViewById(R.id.btn_scan);
        cameraHelper = ((MaskSurfaceViewPay) scan.findViewById(R.id.capture_face)).getCamera();
        // Frames and camera errors from the preview are delivered to scanHandler.
        cameraHelper.setHandler(scanHandler);
        scanAdapter = new ScanFriendListAdapter(this, scanFriends, new ScanFriendListAdapter.DataChangeListener() {
            @Override
            public void change(boolean b, int key) {
                // Ticking a match admires them; admiring back makes friends.
                admireId = scanFriends.get(key).getMenber_id();
                new AddFriendPresenter(MainActivity.this).addFriend(key);
            }
        });
        ListView lv = (ListView) scan.findViewById(R.id.lv_scan_friend);
        lv.setAdapter(scanAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row opens an info dialog for that match, with the chat and gift
                // actions below.
                ScanFaceFriendInfoDialog dialog = new ScanFaceFriendInfoDialog(MainActivity.this, app, mRequestQueue,
                        MainActivity.this, onContactFriendClickListener);
                dialog.show();
                dialog.getUserinfo(scanFriends.get(position));
            }
        });
        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rescanning hides the button, clears the matches, resets the prompt and restarts
                // the preview. Hiding the button is what lets scanHandler accept the next frame.
                v.setVisibility(View.GONE);
                scanFriends.clear();
                scanAdapter.notifyDataSetChanged();
                tv_scan_message.setText("对准一张脸，看看TA是谁");
                cameraHelper.startPreview();
            }
        });
        // Reopening with saved matches restores the count and the rescan button, so frames are
        // ignored until rescan. For example, 3 saved matches show 找到3个相像的人.
        if (!scanFriends.isEmpty()) {
            tv_scan_message.setText("找到" + scanFriends.size() + "个相像的人");
            btn_scan.setVisibility(View.VISIBLE);
        }
        scan.findViewById(R.id.btn_upload_face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(UploadArFaceActivity.class);
            }
        });
        // Called after inflation because showUploadPrompt does nothing until btn_upload_face
        // exists.
        showUploadPrompt();
    }

    /** Frees the camera for other screens: off the face page and while this screen is in the background. */
    private void closeFaceScan() {
        if (cameraHelper != null) {
            // The helper is nulled and the scanner views removed, so the next openFaceScan
            // inflates a fresh scanner.
            cameraHelper.finish();
            cameraHelper = null;
            ((ViewGroup) findViewById(R.id.fl_face_scan)).removeAllViews();
        }
    }

    /** Scanning faces to make friends asks for the user's own frontal face first. */
    private void showUploadPrompt() {
        View prompt = findViewById(R.id.btn_upload_face);
        if (prompt != null) {
            User user = app.getLoginUser();
            // Hidden once the user has a face, according to isface(). When isDelete() is true the
            // text tells the user the photo was removed; otherwise it explains why to upload one.
            prompt.setVisibility(user.isface() ? View.GONE : View.VISIBLE);
            ((TextView) findViewById(R.id.tv_upload_face)).setText(user.isDelete()
                    ? "亲,经过审核,您的正脸照片因不合格已被删除,请重新上传正脸哦！" : "上传你的人脸,以便开启扫脸交友、刷脸支付、AR扫礼物哦");
        }
    }

    /** The camera's sharpest frame of a scan (arg1 1) or its error text (arg1 8). */
    private final Handler scanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 1 carries a Bitmap and arg1 8 an error string; any other value is ignored.
            if (msg.arg1 == 1) {
                Bitmap b = (Bitmap) msg.obj;
                // While matches are shown, only 重新扫描 starts a new scan.
                if (btn_scan.getVisibility() == View.VISIBLE) {
                    // Every frame is recycled, whether it is dropped or encoded.
                    b.recycle();
                    return;
                }
                // Encoded before recycle; face is read when the presenter builds its request.
                face = BitmapBase64Utils.bitmap2String(b);
                b.recycle();
                tv_scan_message.setText("识别中...");
                scanPresenter.updateArface();
            } else if (msg.arg1 == 8) {
                showToastMsgShort((String) msg.obj);
            }
        }
    };

    private final OnContactFriendClickListener onContactFriendClickListener = new OnContactFriendClickListener() {
        @Override
        public void sendMsg(Friend item) {
            // The chat id is "m" plus the member id, for example 42 gives "m42", with "42" passed
            // separately.
            TencentChatActivity.newIntent(MainActivity.this, "m" + item.getMenber_id(), item.getNickname(), item.getHeadimgurl(),
                    item.getMenber_id() + "", item.getVip_grade());
        }

        @Override
        public void sendGift(Friend item) {
            // Passes the beauty score from the last scan.
            PhotoWallActivity.newIntent(MainActivity.this, item.getMenber_id(), beauty);
        }
    };

    @Override
    public Map<String, String> getFacePayuploadParams() {
        Map<String, String> params = new HashMap<>();
        params.put("face", face);
        return params;
    }

    @Override
    public String getFacePayuploadPostUrl() {
        return app.httpUrl.fl_arface_getusers_rul;
    }

    @Override
    public void getAnsSuccess(List<Friend> friendlist, FaceInfo faceInfo) {
        // The score is 0 when the reply has no face info.
        beauty = faceInfo == null ? 0 : faceInfo.getBeauty();
        scanFriends.clear();
        if (friendlist != null) {
            scanFriends.addAll(friendlist);
        }
        scanAdapter.notifyDataSetChanged();
        // Zero matches show 没有找到和TA相像的人; otherwise the count is shown, for example 找到2个相像的人.
        tv_scan_message.setText(scanFriends.isEmpty() ? "没有找到和TA相像的人" : "找到" + scanFriends.size() + "个相像的人");
        // The rescan button appears after success and after failure, which also makes scanHandler
        // drop frames until it is pressed.
        btn_scan.setVisibility(View.VISIBLE);
    }

    @Override
    public void getAnsFailed() {
        tv_scan_message.setText("没有识别到人脸");
        btn_scan.setVisibility(View.VISIBLE);
    }

    @Override
    public Map<String, String> getAddFriendParams() {
        Map<String, String> params = new HashMap<>();
        params.put("friend_id", admireId + "");
        return params;
    }

    @Override
    public String getAddFriendPostUrl() {
        return app.httpUrl.fl_add_friend_url;
    }

    @Override
    public void addFriendSuccess(int imuserid, int type) {
        // Admired back: now friends.
        if (type == 1) {
            // Shows the friend dialog only for type 1; other types show nothing.
            ScanFaceIsFriendDialog dialog = new ScanFaceIsFriendDialog(this, onContactFriendClickListener);
            dialog.show();
            dialog.initData(scanFriends.get(imuserid), app);
        }
    }

    @Override
    public void addFriendFailed(int code) {
        // Redraws the match list from scanFriends after a failed request.
        scanAdapter.notifyDataSetChanged();
    }

    ////////////////////////////// the user (menu header)

    @Override
    public Map<String, String> getUserInfoParams() {
        return null;
    }

    @Override
    public String getUserInfoPostUrl() {
        return app.httpUrl.fl_userinfo_url;
    }

    @Override
    public void userInfoSuccess(User user) {
        // The session fields stay those of the login user, as on the face-pay page.
        user.setToken(app.getLoginUser().getToken());
        user.setTim_id(app.getLoginUser().getTim_id());
        user.setTim_sig(app.getLoginUser().getTim_sig());
        app.setLoginUser(user);
        showUser();
    }

    @Override
    public void userInfoFailed() {
    }

    @Override
    protected String getActivityName() {
        // The title is the app name.
        return getString(R.string.app_name);
    }

}
