/*
 * Runs an AR gift-hunting screen: a panorama background with gift markers laid over it, bottom
 * strips of gifts and emoji to send, and popups for messages, the recipient sex filter and
 * background choice. The fragment implements the view interfaces of several presenters. It
 * supplies each request's URL and parameters and handles the results in the matching Success
 * callbacks. onLazyLoad creates most presenters and registers the orientation sensor, so sending
 * gifts and sensor-driven marker movement depend on it having run. getFindGiftListSuccess builds
 * one marker per nearby gift through initData and setImage, and onSensorChanged then moves those
 * markers as the phone turns. Sending or receiving a gift triggers a fresh scan through the
 * scangift button.
 */
package com.welrara.facelikeapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v4.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.home.scangift.MapFindGiftActivity;
import com.welrara.facelikeapp.activity.user.gift.GiftStoreListActivity;
import com.welrara.facelikeapp.adapter.ARBgListAdapeter;
import com.welrara.facelikeapp.adapter.HorizontalGridViewAdapter;
import com.welrara.facelikeapp.bean.Arbgimg;
import com.welrara.facelikeapp.bean.Gift;
import com.welrara.facelikeapp.bean.GiftFind;
import com.welrara.facelikeapp.bean.ViewGiftEntity;
import com.welrara.facelikeapp.helper.GDLocationHelper;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.ActionPresenter;
import com.welrara.facelikeapp.mvp.presenter.FindGiftListPresenter;
import com.welrara.facelikeapp.mvp.presenter.GetBGimgListPresenter;
import com.welrara.facelikeapp.mvp.presenter.GetBgimgPresenter;
import com.welrara.facelikeapp.mvp.presenter.GetGiveGiftListPresenter;
import com.welrara.facelikeapp.mvp.presenter.ReceivedGiftPresenter;
import com.welrara.facelikeapp.mvp.presenter.ReceivedGiftSexPresenter;
import com.welrara.facelikeapp.mvp.presenter.SendGiftPresenter;
import com.welrara.facelikeapp.mvp.view.IActionView;
import com.welrara.facelikeapp.mvp.view.IFindGiftListView;
import com.welrara.facelikeapp.mvp.view.IGetBGimgListView;
import com.welrara.facelikeapp.mvp.view.IGetBGimgView;
import com.welrara.facelikeapp.mvp.view.IGetGiveGiftListView;
import com.welrara.facelikeapp.mvp.view.IReceivedGiftSexView;
import com.welrara.facelikeapp.mvp.view.IReceivedGiftView;
import com.welrara.facelikeapp.mvp.view.ISendGiftView;
import com.welrara.facelikeapp.util.CalulateTwoLanLon;
import com.welrara.facelikeapp.util.Constant;
import com.welrara.facelikeapp.util.LanUtil;
import com.welrara.facelikeapp.util.NoTouchGLPanorama;
import com.welrara.facelikeapp.util.xgif.AnimatedGifDrawable;
import com.welrara.facelikeapp.widget.HorizontalListView;
import com.welrara.facelikeapp.widget.heart.HeartLayout;
import com.welrara.facelikeapp.widget.popup.SendGiftSexSetPopup;
import com.zbar.lib.MyCameraManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AR找礼物页面
 */
