/*
 * Runs a screen where the user posts a "particle" of text and up to four photos, and buys boat
 * tickets when they have none. On start it asks for storage permission, starts a location fix,
 * calls the come-in endpoint and fetches the user's coin and ticket counts. Tapping the wormhole
 * opens an editor dialog. A tapped slot sets `type`, the gallery result is resolved to a file
 * path, Luban compresses it, and the decoded bitmap fills that slot. Sending joins the bitmaps as
 * Base64 on a worker thread and posts them with the text and the static coordinates. The bitmap
 * fields, `type`, `lastText`, `isSend`, `isClick` and `overplus` are shared by these callbacks and
 * carry state from one dialog opening to the next.
 */
package com.welrara.facelikeapp.nouse;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.home.space.ParticleLibraryActivity;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.activity.user.wallet.recharge.RechargeDefualtListActivity;
import com.welrara.facelikeapp.bean.CoinAndTicketInfo;
import com.welrara.facelikeapp.helper.GDLocationHelper;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.UploadRegionPresenter;
import com.welrara.facelikeapp.mvp.view.IUploadRegionView;
import com.welrara.facelikeapp.util.HttpUtils;
import com.welrara.facelikeapp.util.ImageToBase64;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements IUploadRegionView so that UploadRegionPresenter can read the coordinates, the URL,
 * the request queue and this activity back through the getters near the end of the class.
 */
@ContentView(R.layout.activity_space_station)
public class SpaceStationActivity extends UserBaseActivity implements View.OnClickListener, IUploadRegionView {
    @ViewInject(R.id.tv_my_boat_ticket)
    private TextView tv_my_boat_ticket;
    @ViewInject(R.id.open_unknow_particle)
    private TextView open_unknow_particle;
    /**
     * Created lazily on the first successful location fix and reused by later fixes.
     */
    private UploadRegionPresenter uploadRegionPresenter = null;
    @ViewInject(R.id.iv_wormhole)
    private ImageView iv_wormhole;

    /**
     * Picked photos in slot order. Slot n+1 is only shown once slot n holds a bitmap, and the
     * remove handlers shift later bitmaps down, so filled slots run without gaps from slot 1.
     */
    private Bitmap mBm1;
    private Bitmap mBm2;
    private Bitmap mBm3;
    private Bitmap mBm4;
    private ImageView mIvSendParticleImg1;
    private ImageView mIvSendParticleImg2;
    private ImageView mIvSendParticleImg3;
    private ImageView mIvSendParticleImg4;
    private View mRlParticle1;
    private View mRlParticle2;
    private View mRlParticle3;
    private View mRlParticle4;
    private String mContent;
    /**
     * Slot number (1 to 4) that the next compressed image goes into. Each slot's tap handler sets
     * it just before it opens the picker.
     */
    private int type = 0;
    private Handler mHandler;
    private Runnable mRunnable;
    private AlertDialog mWindow;
    private float precision;
    /**
     * These keep Java's default of 0.0 until a fix with error code 0 sets them. Both sendParticle
     * and getUploadRegionParams read them.
     */
    public static double longitude;
    public static double latitude;
    /**
     * True from the moment a send starts until the next dismissal or send error, so the dismissal
     * that follows a successful send does not save the text back as a draft.
     */
    private boolean isSend = false;
    /**
     * Filled by getBoatTicket. They stay 0 until its reply arrives, so the ticket check in onClick
     * sees 0 before then.
     */
    public int mCoin;
    public int mTicket;
    /**
     * Holds the text of the buy-count field as captured when the popup opened. onTextChanged
     * parses this snapshot, not the text being edited.
     */
    private String mStr;
    private EditText mEditextBuyNum;
    /**
     * Ticket quantity in the buy popup. It starts at 10, moves in steps of 10 with the buttons or
     * to any typed value, and is sent as `amount`.
     */
    private int overplus;
    private PopupWindow mPopupWindow;

