/*
 * Runs a face-scan screen for paying or collecting money, built on a camera preview with a sliding
 * scan line and a side drawer showing the logged-in user. The camera helper and a background line
 * thread both post messages to toastHandle. When a face is detected, the bitmap becomes a Base64
 * string and is uploaded. The matched friends fill dataFriends, and tapping one opens PayActivity
 * or ChargeActivity depending on isPay. The same activity also loads the user profile and the
 * wallet balance, and lets the user pick, shoot and crop a face photo through LocalPicture request
 * codes 5001 to 5003.
 */
package com.welrara.facelikeapp.activity.home.pay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.home.scanface.UploadArFaceActivity;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.activity.user.info.UserInfoEditActivity;
import com.welrara.facelikeapp.activity.user.setting.SettingActivity;
import com.welrara.facelikeapp.adapter.FacePayListAdapter;
import com.welrara.facelikeapp.app.FaceLikeApplication;
import com.welrara.facelikeapp.bean.FaceInfo;
import com.welrara.facelikeapp.bean.Friend;
import com.welrara.facelikeapp.bean.OrderInfo;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.imageloader.LocalImageManager;
import com.welrara.facelikeapp.interfaces.ActionListener;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.BalanceGetMoneyPresenter;
import com.welrara.facelikeapp.mvp.presenter.ScanFaceUploadGetFriendPresenter;
import com.welrara.facelikeapp.mvp.presenter.UserInfoPresenter;
import com.welrara.facelikeapp.mvp.view.IBalanceGetMoneyView;
import com.welrara.facelikeapp.mvp.view.IScanFaceUploadGetFriendView;
import com.welrara.facelikeapp.mvp.view.IUserInfoView;
import com.welrara.facelikeapp.util.BitmapBase64Utils;
import com.welrara.facelikeapp.util.LanUtil;
import com.welrara.facelikeapp.util.LocalPicture;
import com.welrara.facelikeapp.util.StrUtil;
import com.welrara.facelikeapp.util.camera.CameraHelperPay;
import com.welrara.facelikeapp.util.camera.MaskSurfaceViewPay;
import com.welrara.facelikeapp.widget.RoundedImageView;
import com.welrara.facelikeapp.widget.dialog.SetNikeNameDialog;
import com.welrara.facelikeapp.widget.popup.PicLibraryPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 刷脸支付
@ContentView(R.layout.activity_face_pay)
public class FacePayActivity extends UserBaseActivity implements IScanFaceUploadGetFriendView, IBalanceGetMoneyView, IUserInfoView {

    /**
     * Balance from the wallet response, stored statically by uploadSuccess(double, double).
     * initView only requests it while it is still 0, so later instances in the same process reuse
     * the stored value.
     */
    public static double money = 0;
    public static int payAns = 0;

    /**
     * Created with this activity as its view; it reads the face parameter and URL from
     * getArFaceUploadParams and getArFaceUploadPostUrl.
     */
    private ScanFaceUploadGetFriendPresenter arFaceUploadPresenter;
    public static OrderInfo orderInfo = null;