public class ScangiftFragment extends BaseFragment implements IGetGiveGiftListView, ISendGiftView, IFindGiftListView, IReceivedGiftView, IReceivedGiftSexView, IGetBGimgView, IGetBGimgListView, IActionView, SensorEventListener {
    public static final String ISCANGIFT = "isScanGift";
    /**
     * Minimum gap in milliseconds between two accepted scangift clicks, compared against time in
     * onViewClick.
     */
    private static final long PIC_TIME_SIDE = 1000;                    //控制点击间隔
    private static final int FORWARD_CAMERA = 1;
    private static final int BACK_CAMERA = 0;
    /**
     * These fields are static so the static Refresh method can reach them without an instance;
     * onDestroy clears them only while staticOwner is still the destroyed instance, so a newer
     * fragment's references survive when an older one is torn down.
     */
    private static GetGiveGiftListPresenter getGiftListPresenter;           //礼物列表
    private static FindGiftListPresenter randomGiftListPresenter;//随机礼物请求的presenter
    private static NoTouchGLPanorama mGLPanorama;//AR背景
    private static ScangiftFragment staticOwner;
    int cameraType = BACK_CAMERA;
    @ViewInject(R.id.scangift)
    private View scangift;                                  //扫描礼物
    @ViewInject(R.id.imagview_setsex)
    private ImageView imagview_setsex;                      //礼物性别设定
    @ViewInject(R.id.title_image_message)
    private ImageView title_image_message;                  //小人
    @ViewInject(R.id.llayout_buttom_giftlist)
    private LinearLayout llayout_buttom_giftlist;           //礼物列表
    @ViewInject(R.id.grid)
    private HorizontalListView grid;
    /**
     * Backs the gift strip's adapter; getGiftListSuccess clears and refills this same list
     * instance rather than replacing it, so the adapter created in initView keeps seeing the
     * current data.
     */
    private List<Gift> dataGifts = new ArrayList<>();
    private HorizontalGridViewAdapter adapter;
    @ViewInject(R.id.gv_emoji)
    private GridView gv_emoji;
    /**
     * Backs the emoji grid's adapter and is refilled in place like dataGifts; initEmoji sizes the
     * grid from its length.
     */
    private List<Gift> dataEmoji = new ArrayList<>();
    private final List<ImageView> list_emoji = new ArrayList<>();
    private HorizontalGridViewAdapter emoji_adapter;
    private Camera camera;
    private MyCameraManager cameraManager;
    private boolean hasSurface;
    private SendGiftPresenter sendGiftPresenter = null;     //送礼物
    private ReceivedGiftSexPresenter receivedGiftSexPresenter = null;   //获取当前位置里的人群性别情况
    private ReceivedGiftPresenter receivedGiftPresenter;    //领取礼物的presenter
    private SendGiftSexSetPopup sendGiftSexSetPopup = null;
    private String say = "";    //礼物说的内容
    private String giftId;  //接受的礼物id
    private Map<String, AnimatedGifDrawable> mermory = new HashMap<>();//动态表情内存块
    private int male, female;   //男，女人数
    private PopupWindow popupWindow = null;
    private int count = 0;
    /**
     * One entry per gift marker currently on screen, created lazily in initData; onSensorChanged
     * walks it to reposition markers and cleanAnimation empties it together with the container
     * views.
     */
    private List<ViewGiftEntity> mAnimationList;
    @ViewInject(R.id.rl_container)
    private RelativeLayout mFlContainer;
    @ViewInject(R.id.tmp_img)
    private ImageView tmpImg;
    @ViewInject(R.id.id_toolbar)
    private View id_toolbar;
    // 用于定位的相关变量
    private GDLocationHelper.MyLocationListener locationListener = new GDLocationHelper.MyLocationListener() {

        @Override
        public void result(AMapLocation location) {
            if (location.getErrorCode() == 0) {
                precision = location.getAccuracy();
                longitude = location.getLongitude();
                latitude = location.getLatitude();
            } else {
                showToastMsgShort("定位失败,错误代码;" + location.getErrorCode());
            }
        }
    };
    /**
     * 方向传感器数值
     */
    private float mX, mY, mZ;
    /**
     * 传感器管理器
     */
    private SensorManager sensorManager;
    private float precision;
    private double longitude;
    private double latitude;
    private Map<String, Integer> map_emoji = new ArrayMap<>();
    /**
     * Time of the last accepted scan click; starting at 0 means the first click always passes the
     * PIC_TIME_SIDE check.
     */
    private long time = 0;
    /**
     * 0 means no filter, 1 is set from the woman button and 2 from the man button in showSex; the
     * value is sent as the "sex" request parameter.
     */
    private int sex = 0; //礼物性别设定
    /**
     * Upper bound for the random distance used when placing a sent gift, copied from the gift in
     * sendGift and read in getSendGiftParams.
     */
    private int mRange_send;
    /**
     * Latest raw azimuth from the orientation sensor; getSendGiftParams uses it as the direction
     * in which a sent gift is placed.
     */
    private double angle;
    /**
     * Both item click listeners return early while this is false, so no gift or emoji can be sent
     * then.
     */
    private boolean isfinish = true; //执行完代码后才会继续执行
    @ViewInject(R.id.heart_layout)
    private HeartLayout mRxHeartLayout;
    /**
     * Rounded azimuth in degrees from the last sensor event, passed to setImage and setImagePath
     * as the phone's facing direction.
     */
    private double totalX;
    private String path = null;
    /**
     * Id of the background picked in showBgList, read by getActionParams when the ActionPresenter
     * request is built.
     */
    private int bg_id;
    private List<Arbgimg> list_bg;
    @ViewInject(R.id.btn_back_gift)
    private ImageView btn_back_gift;
    /**
     * Selects which list the shared gift-list request asks for and where the answer goes: true
     * sends type 3 and fills the emoji grid, false sends type 1 and fills the gift strip.
     */
    private boolean isEmojiList = false;
    /**
     * Id of the gift being sent, taken from Gift.getFalse_id in sendGift and sent as "gift_id".
     */
    private int gift_id;