    /**
     * Calls run in a fixed order: the permission request (request code 10) does not wait for an
     * answer, and the location fix, come-in call and ticket fetch all start right after it.
     */
    @Override
    protected void initView() {
        enableSupportActionBar();
        open_unknow_particle.setOnClickListener(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
        }
        mHandler = new Handler();
        // The title bar's right view is made visible with its own background and routed to
        // onClick, where it opens the particle library.
        findViewById(R.id.title_right).setVisibility(View.VISIBLE);
        findViewById(R.id.title_right).setBackgroundResource(R.drawable.space_owm);
        iv_wormhole.setOnClickListener(this);
        findViewById(R.id.title_right).setOnClickListener(this);
        startLocation();
        initData();
        getBoatTicket();
    }

    /**
     * Posts the device id and login token to the come-in URL.
     */
    private void initData() {


        // The same device-id and token pair is sent by every HttpUtils request in this activity.
        Map<String, String> map = new HashMap<>();
        map.put("deviceid", app.getDeviceid());
        map.put("token", app.getLoginUser().getToken());

        HttpUtils.doPost(app.httpUrl.fl_Spaces_comeIn_url, map, new HttpUtils.HttpResponse<String>(String.class) {
            @Override
            public void onSuccess(String result) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onError(final String error) {

            }
        });
    }




    /**
     * Fades the view from fully opaque to transparent over 750 ms. REVERSE mode plays every other
     * repeat backwards, so with INFINITE repeats it pulses between the two.
     */
    private void setFlickerAnimation(ImageView imageView) {
        AlphaAnimation flicker = new AlphaAnimation(1.0f, 0.0f);
        flicker.setDuration(750);
        flicker.setInterpolator(new AccelerateDecelerateInterpolator());
        flicker.setRepeatCount((Animation.INFINITE)); // Repeat animation infinitely
        flicker.setRepeatMode(Animation.REVERSE);
        imageView.setAnimation(flicker);
    }