    @Override
    protected void initView() {
        // 初始化 toolbar
        enableSupportActionBar();
        // FLAG_SECURE keeps the window out of screenshots and shows it blank in the recent-apps
        // list.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_right.setBackgroundResource(R.drawable.statementofpayment_enter);
        // 设置扫描线滑动
        setMoveLine();
        // The adapter holds the same dataFriends instance, so later code changes that list in
        // place and calls notifyDataSetChanged instead of making a new adapter.
        mAdapter = new FacePayListAdapter(dataFriends, this);
        lv_ans.setAdapter(mAdapter);
        arFaceUploadPresenter = new ScanFaceUploadGetFriendPresenter(this);
        cameraHelper = ((MaskSurfaceViewPay) findViewById(R.id.capture_preview)).getCamera();
        // Detection results, scan-line steps and flash visibility all arrive through toastHandle,
        // keyed by Message.arg1.
        cameraHelper.setHandler(toastHandle);
        if (money == 0) {
            new BalanceGetMoneyPresenter(this).updateArface();
        }

        lv_ans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isPay is set by the ll_pay and ll_charge tabs and starts false, so before any
                // tab is chosen a tap opens ChargeActivity. Request code 1 makes a RESULT_OK
                // return set openCamera in onActivityResult.
                Intent intent = new Intent(FacePayActivity.this, isPay ? PayActivity.class : ChargeActivity.class);
                Friend item = dataFriends.get(position);
                intent.putExtra("imageUrl", item.getHeadimgurl());
                intent.putExtra("menber_id", item.getMenber_id());
                intent.putExtra("name", item.getNickname());
                startActivityForResult(intent, 1);
            }
        });

        // userInfoSuccess merges the response into the login user and then redraws the drawer
        // through initAndcheckUser.
        new UserInfoPresenter(this).userInfo();
        LanUtil.setDrawerLeftEdgeSize(this, mDrawerLayout, 1f);
        mDrawerLayout.setOnLongClickListener(null);
    }


    /**
     * With the drawer closed, the first back press only shows a toast and sets canExit. A
     * background task clears the flag after 2000 ms, so only a second press inside that window
     * calls app.exit and leaves.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public void onBackPressed() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerVisible(ll_left_menu)) {
            mDrawerLayout.closeDrawers();
        } else {
            if (canExit) {
                app.exit();
                super.onBackPressed();
            } else {
                showToastMsgShort(getString(R.string.str_double_click_exit));
                canExit = true;
                new AsyncTask<Integer, Integer, Integer>() {
                    @Override
                    protected Integer doInBackground(Integer... integers) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        canExit = false;
                        return null;
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected void onPostExecute(Integer integer) {
                        super.onPostExecute(integer);
                    }
                }.execute(0);
            }
        }
    }

    /**
     * Double-back exit flag, set by onBackPressed and reset two seconds later from the AsyncTask's
     * worker thread.
     */
    private boolean canExit;
    // 截取照片上传
    private String face;

    /**
     * Chosen tab: true after ll_pay, false after ll_charge. It decides which activity a list tap
     * opens.
     */
    private boolean isPay = false;
    private FacePayListAdapter mAdapter;
    private List<Friend> dataFriends = new ArrayList<>();
    /**
     * While true, the line thread keeps looping but stops stepping, so the scan line freezes. It
     * is set on detection and in onResume when results are shown, and cleared by clear_pic.
     */
    private boolean isTreadStop = false;
    private Thread moveLineThread;
    /**
     * Crop target of the latest photo pick or capture; the 5003 result saves its path under
     * "face".
     */
    private Uri outUri = null;


    @SuppressLint("HandlerLeak")
    private Handler toastHandle = new Handler() {
        public void handleMessage(Message msg) {
            float density = getResources().getDisplayMetrics().density;
            super.handleMessage(msg);
            switch (msg.arg1) {
                // 成功识别人脸
                case 1:
                    Bitmap b = (Bitmap) msg.obj;
                    // The bitmap is encoded before recycle() frees it. face must hold the new
                    // string before updateArface, because the presenter reads it through
                    // getArFaceUploadParams.
                    face = BitmapBase64Utils.bitmap2String(b);
                    b.recycle();
                    arFaceUploadPresenter.updateArface();
                    // Freezes the scan line so it stays still while the result is pending.
                    isTreadStop = true;
                    showToastMsgShort("识别中...");
                    startAlarm(FacePayActivity.this);
                    break;
                case 10:
                    // 扫描线下滑
                    move_line.setY(23 * density + (msg.arg2 + msg.what) * (182 * density) / 66);
                    break;
                case 3:
                    // what == 1 shows the flash button; any other value hides it.
                    if (msg.what == 1) {
                        btn_flash.setVisibility(View.VISIBLE);
                    } else {
                        btn_flash.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    };

    // 播放提示音并震动
    private void startAlarm(Context context) {
        // If no default notification sound is set, alert is null and the device neither rings nor
        // vibrates.
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (alert != null) {
            // Ringtone 是一个可以播放铃声的小类；我们会后使用它来播放一个URI指定的声音。
            Ringtone r = RingtoneManager.getRingtone(context, alert);
            r.play();
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); // 震动
            // Vibrates once for 250 ms.
            vibrator.vibrate(250); // 震动
        }
    }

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
        // The token and the two tim fields are copied from the current login user into the fetched
        // user before it replaces the stored one, so they carry over.
        user.setToken(app.getLoginUser().getToken());
        user.setTim_id(app.getLoginUser().getTim_id());
        user.setTim_sig(app.getLoginUser().getTim_sig());
        app.setLoginUser(user);

        initAndcheckUser();
    }

    @Override
    public void userInfoFailed() {
    }

    /**
     * Redraws the drawer. The face image comes from the "face" path saved after a crop, otherwise
     * from camera.jpg in the external cache; either one hides btn_upload. If
     * MainActivity.isRegisterIn is set, it also shows the nickname dialog.
     */
    private void initAndcheckUser() {
        personal_txt_username.setText(app.getLoginUser().getNickname());
        tv_facelikeid.setText("收款人走脸ID号:" + app.getLoginUser().getAccount_id());
        if (!FaceLikeApplication.getStringData("face").isEmpty()) {
            iv_face.setImageBitmap(LocalImageManager.getImageFromSDCard(FaceLikeApplication.getStringData("face"), getContext(), 0, 0));
            findViewById(R.id.btn_upload).setVisibility(View.GONE);
        } else if (new File(getExternalCacheDir() + "/camera.jpg").exists()) {
            ImageLoaders.loadImage(getExternalCacheDir() + "/camera.jpg", iv_face, R.drawable.home_frame_default, R.drawable.home_frame_default, this);
            findViewById(R.id.btn_upload).setVisibility(View.GONE);
        }
        if (!StrUtil.isEmpty(app.getLoginUser().getHeadimgurl())) {
            ImageLoaders.loadImage(app.getLoginUser().getHeadimgurl(), personal_image_avatar, R.drawable.default_avatar, R.drawable.default_avatar, this);
        }

        if (MainActivity.isRegisterIn) {
            // comfirm saves the new nickname and, if isContinue, flags a user refresh and opens
            // the editor. avatarUpdate redraws this drawer. The int callback starts a camera shot
            // and the String callback starts a gallery pick.
            new SetNikeNameDialog(FacePayActivity.this, app, getRequestQueue(), FacePayActivity.this, new SetNikeNameDialog.OnSetNameListerner() {
                @Override
                public void comfirm(boolean isContinue, String nickname) {
                    User user = app.getLoginUser();
                    user.setNickname(nickname);
                    app.setLoginUser(user);
                    if (isContinue) {
                        MainActivity.isRefreshUser = true;
                        launchActivity(UserInfoEditActivity.class);
                    }
                }

                @Override
                public void avatarUpdate() {
                    initAndcheckUser();
                }
            }, new ActionListener() {
                @Override
                public void Action(int action) {
                    onPopupItemClickListener.onTakePhoto();
                }

                @Override
                public void Action(String tag) {
                    onPopupItemClickListener.onPhotoBook();
                }
            }).show();
            // Cleared right after show(), so the dialog appears only once, even though
            // avatarUpdate calls this method again.
            MainActivity.isRegisterIn = false;
        }
    }

    CameraHelperPay cameraHelper;

    /**
     * Set when a PayActivity or ChargeActivity started with request 1 returns RESULT_OK.
     * onWindowFocusChanged uses it once and then clears it.
     */
    boolean openCamera = false;

    /**
     * count steps by lan every 15 ms. For example, it climbs 1..66, turns lan to -1 at 66, falls
     * to -1, then turns lan back to 1, so the line bounces about once a second each way.
     */
    private void setMoveLine() {
        Thread th = new Thread(new Runnable() {
            private int count = 0;
            private int lan = 1;

            @Override
            public void run() {
                // This loop runs until onDestroy interrupts it. isTreadStop only holds the line in
                // place; clearing it makes the line move again.
                while (!Thread.currentThread().isInterrupted()) {
                    if (!isTreadStop) {
                        count += lan;

                        // Testing after the step means count briefly reaches 66 or -1 before
                        // turning, which is why the sum in toastHandle spans -1 to 66.
                        if (count < 0 || count >= 66) {
                            lan *= -1;
                        }
                        Message mesasgaAdd = new Message();
                        mesasgaAdd.arg1 = 10;
                        mesasgaAdd.arg2 = count;
                        mesasgaAdd.what = lan;
                        toastHandle.sendMessage(mesasgaAdd);
                    }
                    try {
                        Thread.sleep(15);
                    } catch (InterruptedException e) {
                        // An interrupt during sleep clears the thread's interrupt flag, so the
                        // loop condition would not see it; returning here is what ends the thread.
                        return;
                    }
                }
            }
        });
        moveLineThread = th;
        th.start();
    }

    @Override
    protected void onDestroy() {
        if (moveLineThread != null) {
            // Stops the line thread so it no longer posts to toastHandle after the activity is
            // destroyed.
            moveLineThread.interrupt();
        }
        super.onDestroy();
    }

    boolean isPause = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // && binds before ||, so this fires either on regained focus after a RESULT_OK from
        // request 1, or whenever clear_pic is hidden. The click resets the scan: it restarts the
        // preview, unfreezes the line and empties the list.
        if (hasFocus && openCamera || clear_pic.getVisibility() == View.GONE) {
            clear_pic.performClick();
        }
        openCamera = false;
        isPause = true;
    }


    private PicLibraryPopup.OnPopupItemClickListener onPopupItemClickListener = new PicLibraryPopup.OnPopupItemClickListener() {
        @Override
        public void onTakePhoto() {
            // Without CAMERA permission it only asks for it (code 5001) and takes no photo.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(FacePayActivity.this, new String[]{Manifest.permission.CAMERA}, 5001);
            } else {
                outUri = LocalPicture.takePhoto(getContext());
            }
        }

        @Override
        public void onPhotoBook() {
            outUri = LocalPicture.photoBook(getContext());
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from PayActivity or ChargeActivity (request 1) only arms openCamera. Picture
        // codes are handled only on RESULT_OK.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            openCamera = true;
        } else {
            if (resultCode == RESULT_OK) {
                // A gallery pick returns the image in data; it is cropped to 500x500 into outUri,
                // and completion comes back as 5003.
                if (requestCode == 5002) {
                    if (data != null) {
                        final Uri uri = data.getData();
                        LocalPicture.onRequestToCrop(getContext(), uri, outUri, 5003, 500, 500);
                    }

                } else if (requestCode == 5001) {
                    // Camera capture: crops outUri into camera.jpg in the external cache dir, which
                    // then becomes outUri, so the crop is what 5003 saves.
                    Uri cropped = Uri.fromFile(new File(getExternalCacheDir() + "/camera.jpg"));
                    LocalPicture.onRequestToCrop(getContext(), outUri, cropped, 5003, 500, 500);
                    outUri = cropped;
                } else if (requestCode == 5003) {
                    // Crop done. The path saved under "face" is outUri's: the crop target of the
                    // last photoBook call or camera capture.
                    if (outUri != null) {
                        // The saved path is read back by initAndcheckUser the next time the drawer
                        // is drawn.
                        app.saveData("face", outUri.getPath());
                        initAndcheckUser();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When results are showing, freezes the scan line and stops the preview 500 ms later on a
        // background thread.
        if (!dataFriends.isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        cameraHelper.stopPreview();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            isTreadStop = true;
        }
    }


    @Override
    protected String getActivityName() {
        return "走脸支付";
    }

    @Override
    protected Context getContext() {
        return this;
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
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public Map<String, String> getArFaceUploadParams() {
        Map<String, String> param = new HashMap<>();
        // face is whatever toastHandle last encoded.
        param.put("face", face);
        return param;
    }

    @Override
    public String getArFaceUploadPostUrl() {
        return app.httpUrl.fl_arface_getpayusers_rul;
    }

    @Override
    public void uploadSuccess(List<Friend> friends, FaceInfo faceShape) {
        // Results are applied only while ll_main is hidden, meaning scan mode was entered through
        // btn_ok. A null list changes nothing.
        if (friends != null && ll_main.getVisibility() != View.VISIBLE) {
            clear_pic.setVisibility(View.VISIBLE);
            dataFriends.clear();
            dataFriends.addAll(friends);
            mAdapter.notifyDataSetChanged();
            // White background for the filled list; the reset paths set it back to none.
            lv_ans.setBackgroundColor(0xffffffff);
            ll_space.setVisibility(View.GONE);
            tv_message.setVisibility(View.GONE);
        }
    }

    @Override
    public void uploadFailed() {
        // isTreadStop stays true here, so the line stays frozen until clear_pic is tapped.
        clear_pic.setVisibility(View.VISIBLE);
        ll_space.setVisibility(View.VISIBLE);
        tv_message.setVisibility(View.VISIBLE);
    }

    @ViewInject(R.id.btn_flash)
    private ImageView btn_flash;
    @ViewInject(R.id.ll_left_menu)
    private LinearLayout ll_left_menu;
    @ViewInject(R.id.user_headimg)
    private RoundedImageView personal_image_avatar;
    @ViewInject(R.id.id_username)
    private TextView personal_txt_username;
    @ViewInject(R.id.id_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.btn_upload_face)
    private View btn_upload_face;
    @ViewInject(R.id.tv_upload_face)
    private TextView tv_upload_face;
    @ViewInject(R.id.clear_pic)
    private View clear_pic;
    @ViewInject(R.id.move_line)
    private ImageView move_line;
    @ViewInject(R.id.ceshi)
    private ImageView ceshi;
    @ViewInject(R.id.tv_facelikeid)
    private TextView tv_facelikeid;
    @ViewInject(R.id.tv_pay)
    private TextView tv_pay;
    @ViewInject(R.id.tv_charge)
    private TextView tv_charge;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.id_drawer_layout)
    private DrawerLayout mDrawerLayout;
    @ViewInject(R.id.title_right)
    private TextView title_right;
    @ViewInject(R.id.tv_message)
    private View tv_message;
    @ViewInject(R.id.lv_ans)
    private ListView lv_ans;
    @ViewInject(R.id.iv_face)
    private ImageView iv_face;
    @ViewInject(R.id.title_left)
    private ImageView title_left;
    @ViewInject(R.id.ll_main)
    private View ll_main;
    @ViewInject(R.id.ll_space)
    private View ll_space;


    @OnClick({R.id.btn_setting, R.id.ll_charge, R.id.ll_pay, R.id.ll_editor_info,
            R.id.btn_ok, R.id.btn_upload_face, R.id.clear_pic, R.id.iv_face, R.id.btn_money, R.id.title_right, R.id.title_left})
    public void onViewClick(View view) {
        switch (view.getId()) {
            // Leaves scan mode: shows the main panel, stops the preview and empties the result
            // list.
            case R.id.title_left:
                title_left.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                cameraHelper.stopPreview();
                clear_pic.setVisibility(View.GONE);
                ll_space.setVisibility(View.VISIBLE);
                tv_message.setVisibility(View.VISIBLE);
                dataFriends.clear();
                mAdapter.notifyDataSetChanged();
                lv_ans.setBackground(null);
                break;
            case R.id.title_right:
                launchActivity(DirectionActivity.class);
                break;
            case R.id.ll_editor_info:
                launchActivity(UserInfoEditActivity.class);
                break;
            case R.id.btn_money:
                launchActivity(BalanceMoneyActivity.class);
                break;
            case R.id.btn_setting:
                launchActivity(SettingActivity.class);
                break;
            // Enters scan mode; uploadSuccess only fills the list while ll_main is GONE.
            case R.id.btn_ok:
                title_left.setVisibility(View.VISIBLE);
                ll_main.setVisibility(View.GONE);
                cameraHelper.startPreview();
                break;
            case R.id.iv_face:
                outUri = LocalPicture.photoBook(getContext());
                break;
            case R.id.btn_upload_face:
                launchActivity(UploadArFaceActivity.class);
                cameraHelper.finish();
                // super.finish skips this class's finish, which would call cameraHelper.finish a
                // second time.
                super.finish();
                break;
            case R.id.clear_pic:
                // Restarts the preview and unfreezes the line so a new face can be detected.
                cameraHelper.startPreview();
                isTreadStop = false;
                clear_pic.setVisibility(View.GONE);
                ll_space.setVisibility(View.VISIBLE);
                tv_message.setVisibility(View.VISIBLE);
                dataFriends.clear();
                mAdapter.notifyDataSetChanged();
                lv_ans.setBackground(null);
                break;
            case R.id.ll_pay:
                cameraHelper.openCamera(true);
                tv_pay.setBackgroundResource(R.drawable.shape_facepay_btn);
                tv_pay.setTextColor(0xfffea8f1);
                tv_charge.setBackground(null);
                tv_charge.setTextColor(0xffbe7e00);
                // Later list taps now open PayActivity.
                isPay = true;
                btn_upload_face.setVisibility(View.GONE);
                tv_title.setText("扫脸付款");
                break;
            case R.id.ll_charge:
                cameraHelper.openCamera(false);
                tv_charge.setBackgroundResource(R.drawable.shape_facepay_btn);
                tv_charge.setTextColor(0xfffea8f1);
                tv_pay.setBackground(null);
                tv_pay.setTextColor(0xffbe7e00);
                isPay = false;
                // The upload banner appears only for a user without a face. It is red with a
                // re-upload message if the face was deleted, and blue with the invite text
                // otherwise.
                if (!app.getLoginUser().isface()) {
                    btn_upload_face.setVisibility(View.VISIBLE);
                    if (app.getLoginUser().isDelete()) {
                        btn_upload_face.setBackgroundColor(0xfff76260);
                        tv_upload_face.setText("亲,经过审核,您的正脸照片因不合格已被删除,请重新上传正脸哦！");
                    } else {
                        btn_upload_face.setBackgroundColor(0xff8ab9f2);
                        tv_upload_face.setText("上传你的人脸,以便开启扫脸交友、刷脸支付、AR扫礼物哦");
                    }
                }
                tv_title.setText("扫脸收款");
                break;
        }
    }

    @Override
    public void finish() {
        // Releases the camera through its helper before closing; back-arrow and exit paths come
        // through here.
        cameraHelper.finish();
        super.finish();
    }

    ////////////////////////////////////////////////// 查询余额相关方法 ///////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public Map<String, String> getBalanceParams() {
        // The balance request sends no parameters.
        return new HashMap<>();
    }

    @Override
    public String getBalancePostUrl() {
        return app.httpUrl.fl_wallte_balancemoney;
    }

    @Override
    public void uploadSuccess(double money, double rate) {
        // Stored statically so initView in later instances skips the request; rate is not kept.
        FacePayActivity.money = money;
    }
}