    /**
     * Sets up the panorama and both strips. The background comes from the path stored under
     * "ar_gb" when one exists, otherwise from the bundled drawable; a GetBgimgPresenter request is
     * then fired, and its GetBGimgSuccess may replace that background once the download finishes.
     */
    @Override
    protected void initView(View view) {
        enableSupportActionBar();
        staticOwner = this;
        mGLPanorama = (NoTouchGLPanorama) view.findViewById(R.id.mGLPanorama);
        if (LanUtil.getStringData(getContext(), "ar_gb").isEmpty()) {
            mGLPanorama.setGLPanorama(R.drawable.bg_ar);
        } else {
            mGLPanorama.setPath(LanUtil.getStringData(getContext(), "ar_gb"));
        }
        new GetBgimgPresenter(this).verifyFace();
        adapter = new HorizontalGridViewAdapter(getContext(), dataGifts, false);
        emoji_adapter = new HorizontalGridViewAdapter(getContext(), dataEmoji, false);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isfinish) {
                    return;
                }
                Gift gift = dataGifts.get(position);
                if (gift != null) {
                    // Type 0 gifts first open the message popup so the user can attach text; every
                    // other type is sent straight away with whatever say currently holds.
                    if (gift.getType() == 0) {
                        startPopwindow(gift);
                    } else {
                        sendGift(gift);
                    }
                }
            }
        });
        gv_emoji.setAdapter(emoji_adapter);
        gv_emoji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isfinish) {
                    return;
                }
                Gift gift = dataEmoji.get(position);
                if (gift != null) {
                    sendGift(gift);
                }
            }
        });
        // Created here as well as in onLazyLoad so a scangift click before lazy loading still
        // finds a presenter.
        randomGiftListPresenter = new FindGiftListPresenter(this);
    }

    @Override
    public void onResume() {
        Resume();
        super.onResume();
    }

    /**
     * Dims or restores the whole activity window by setting its alpha; the fullscreen popup sets
     * 0.5 while shown and its dismiss listener puts back 1.
     */
    public void setBackgroundAlpha(float f) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = f;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Lays the emoji grid out as one horizontal row: the width grows with the item count and the
     * column count equals the item count. For example, 5 emoji on a density-2 screen give a 5 × 74
     * × 2 = 740 px wide grid, with each column one sixth of the bottom gift bar's width.
     */
    private void initEmoji() {
        int size = dataEmoji.size();//emoji的长度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取手机密度
        int width = (int) (size * 74 * dm.density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width, LinearLayout.LayoutParams.MATCH_PARENT);
        gv_emoji.setLayoutParams(params);
        int columnWidth = llayout_buttom_giftlist.getWidth() / 6;
        gv_emoji.setColumnWidth(columnWidth);
        gv_emoji.setStretchMode(GridView.NO_STRETCH);
        gv_emoji.setNumColumns(size);
        emoji_adapter.notifyDataSetChanged();
    }

    /**
     * 送礼信息
     */
    private void sendGift(final Gift gift) {
        // The range and id are stored in fields before sendGift is called on the presenter,
        // because getSendGiftParams reads them back from those fields. sendGiftPresenter exists
        // only after onLazyLoad has run.
        mRange_send = gift.getRange_send();
        gift_id = gift.getFalse_id();
        sendGiftPresenter.sendGift();

        // Posting to the heart layout runs the flying-gift animation on its UI queue, independent
        // of whether the request succeeds.
        mRxHeartLayout.post(new Runnable() {
            @Override
            public void run() {
                ImageView view = new ImageView(getContext());
                view.setPadding(20, 40, 20, 40);
                view.setScaleType(ScaleType.CENTER_INSIDE);
                view.setBackgroundResource(R.drawable.present_background);
                ImageLoaders.loadImage(gift.getFile_path(), view,
                        R.drawable.default_image,
                        R.drawable.default_image,
                        getContext());
                mRxHeartLayout.addHeart(view);//屏幕添加动画
            }
        });
    }

    /**
     * Shows a centred, focusable popup for a message to attach to the gift. The send button copies
     * the text into say before calling sendGift, so getSendGiftParams picks it up; cancel
     * dismisses without sending.
     */
    private void startPopwindow(final Gift gift) {
        View pView = LayoutInflater.from(getContext())
                .inflate(R.layout.popup_gift_say, null);
        final PopupWindow popupWindow = new PopupWindow(pView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        final EditText editText = (EditText) pView.findViewById(R.id.et_say);
        editText.requestFocus();
        popupWindow.showAtLocation(grid,
                Gravity.CENTER | Gravity.CENTER_VERTICAL, 0, 0);
        pView.findViewById(R.id.btn_fs).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        say = editText.getText().toString();
                        sendGift(gift);
                        popupWindow.dismiss();
                    }
                });
        pView.findViewById(R.id.btn_qx).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
    }

    /**
     * Shows the list of downloadable AR backgrounds returned by GetBGimgListSuccess. Tapping one
     * records its id, reports the choice through ActionPresenter, and then downloads and applies
     * the picture.
     */
    private void showBgList() {
        LayoutInflater layoutInflater
                = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popup_ar_bg, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LanUtil.setPopuwindow(popupWindow, false);
        HorizontalListView horizontalListView = (HorizontalListView) view.findViewById(R.id.lv_main);
        horizontalListView.setAdapter(new ARBgListAdapeter(getContext(), list_bg));
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                showToastMsgLong("正在更换");
                bg_id = list_bg.get(position).getId();
                new ActionPresenter(ScangiftFragment.this).action();
                showLoadingView(null, null);
                // The download runs off the main thread. The result is saved under "ar_gb" so
                // later initView calls load it, and the panorama is updated back on the UI thread.
                // The loading view is hidden whether or not a non-empty path comes back.
                final Activity activity = getActivity();
                // The activity and panorama are captured into finals before the thread starts, so
                // the worker uses these references even if the static mGLPanorama is cleared in
                // onDestroy meanwhile.
                final NoTouchGLPanorama panorama = mGLPanorama;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String path = LanUtil.download(list_bg.get(position).getPhoto_path());
                        if (!path.isEmpty()) {
                            LanUtil.saveData(activity, "ar_gb", path);
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!path.isEmpty()) {
                                    panorama.setPath(path);
                                }
                                hideLoadingView();
                            }
                        });
                    }
                }).start();
                // The popup closes as soon as the download thread is started; the loading view
                // stays up until the thread's UI callback hides it.
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(scangift, Gravity.CENTER, 0, 0);
    }

    /**
     * Maps emoji keys to bundled animated drawables; each key appears once, so a repeated put
     * would just overwrite the earlier entry.
     */
    private void initEmojiMap() {
        map_emoji.put("emo_anger", R.drawable.gif_anger);                    //愤怒
        map_emoji.put("emo_crievance", R.drawable.gif_crievance);            // 委屈
        map_emoji.put("emo_curiosity", R.drawable.gif_curiosity);            // 好奇
        map_emoji.put("emo_dumbfounding", R.drawable.gif_dumbfounding);        // 目瞪口呆
        map_emoji.put("emo_fighting", R.drawable.gif_fighting);                // 怂恿、加油
        map_emoji.put("emo_grin", R.drawable.gif_grin);                        // 坏笑
        map_emoji.put("emo_love", R.drawable.gif_love);                        // 美爆了
        map_emoji.put("emo_moved", R.drawable.gif_moved);                    // 感动
        map_emoji.put("emo_sad", R.drawable.gif_sad);                        // 瞬间伤感
        map_emoji.put("emo_shock", R.drawable.gif_shock);                    // 被惊到了
        map_emoji.put("emo_shy", R.drawable.gif_shy);                        // 害羞，脸红
        map_emoji.put("emo_strike", R.drawable.gif_strike);                    // 抓狂、奔溃
    }

    /**
     * Creates only the last directory of the path when nothing exists there; any exception from
     * mkdir is swallowed, so a failure leaves the directory missing without notice.
     */
    private void IfNotExistMkdir(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.mkdir();
            } catch (Exception e) {
            }
        }
    }

    /**
     * One handler for every annotated button; the view id picks the branch, and the bottom gift
     * bar id is listed but does nothing.
     */
    @OnClick({R.id.llayout_buttom_giftlist, R.id.title_image_message, R.id.image_mall, R.id.imagview_setsex,
            R.id.scangift, R.id.txtview_map_find_gift, R.id.btn_emoji, R.id.btn_back_gift, R.id.btn_bg})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_gift:
                isEmojiList = false;
                llayout_buttom_giftlist.setVisibility(View.VISIBLE);
                gv_emoji.setVisibility(View.GONE);
                btn_back_gift.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_emoji:
                // The flag is set before the request starts, so getGiftListParams asks for type 3
                // and getGiftListSuccess routes the answer into the emoji grid.
                isEmojiList = true;
                if (getGiftListPresenter != null) {
                    getGiftListPresenter.getGiftList();
                }
                llayout_buttom_giftlist.setVisibility(View.INVISIBLE);
                gv_emoji.setVisibility(View.VISIBLE);
                btn_back_gift.setVisibility(View.VISIBLE);
                break;
            case R.id.image_mall:
                launchActivity(GiftStoreListActivity.class);
                break;
            case R.id.btn_bg:
                new GetBGimgListPresenter(this).getGiftList();
                break;
            case R.id.scangift:
                // Debounces scans: with PIC_TIME_SIDE at 1000, a click 600 ms after the last
                // accepted one is ignored, while one 1200 ms later updates time and asks for a new
                // random gift list.
                if (System.currentTimeMillis() - time > PIC_TIME_SIDE) {
                    System.gc();
                    time = System.currentTimeMillis();
                    if (randomGiftListPresenter == null) {
                        randomGiftListPresenter = new FindGiftListPresenter(this);
                    }
                    randomGiftListPresenter.getGiftList();   //随机礼物
                    getLocation();
                }
                break;
            case R.id.title_image_message:      //点击小人
                View pView = LinearLayout.inflate(getContext(),
                        R.layout.popup_fullscreen, null);
                final PopupWindow pop = new PopupWindow(pView,
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                pop.setFocusable(true);
                pop.setOutsideTouchable(true);
                pop.setBackgroundDrawable(new BitmapDrawable());
                pop.showAtLocation(view, Gravity.CENTER, 0, 0);
                pView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                    }
                });
                setBackgroundAlpha(0.5f);
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(1f);
                    }
                });
                break;
            case R.id.txtview_map_find_gift:    //弹出地图
                // Request code 1 is passed, but onActivityResult reacts to any RESULT_OK
                // regardless of the code.
                startActivityForResult(new Intent(getContext(), MapFindGiftActivity.class), 1);
                break;
            case R.id.imagview_setsex:
                showSex();
                break;
            case R.id.llayout_buttom_giftlist:
                break;
        }
    }

    /**
     * Shows the sex filter popup under the icon and marks the current choice. Each button toggles
     * only between "none" and its own value: pressing the man button while sex is 1 changes
     * nothing, so switching from woman to man first needs the woman button pressed again.
     */
    private void showSex() {
        LayoutInflater manLayoutInfl = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = manLayoutInfl.inflate(R.layout.popup_set_sex, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(imagview_setsex, imagview_setsex.getWidth() / 2, 5);  //显示
        final ImageView iv_man = (ImageView) contentView.findViewById(R.id.iv_man);
        final ImageView iv_woman = (ImageView) contentView.findViewById(R.id.iv_woman);
        if (sex == 1) {
            iv_woman.setImageBitmap(null);
            iv_woman.setBackgroundResource(R.drawable.shape_1_5);
        }
        if (sex == 2) {
            iv_man.setImageBitmap(null);
            iv_man.setBackgroundResource(R.drawable.shape_1_5);
        }
        contentView.findViewById(R.id.btn_man).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sex == 0) {
                    iv_man.setImageBitmap(null);
                    iv_man.setBackgroundResource(R.drawable.shape_1_5);
                    sex = 2;
                } else if (sex == 2) {
                    iv_man.setImageResource(R.drawable.selected);
                    iv_man.setBackgroundResource(R.drawable.shape_normal_1_5);
                    sex = 0;
                }
            }
        });

        contentView.findViewById(R.id.btn_woman).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sex == 0) {
                    iv_woman.setImageBitmap(null);
                    iv_woman.setBackgroundResource(R.drawable.shape_1_5);
                    sex = 1;
                } else if (sex == 1) {
                    iv_woman.setImageResource(R.drawable.selected);
                    iv_woman.setBackgroundResource(R.drawable.shape_normal_1_5);
                    sex = 0;
                }

            }
        });

    }

    /**
     * A successful return from the map screen clears the current markers and simulates a scan
     * click, which is still subject to the one-second debounce.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            cleanAnimation();
            scangift.performClick();
        }
    }

    /**
     * 显示附近的礼物
     */
    private void initData(List<GiftFind> list) {
        // Places one marker view per found gift. Existing markers are removed first, and the gift
        // list is refreshed as well.
        if (mAnimationList == null) {
            mAnimationList = new ArrayList<ViewGiftEntity>();
        }
        cleanAnimation();
        if (getGiftListPresenter != null) {
            getGiftListPresenter.getGiftList(); //附近送礼    气泡
        }
        mFlContainer.setVisibility(View.VISIBLE);
        // Clearing list_emoji and building the views happen under its lock.
        synchronized (list_emoji) {     //同步线程
            list_emoji.clear();

            for (int i = 0; i < list.size(); i++) {
                GiftFind entity = list.get(i);
                // Marker size shrinks with distance: a distance of 0 gives 1250 and r = 300000 /
                // 1250 = 240; a distance of 3750 gives 5000 and r = 60.
                double distance = 1250.0 + CalulateTwoLanLon.getDistance(MainActivity.longitude,     //距离越远尺寸越小
                        MainActivity.latitude, entity.getLongitude(),
                        entity.getLatitude());
                int r = (int) (300000.0 / distance);
                RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater
                        .from(getContext()).inflate(R.layout.item_gift, null);
                ImageView imageView = (ImageView) relativeLayout
                        .findViewById(R.id.iv_gift);
                int i2 = r;
                // Type 1 halves the size, and anything below 60 is raised to 60. For example, r =
                // 240 of type 1 becomes 120, while r = 80 of type 1 becomes 40 and is clamped to
                // 60.
                if (entity.getType() == 1) {  //类型1的尺寸减半
                    i2 = r / 2;
                }
                if (i2 < 60) {
                    i2 = 60;
                }

                // i2 / 2 is integer division, so 121 and 120 both pass 60 to app.dip2px; the
                // result is used as both width and height of the gift image.
                r = (int) app.dip2px(i2 / 2);
                LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.height = r;
                layoutParams.width = r;

                ImageLoaders.loadImage(entity.getFile_path(),
                        imageView,
                        R.drawable.default_image,
                        R.drawable.default_image,
                        this);
                // A blank message hides the label with INVISIBLE rather than GONE, so it still
                // takes up its space in the item layout.
                if (!entity.getMessage().equals("")) {
                    ((TextView) relativeLayout.findViewById(R.id.message))
                            .setText(entity.getMessage());
                } else {
                    relativeLayout.findViewById(R.id.message).setVisibility(View.INVISIBLE);
                }
                relativeLayout.setOnClickListener(new OnItemClickListner());
                // The GiftFind tag is what OnItemClickListner and onSensorChanged read back, so
                // every marker view must carry one.
                relativeLayout.setTag(entity);
                setImage(entity.getLongitude(), entity.getLatitude(), totalX, entity.getHeight(), relativeLayout);
            }
        }

    }

    /**
     * Computes a marker's screen position from the bearing to the gift and the current azimuth,
     * then registers it in mAnimationList and adds it to the container. Horizontally, 90 degrees
     * span Constant.Appinfo.width: when the bearing equals totalX, x = 45 × widthOneGree, half of
     * that width.
     */
    private void setImage(double latitude, double longitude, double totalX,
                          double height, View imageView) {
        double angle1 = CalulateTwoLanLon.getAngle1(MainActivity.longitude, MainActivity.latitude, latitude, longitude);

        // 如果是正向跳过360为0的起点时进行的处理
        if (totalX > 315 && Math.round(angle1) < 45) {
            totalX -= 360;
        }
        // 如果是反向跳过360为0的起点时进行的处理
        if (totalX < 45 && Math.round(angle1) > 315) {
            totalX += 360;
        }
        double widthOneGree = Constant.Appinfo.width / 90;

        double cameraWidth = Constant.Appinfo.height / 2;
        double cameraHeightOneGree = Constant.Appinfo.height / 90;
        // Vertical placement follows pitch plus the gift's height: when mY + height rounds to −90,
        // the offset term is zero and y is half of Constant.Appinfo.height; each degree above that
        // moves the marker up by height / 90.
        double cameraHeight = cameraWidth
                - (cameraHeightOneGree * (90 + Math.round(mY + height)));

        // Unlike setImagePath, the raw bearing is used here, so the first placement can differ
        // from later sensor updates by the rounding of angle1.
        double cameraLocation = widthOneGree
                * ((angle1 + 45) - totalX);
        imageView.setX((float) cameraLocation);
        imageView.setY((float) cameraHeight);

        ViewGiftEntity entity = new ViewGiftEntity();
        entity.setView(imageView);
        entity.setX((float) cameraLocation);
        entity.setY((float) cameraHeight);
        mAnimationList.add(entity);
        mFlContainer.addView(imageView);
    }

    /**
     * 传感器初始化
     */
    protected void setSensor() {
        final List<Sensor> sensors;
        // 通过传感器管理器获得方向传感器
        sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (sensors.size() > 0) {
            // 注册方向传感器监听器
            sensorManager.registerListener(this,
                    sensors.get(0),
                    SensorManager.SENSOR_DELAY_GAME);
        } else {
            showToastMsgShort("您的手机没有方向感应器");
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        mX = event.values[SensorManager.DATA_X];
        mY = event.values[SensorManager.DATA_Y];
        mZ = event.values[SensorManager.DATA_Z];
        totalX = Math.round(mX);
        angle = event.values[SensorManager.DATA_X];
        if (mAnimationList != null && mAnimationList.size() > 0) {
            for (int i = 0; i < mAnimationList.size(); i++) {
                ViewGiftEntity entity = mAnimationList.get(i);
                if (entity != null && entity.getView() != null) {
                    GiftFind gf = (GiftFind) entity.getView().getTag();

                    setImagePath(gf.getLongitude(), gf.getLatitude(), entity.getView(), totalX, gf.getHeight());
                } else {
                    // The loop stops at the first entry without a view, so any markers after it
                    // are not moved for this event.
                    break;
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Repeats setImage's position math for an existing marker, but rounds the bearing before
     * adding 45. It only moves the view and does not touch mAnimationList or the container.
     */
    private void setImagePath(double latitude, double longitude,
                              View imageView, double totalX, double height) {
        double angle1 = CalulateTwoLanLon.getAngle1(MainActivity.longitude, MainActivity.latitude, latitude, longitude);

        // 如果是正向跳过360为0的起点时进行的处理
        if (totalX > 315 && Math.round(angle1) < 45) {
            totalX -= 360;
        }
        // 如果是反向跳过360为0的起点时进行的处理
        if (totalX < 45 && Math.round(angle1) > 315) {
            totalX += 360;
        }

        double widthOneGree = Constant.Appinfo.width / 90;

        double cameraWidth = Constant.Appinfo.height / 2;
        double cameraHeightOneGree = Constant.Appinfo.height / 90;
        double cameraHeight = cameraWidth
                - (cameraHeightOneGree * (90 + Math.round(mY + height)));
        //反向计算相机手机方向与目的地的的偏移值
        double cameraLocation = widthOneGree
                * ((Math.round(angle1) + 45) - totalX);

        imageView.setX((float) cameraLocation);
        imageView.setY((float) cameraHeight);
    }

    @Override
    public String getGetBGimgPostUrl() {
        return app.httpUrl.fl_getbgimg_url;
    }

    @Override
    public Map<String, String> getGetBGimgParams() {
        return null;
    }

    /**
     * Handles the background picked on the server after the request fired in initView. The
     * downloaded file is kept only in the path field and is not saved under "ar_gb", unlike a
     * choice made in showBgList.
     */
    @Override
    public void GetBGimgSuccess(final String url) {
        showLoadingView(null, null);
        final Activity activity = getActivity();
        final NoTouchGLPanorama panorama = mGLPanorama;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stores the downloaded file in path and shows it for a non-empty path. The
                // loading view is hidden either way.
                final String downloaded = LanUtil.download(url);
                path = downloaded;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!downloaded.isEmpty()) {
                            panorama.setPath(downloaded);
                        }
                        hideLoadingView();
                    }
                });
            }
        }).start();
    }

    @Override
    public void GetBGimgFailed() {

    }

    @Override
    public String getBGimgListPostUrl() {
        return app.httpUrl.fl_getbgimglist_url;
    }

    @Override
    public Map<String, String> getBGimgListParams() {
        return null;
    }

    @Override
    public void GetBGimgListSuccess(List<Arbgimg> list_bg) {
        // The list is kept in a field because the popup's item click reads list_bg both for the id
        // and, later on the worker thread, for the photo path.
        this.list_bg = list_bg;
        showBgList();
    }

    @Override
    public void GetBGimgListFailed() {

    }

    @Override
    public String getActionPostUrl() {
        return app.httpUrl.fl_setbgimg_url;
    }

    @Override
    public Map<String, String> getActionParams() {
        // bg_id must already be set by the showBgList item click, which assigns it before starting
        // the ActionPresenter request.
        Map<String, String> map = new HashMap<>();
        map.put("id", bg_id + "");
        return map;
    }

    @Override
    public void ActionSuccess(int id) {

    }

    @Override
    public void ActionFailed() {

    }

    /**
     * Receiving a tapped marker: the gift id is stored for getReceivedGiftParams, the receive
     * request is sent, and a scan click follows. If that click lands within a second of the last
     * scan it is ignored, and receivedSuccess issues its own random-list request.
     */
    private class OnItemClickListner implements OnClickListener {

        @Override
        public void onClick(View v) {
            GiftFind gift = (GiftFind) v.getTag();
            giftId = gift.getId() + "";
            if (receivedGiftPresenter == null) {
                receivedGiftPresenter = new ReceivedGiftPresenter(
                        ScangiftFragment.this);
            }
            receivedGiftPresenter.onReceived();// 接收礼物
            scangift.performClick();
        }
    }

    /**
     * Static entry point that reloads the random gift list and the giving list through whichever
     * presenters the current owner created; either call is skipped while its presenter is null.
     */
    public static void Refresh() {
        if (randomGiftListPresenter != null) {
            randomGiftListPresenter.getGiftList(); //正常
        }
        if (getGiftListPresenter != null) {
            getGiftListPresenter.getGiftList();
        }
    }

    public static void Pause() {
    }

    public static void Resume() {
    }

    @Override
    public void onPause() {
        Pause();
        super.onPause();
    }

    /**
     * The sensor listener is removed first so no event repositions markers while the views are
     * being cleared.
     */
    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onDestroy();
        cleanAnimation();
        // Only the instance that last ran initView clears the shared statics, so a newer
        // fragment's presenters and panorama are kept.
        if (staticOwner == this) {
            staticOwner = null;
            getGiftListPresenter = null;
            randomGiftListPresenter = null;
            mGLPanorama = null;
        }
    }

    /**
     * Does nothing until initData has created mAnimationList; afterwards it removes every view
     * from the container and empties the list together, keeping both in step.
     */
    private void cleanAnimation() {
        if (mAnimationList != null) {//显示
            mFlContainer.removeAllViews();
            mAnimationList.clear();
        }
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public BaseInterface getBaseInterface() {
        return this;
    }

    @Override
    public Map<String, String> getGiftListParams() {
        Map<String, String> params = new HashMap<String, String>();
        // One presenter serves both strips, and the flag read at request time chooses the type: 3
        // for emoji, 1 for gifts.
        params.put("type", String.valueOf(isEmojiList ? 3 : 1));
        return params;
    }

    @Override
    public String getGiftListPostUrl() {
        return app.httpUrl.fl_giftsgive_getgifts_url; //送礼
    }

    @Override
    public void getGiftListSuccess(List<Gift> list) {
        // The answer is routed by isEmojiList as it is when the response arrives. A null list
        // empties the target strip instead of leaving stale items.
        if (isEmojiList) {
            if (list != null) {
                dataEmoji.clear();
                dataEmoji.addAll(list);
                initEmoji();
            } else {
                dataEmoji.clear();
                emoji_adapter.notifyDataSetChanged();
            }
        } else {
            if (list != null) {
                dataGifts.clear();
                dataGifts.addAll(list);
                adapter.notifyDataSetChanged();

            } else {
                dataGifts.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void getGiftListFailed() {

    }

    @Override
    public Map<String, String> getSendGiftParams() {
        // Builds the send request from fields set earlier by sendGift, startPopwindow, showSex and
        // the sensor.
        Map<String, String> params = new HashMap<String, String>();
        //礼物ID
        params.put("gift_id", "" + gift_id);
        //发框类型
        params.put("type", 2 + "");
        //说的话
        params.put("message", say);
        // say is reset right after use, so a later gift sent without the message popup goes out
        // with an empty message.
        say = "";
        //性别
        params.put("sex", sex + "");
        // Picks a random distance from 0 to mRange_send, rounded: with mRange_send 100 and
        // Math.random() returning 0.374, range is 37. The gift is placed that far from the current
        // position in the direction of the last azimuth.
        int range = (int) Math.round(Math.random() * mRange_send);
        ArrayList TwoLonLat = CalulateTwoLanLon.getGpsLocation(MainActivity.longitude, MainActivity.latitude, range, angle);

        double longitude = (double) TwoLonLat.get(0); // 经度
        double latitude = (double) TwoLonLat.get(1); // 纬度
        // A zero sum of the returned coordinates only raises a toast; the request still goes out
        // with those values.
        if ((longitude + latitude) == 0) {
            showToastMsgShort("获取GPS信息失败");
        }
        //纬度
        params.put("latitude", latitude + "");
        //经度
        params.put("longitude", longitude + "");
        return params;
    }

    @Override
    public String getSendGiftPostUrl() {
        return app.httpUrl.fl_directional_gift_url;
    }

    @Override
    public void sendGiftSuccess(boolean success) {
        showToastMsgShort("送礼成功");
        if (getGiftListPresenter != null) {
            getGiftListPresenter.getGiftList();
        }

        scangift.performClick();//加载新的图片
    }

    @Override
    public void sendGiftFailed() {

    }

    @Override
    public Map<String, String> getFindGiftListParams() {
        Map<String, String> params = new HashMap<>();
        params.put("lng", "" + MainActivity.longitude);
        params.put("lat", "" + MainActivity.latitude);
        return params;
    }

    @Override
    public String getFindGiftListPostUrl() {
        return app.httpUrl.fl_sweep_gift_url;
    }

    /**
     * A null list leaves the current markers untouched; only a non-null list, even an empty one,
     * clears and rebuilds them.
     */
    @Override
    public void getFindGiftListSuccess(List<GiftFind> list) {
        if (list != null) {
            initData(list);
        }
    }

    @Override
    public void getFindGiftListFailed() {

    }

    @Override
    public Map<String, String> getReceivedGiftParams() {
        // giftId comes from the tapped marker in OnItemClickListner; the fixed type 4 and the
        // current position from MainActivity are sent alongside it.
        Map<String, String> params = new HashMap<>();
        params.put("id", giftId);//礼物id
        params.put("type", 4 + ""); // 对应框id
        params.put("lng", MainActivity.longitude + "");
        params.put("lat", MainActivity.latitude + "");

        return params;
    }

    @Override
    public String getReceivedGiftPostUrl() {
        return app.httpUrl.fl_receivedgift_received_url; //领取礼物
    }

    /**
     * Reloads the nearby markers directly, creating the presenter if none exists, so a receive
     * always refreshes the markers even when the debounced scan click was ignored.
     */
    @Override
    public void receivedSuccess(int result) {
        if (randomGiftListPresenter == null) {
            randomGiftListPresenter = new FindGiftListPresenter(this);
        }
        randomGiftListPresenter.getGiftList(); //正常
    }

    @Override
    public void receivedFailed() {

    }

    @Override
    public String getReceivedGiftSexPostUrl() {
        return app.httpUrl.fl_giftsgive_getcrowd_url;
    }

    /**
     * Stores the male and female counts reported for the current area.
     */
    @Override
    public void getReceivedGiftSexSuccess(int male, int female) {
        this.male = male;
        this.female = female;
    }

    @Override
    public void getReceivedGiftSexFailed() {
    }

    @Override
    protected void onLazyLoad() {
        startLocation(); //开启定位
        getGiftListPresenter = new GetGiveGiftListPresenter(this);
        getGiftListPresenter.getGiftList();
        randomGiftListPresenter = new FindGiftListPresenter(this);
        randomGiftListPresenter.getGiftList();//随机礼物

        sendGiftPresenter = new SendGiftPresenter(this);//送礼
        receivedGiftSexPresenter = new ReceivedGiftSexPresenter(this);
        receivedGiftSexPresenter.getSex();

        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        setSensor();//方向传感器事件
    }

    @Override
    protected String getFragmentName() {
        return "AR找礼物";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_scan_gift;
    }

    private void getLocation() {
    }

    /**
     * 启动定位
     */
    private void startLocation() {
    }

    private void setGridView() {
    }
}