    /**
     * Handles three views: the title button, the wormhole and the unknown-particle text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                ParticleLibraryActivity.newIntent(this);
                break;
            // A new dialog and new slot views are inflated on each tap. The view fields are
            // rebound to the new layout, while the bitmaps and draft text kept in fields carry
            // over.
            case R.id.iv_wormhole:
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View particle = layoutInflater.inflate(R.layout.dialog_editor_particle, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(particle);
                mWindow = builder.show();
                // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own
                // background shows.
                mWindow.getWindow().setBackgroundDrawable(new ColorDrawable(0));

                final EditText etEditorText = (EditText) particle.findViewById(R.id.et_editor_text);
                // Restores the draft and puts the cursor at its end.
                etEditorText.setText(lastText);
                etEditorText.setSelection(etEditorText.length());

                // On dismissal the text is kept as a draft unless a send was started. isSend is
                // cleared so the next dismissal behaves normally again.
                mWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!isSend) {
                            lastText = etEditorText.getText().toString();
                        }
                        isSend = false;
                    }
                });

                mRlParticle1 = particle.findViewById(R.id.rl_delete_particle_img1);
                mRlParticle2 = particle.findViewById(R.id.rl_delete_particle_img2);
                mRlParticle3 = particle.findViewById(R.id.rl_delete_particle_img3);
                mRlParticle4 = particle.findViewById(R.id.rl_delete_particle_img4);

                mIvSendParticleImg1 = (ImageView) particle.findViewById(R.id.iv_send_particle_img1);
                mIvSendParticleImg2 = (ImageView) particle.findViewById(R.id.iv_send_particle_img2);
                mIvSendParticleImg3 = (ImageView) particle.findViewById(R.id.iv_send_particle_img3);
                mIvSendParticleImg4 = (ImageView) particle.findViewById(R.id.iv_send_particle_img4);

                // Each slot records its number in `type` before the picker opens, so the
                // asynchronous compression result knows which slot to fill.
                mIvSendParticleImg1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = 1;
                        showCameraDialog();
                    }
                });
                mIvSendParticleImg2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = 2;
                        showCameraDialog();
                    }
                });
                mIvSendParticleImg3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = 3;
                        showCameraDialog();
                    }
                });
                mIvSendParticleImg4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = 4;
                        showCameraDialog();
                    }
                });
                // Rebuilds the slots from the stored bitmaps and reveals the empty slot after each
                // filled one. For example, with mBm1 and mBm2 set, slots 1 and 2 show photos and
                // slot 3 shows as the add button.
                if (mBm1 != null) {
                    mIvSendParticleImg1.setImageBitmap(mBm1);
                    mIvSendParticleImg2.setVisibility(View.VISIBLE);
                }
                if (mBm2 != null) {
                    mIvSendParticleImg2.setImageBitmap(mBm2);
                    mIvSendParticleImg3.setVisibility(View.VISIBLE);
                }
                if (mBm3 != null) {
                    mIvSendParticleImg3.setImageBitmap(mBm3);
                    mIvSendParticleImg4.setVisibility(View.VISIBLE);
                }
                if (mBm4 != null) {
                    mIvSendParticleImg4.setImageBitmap(mBm4);
                }
                // Removes slot 1 by recycling its bitmap and pulling slot 2's bitmap up. Trace
                // with photos A, B, C: A is recycled and slot 1 gets B. Slot 2's remove then runs
                // with isClick false, so B is not recycled while it takes C. Slot 3 takes the null
                // mBm4 and resets. The result is B, C with slot 3 as the add button.
                mRlParticle1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBm1.recycle();
                        mBm1 = mBm2;
                        if (mBm1 == null) {
                            mIvSendParticleImg1.setImageResource(R.drawable.report_add_pic);
                            mRlParticle1.setVisibility(View.GONE);
                            mIvSendParticleImg2.setVisibility(View.GONE);
                        } else {
                            isClick = false;
                            mIvSendParticleImg1.setImageBitmap(mBm1);
                            mRlParticle2.performClick();
                        }
                    }
                });
                // isClick true means the user tapped this button directly, so the bitmap is
                // recycled. False means the shift chain from the slot above reached it, and that
                // slot's field now points at the same bitmap.
                mRlParticle2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isClick) {
                            mBm2.recycle();
                        }
                        mBm2 = null;
                        mBm2 = mBm3;
                        if (mBm2 == null) {
                            mIvSendParticleImg2.setImageResource(R.drawable.report_add_pic);
                            mRlParticle2.setVisibility(View.GONE);
                            mIvSendParticleImg3.setVisibility(View.GONE);
                            isClick = true;
                        } else {
                            isClick = false;
                            mIvSendParticleImg2.setImageBitmap(mBm2);
                            mRlParticle3.performClick();

                        }

                    }
                });
                // Same shift step as slot 2, moving slot 4's bitmap up. It ends the chain with
                // isClick true when slot 4 was empty.
                mRlParticle3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isClick) {
                            mBm3.recycle();
                        }
                        mBm3 = mBm4;
                        if (mBm3 == null) {
                            mIvSendParticleImg3.setImageResource(R.drawable.report_add_pic);
                            mRlParticle3.setVisibility(View.GONE);
                            mIvSendParticleImg4.setVisibility(View.GONE);
                            isClick = true;
                        } else {
                            isClick = false;
                            mIvSendParticleImg3.setImageBitmap(mBm3);
                            mRlParticle4.performClick();
                        }
                    }
                });
                // The last slot has nothing below it to pull up. It clears its bitmap and leaves
                // isClick true, ready for the next direct tap.
                mRlParticle4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isClick) {
                            mBm4.recycle();
                        }
                        mBm4 = null;

                        mIvSendParticleImg4.setImageResource(R.drawable.report_add_pic);
                        mRlParticle4.setVisibility(View.GONE);
                        isClick = true;

                    }
                });
                // The send button reads the text, checks it, and hands encoding and upload to a
                // worker thread.
                TextView ivSendParticle = (TextView) particle.findViewById(R.id.iv_send_particle);
                ivSendParticle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContent = etEditorText.getText().toString().trim();
                        // Rejects the post only when both the text is blank and slot 1 is empty. A
                        // photo-only post is allowed, and sendParticle then sends "..." as its
                        // content.
                        if (mContent.isEmpty() && mBm1 == null) {
                            showToastMsgShort("粒子内容不能为空");
                            return;
                        }
                        // The draft is cleared and isSend set before the upload, so the dismissal
                        // after a successful send does not restore the text.
                        lastText = "";
                        isSend = true;

                        showLoadingView(null, null);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Builds the photo parameter in slot order, joined by ";;". Two
                                // photos give "A;;B", and no photos give an empty string.
                                String path = "";
                                if (mBm1 != null) {
                                    path = path + ImageToBase64.bitmapToBase64NONseal(mBm1, true);
                                }
                                if (mBm2 != null) {
                                    path = path + ";;" + ImageToBase64.bitmapToBase64NONseal(mBm2, true);
                                }
                                if (mBm3 != null) {
                                    path = path + ";;" + ImageToBase64.bitmapToBase64NONseal(mBm3, true);
                                }
                                if (mBm4 != null) {
                                    path = path + ";;" + ImageToBase64.bitmapToBase64NONseal(mBm4, true);
                                }

                                sendParticle(path);
                            }
                        }).start();

                    }
                });
                break;
            // Only a count of exactly 0 opens the purchase popup. Any other count, including one
            // raised by a purchase in this session, does nothing here.
            case R.id.open_unknow_particle:
                //没有船票时提示购买
                if (mTicket == 0) {
                    BuyBoatTichet();
                }
                break;
        }
    }




    /**
     * Shared by every button in the purchase popup. The minus and plus buttons change overplus by
     * 10 and write it into the field. That fires the TextWatcher, which refreshes the cost labels:
     * 10 plus gives 20, shown as a cost of 2.
     */
    private View.OnClickListener onPopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.iv_diamond_rechange:// 充值
                    launchActivity(RechargeDefualtListActivity.class);
                    mPopupWindow.dismiss();
                    break;
                case R.id.iamge_less:
                    overplus = overplus - 10;
                    mEditextBuyNum.setText(overplus + "");
                    break;
                case R.id.iamge_plus:
                    overplus = overplus + 10;
                    mEditextBuyNum.setText(overplus + "");
                    break;
                case R.id.iv_sure_buy:
                    // Confirm accepts only multiples of 10. A typed 25 shows the toast and keeps
                    // the popup open, while 30 is sent as amount 30 and the popup closes.
                    if (overplus % 10 != 0) {
                        Toast.makeText(SpaceStationActivity.this, "船票数量只能是10的倍数", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    buyBoatTicket();
                    mPopupWindow.dismiss();
                    break;
            }


        }

    };
    private Intent mPick = new Intent(Intent.ACTION_GET_CONTENT);

    /**
     * Resets the quantity to 10, shows the popup centred over the unknown-particle view and wires
     * its buttons. Cost is overplus / 10 in integer division and the balance is mCoin minus that
     * cost. With mCoin 5 and overplus 10, the labels read a cost of 1 and 4 left.
     */
    private void BuyBoatTichet() {
        overplus = 10;
        showToastMsgShort("您的船票不足，请先购买");
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.dialog_buy_boat_ticket, null);
        //设置显示的大小
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the count field take keyboard input, and outside-touchable with a
        // background lets a tap outside close the popup.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.showAtLocation(open_unknow_particle, Gravity.CENTER, 0, 0);
        //充值按钮
        ImageView iv_diamond_rechange = (ImageView) contentView.findViewById(R.id.iv_diamond_rechange);
        iv_diamond_rechange.setOnClickListener(onPopClickListener);
        //确认按钮
        ImageView iv_send_particle = (ImageView) contentView.findViewById(R.id.iv_sure_buy);
        iv_send_particle.setOnClickListener(onPopClickListener);

        final TextView tvPayCount = (TextView) contentView.findViewById(R.id.tv_pay_count);
        tvPayCount.setText("共花费: " + overplus / 10 + "钻石");
        final TextView tvLeftCount = (TextView) contentView.findViewById(R.id.tv_left_count);
        tvLeftCount.setText("剩余: " + (mCoin - overplus / 10) + "钻石");
        final Button imageLess = (Button) contentView.findViewById(R.id.iamge_less);
        imageLess.setOnClickListener(onPopClickListener);
        Button imagePlus = (Button) contentView.findViewById(R.id.iamge_plus);
        imagePlus.setOnClickListener(onPopClickListener);
        mEditextBuyNum = (EditText) contentView.findViewById(R.id.editext_buy_num);
        // Set before the watcher is attached, so this initial "10" does not trigger it.
        mEditextBuyNum.setText("10");
        mStr = mEditextBuyNum.getText().toString().trim();
        mEditextBuyNum.setSelection(mStr.length());
        mEditextBuyNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Parses mStr, the value captured at creation ("10"), not s. afterTextChanged runs
            // next and sets overplus from the actual new text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ("".equals(mStr)) {
                    mStr = "0";
                }
                overplus = Integer.valueOf(mStr);
                if (overplus < 1) {
                    mEditextBuyNum.setText("1");
                    imageLess.setEnabled(false);
                }

            }

            // An empty field or a lone "-" counts as 0. The minus button is disabled at 1 or
            // below, and both labels are recomputed. Typing 35 shows a cost of 3, though confirm
            // will still refuse 35.
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (("").equals(str) || "-".equals(str)) {
                    str = "0";
                }
                overplus = Integer.valueOf(str);
                if (overplus <= 1) {
                    imageLess.setEnabled(false);
                } else {
                    imageLess.setEnabled(true);
                }

                tvPayCount.setText("共花费: " + overplus / 10 + "钻石");
                tvLeftCount.setText("剩余: " + (mCoin - overplus / 10) + "钻石");
            }
        });


    }
    /**
     * Built on the first call and shown again on later calls. The chosen item calls
     * startActivityForResult with SELECT, so the result reaches onActivityResult.
     */
    private AlertDialog mSelectPicDialog;
    private static final int SELECT = 2;

    private void showCameraDialog() {
        if (mSelectPicDialog == null) {
            mSelectPicDialog = new AlertDialog.Builder(this).setItems(new String[]{"从相册中选取", "取消"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            mPick.setType("image/*");
                            startActivityForResult(mPick, SELECT);
                            break;
                        case 1:
                            mSelectPicDialog.dismiss();
                            break;
                    }
                }
            }).create();
        }
        mSelectPicDialog.show();
    }


    /**
     * Luban compresses the picked file into the cache directory. ignoreBy(100) sets its size
     * threshold for skipping compression, and the filter turns compression off for empty paths and
     * GIFs.
     */
    private void displayImage(String data) {
        Luban.with(this)
                .load(data)                     //传人要压缩的图片
                .ignoreBy(100)
                .setTargetDir(getCacheDir().getAbsolutePath() + "/")  //缓存压缩图片路径
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {     //设置回调
                    @Override
                    public void onStart() {
                        showLoadingView(null, null);
                    }

                    @Override
                    public void onSuccess(File file) {
                        hideLoadingView();
                        if (file.isFile()) {
                            switch (type) {
                                case 1:
                                    if (mBm1 != null) {
                                        mBm1.recycle();
                                    }
                                    mBm1 = BitmapFactory.decodeFile(file.getAbsolutePath());
                                    mIvSendParticleImg1.setImageBitmap(mBm1);
                                    mIvSendParticleImg2.setVisibility(View.VISIBLE);
                                    mRlParticle1.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    if (mBm2 != null) {
                                        mBm2.recycle();
                                    }
                                    mBm2 = BitmapFactory.decodeFile(file.getAbsolutePath());
                                    mIvSendParticleImg2.setImageBitmap(mBm2);
                                    mIvSendParticleImg3.setVisibility(View.VISIBLE);
                                    mRlParticle2.setVisibility(View.VISIBLE);
                                    break;
                                case 3:
                                    if (mBm3 != null) {
                                        mBm3.recycle();
                                    }
                                    mBm3 = BitmapFactory.decodeFile(file.getAbsolutePath());
                                    mIvSendParticleImg3.setImageBitmap(mBm3);
                                    mIvSendParticleImg4.setVisibility(View.VISIBLE);
                                    mRlParticle3.setVisibility(View.VISIBLE);
                                    break;
                                case 4:
                                    if (mBm4 != null) {
                                        mBm4.recycle();
                                    }
                                    mBm4 = BitmapFactory.decodeFile(file.getAbsolutePath());
                                    mIvSendParticleImg4.setImageBitmap(mBm4);
                                    mRlParticle4.setVisibility(View.VISIBLE);
                                    break;
                            }
                        } else {
                            showToastMsgShort("压缩图片失败");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToastMsgShort("压缩图片失败");
                    }
                }).launch();

    }

    /**
     * Only SELECT results with RESULT_OK are handled, so a cancelled pick changes nothing. API 19
     * is KitKat, where pickers can return document URIs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT:
                if (resultCode == Activity.RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        handleImageOnKitKat(data);
                    } else {
                        handleImageBeforeKitKat(data);
                    }
                }
                break;

        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleImageOnKitKat(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(this, uri)) {
            //如果是document类型的uri，则通过document id 处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                //解析出数字格式的id
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // The downloads document id is parsed as a long. Ids that are not numeric leave
                // imagePath null.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //如果是content类型的URI，则使用普通方式处理
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            //如果是file类型的Uri，直接获取图片路径
            imagePath = uri.getPath();
        }
        displayImage(imagePath);
    }

    /**
     * Before KitKat the returned URI is queried directly for its DATA column.
     */
    private void handleImageBeforeKitKat(Intent data) {
        Uri uri = data.getData();
        String imagePath = getImagePath(uri, null);
        displayImage(imagePath);
    }

    /**
     * Returns the DATA column of the first row, or null when the query returns no cursor or no
     * rows. The cursor is closed on both paths.
     */
    private String getImagePath(Uri uri, String select) {
        String path = null;
        //通过Uri和select 来获取真实的图片路径
        Cursor cursor = getContentResolver().query(uri, null, select, null, null);
        //游标位于第一个位置
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Runs on the worker thread started by the send button. Blank text is sent as "...", and the
     * coordinates are the static fields, which are 0.0 if no fix has succeeded.
     */
    private void sendParticle(String sendParams) {

        Map<String, String> map = new HashMap<>();
        map.put("deviceid", app.getDeviceid());
        map.put("token", app.getLoginUser().getToken());
        map.put("content", mContent.trim().isEmpty() ? "..." : mContent);
        map.put("photo", sendParams);
        map.put("lng", String.valueOf(longitude));
        map.put("lat", String.valueOf(latitude));

        HttpUtils.doPost(app.httpUrl.fl_Spaces_addSpaces_url, map, new HttpUtils.HttpResponse<String>(String.class) {
            @Override
            public void onSuccess(String result) {
                try {
                    // A reply that is not JSON, or has no `status`, only prints the exception and
                    // falls through to the success path.
                    if (new JSONObject(result).getInt("status") == 0) {
                        // A refused post keeps its dialog, text and photos, as a failed request does.
                        onError(result);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This is posted once the request has succeeded.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismisses the dialog, recycles all four bitmaps, nulls the fields and
                        // clears the draft, so the next dialog opens empty.
                        hideLoadingView();
                        try {
                            mWindow.dismiss();
                            Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
                            if (mBm1 != null) {
                                mBm1.recycle();
                            }
                            if (mBm2 != null) {
                                mBm2.recycle();
                            }
                            if (mBm3 != null) {
                                mBm3.recycle();
                            }
                            if (mBm4 != null) {
                                mBm4.recycle();
                            }
                            mBm1 = null;
                            mBm2 = null;
                            mBm3 = null;
                            mBm4 = null;
                            lastText = "";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                // Clearing isSend here means that closing the still-open dialog saves its text as
                // a draft again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingView();
                        isSend = false;
                        showToastMsgShort("发送失败");
                    }
                });
            }
        });

    }

    @Override
    protected String getActivityName() {
        return getString(R.string.space_station);
    }

    /**
     * A fix with error code 0 stores its accuracy and coordinates and then uploads the region
     * through the presenter. Other error codes leave the earlier coordinates in place.
     */
    private void startLocation() {
        GDLocationHelper.getInstance(getContext()).getLocation(new GDLocationHelper.MyLocationListener() {
            @Override
            public void result(AMapLocation aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    precision = aMapLocation.getAccuracy();
                    longitude = aMapLocation.getLongitude();
                    latitude = aMapLocation.getLatitude();

                    if (uploadRegionPresenter == null) {
                        uploadRegionPresenter = new UploadRegionPresenter(SpaceStationActivity.this);
                    }
                    uploadRegionPresenter.uploadRegion();
                }
            }
        });
    }

    /**
     * Converts the coordinates by string concatenation, so a longitude of 116.4 is sent as
     * "116.4".
     */
    @Override
    public Map<String, String> getUploadRegionParams() {
        Map<String, String> map = new HashMap<>();
        map.put("lng", "" + longitude);
        map.put("lat", "" + latitude);
        return map;
    }

    @Override
    public String getUploadRegionPostUrl() {
        return app.httpUrl.fl_user_saveRegion_url;
    }

    /**
     * Together with the two getters below, this hands the presenter this activity and its
     * inherited request queue.
     */
    @Override
    public BaseInterface getBaseInterface() {
        return this;
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Draft text of the editor dialog. It survives dismissal and reopening within this activity
     * and is cleared when a send starts or succeeds.
     */
    private String lastText = "";

    /**
     * Tells the slot remove handlers whether a tap came from the user (true) or from the shift
     * chain (false). It starts true and every chain ends by setting it back to true.
     */
    private boolean isClick = true;

    /**
     * Fills mTicket and mCoin on the UI thread and updates the ticket label. A reply without data
     * leaves both counts unchanged and shows a toast.
     */
    private void getBoatTicket() {
        Map<String, String> map = new HashMap<>();
        map.put("deviceid", app.getDeviceid());
        map.put("token", app.getLoginUser().getToken());

        HttpUtils.doPost(app.httpUrl.fl_Userwallet_getMyInfo_url, map, new HttpUtils.HttpResponse<CoinAndTicketInfo>(CoinAndTicketInfo.class) {
            @Override
            public void onSuccess(final CoinAndTicketInfo result) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getData() != null) {
                            mTicket = result.getData().getTicket();
                            mCoin = result.getData().getCoin();
                            tv_my_boat_ticket.setText("船票:" + mTicket + "张");
                        } else {
                            showToastMsgShort("没有任何数据");
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {

            }
        });
    }

    @Override
    protected Context getContext() {
        return this;
    }

    /**
     * Redraws the label from the cached count without fetching again. Returning from the recharge
     * screen shows the same count as before.
     */
    @Override
    protected void onResume() {
        tv_my_boat_ticket.setText("船票:" + mTicket + "张");
        super.onResume();
    }

    // 点击购买船票
    private void buyBoatTicket() {
        // Sends overplus as `amount` and hides the loading view on both reply paths. The server's
        // `msg` is toasted whatever the status. If `status` or `msg` is missing, the exception is
        // printed and nothing changes: buying 20 with 0 tickets shows 20 only after a reply whose
        // status is not 0.
        showLoadingView(null, null);
        Map<String, String> map = new HashMap<>();
        map.put("deviceid", app.getDeviceid());
        map.put("token", app.getLoginUser().getToken());
        map.put("amount", String.valueOf(overplus));

        HttpUtils.doPost(app.httpUrl.fl_Spaces_addRecharge_url, map, new HttpUtils.HttpResponse<String>(String.class) {
            @Override
            public void onSuccess(final String result) {


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingView();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            String msg = jsonObject.getString("msg");
                            // Unless the server refuses (status 0), the ticket count is raised
                            // locally by the amount bought. It is not fetched again from the server.
                            if (status != 0) {
                                mTicket += overplus;
                                tv_my_boat_ticket.setText("船票:" + mTicket + "张");
                            }

                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingView();
                        showToastMsgShort("购买失败");
                    }
                });
            }
        });
    }
}
