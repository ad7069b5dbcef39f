/*
 * Runs a face-scan screen for paying or charging another user: the camera preview captures a face,
 * the bitmap is Base64-encoded and posted, and the matched users fill a list whose tap opens a pay
 * or charge screen. A background animation thread sends messages to toastHandle, and the camera
 * helper is also given that handler. The handler moves the scan line, toggles the flash button and
 * starts the upload on the main thread. isTreadStop is shared by that thread, the handler,
 * onResume and the clear button, and pauses the line while results are pending or shown. The
 * wallet balance is fetched into the static money field only while that field is still zero.
 */
package com.welrara.facelikeapp.nouse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.home.pay.ChargeActivity;
import com.welrara.facelikeapp.activity.home.pay.DirectionActivity;
import com.welrara.facelikeapp.activity.home.pay.PayActivity;
import com.welrara.facelikeapp.activity.home.scanface.UploadArFaceActivity;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.adapter.FacePayListAdapter;
import com.welrara.facelikeapp.bean.FaceInfo;
import com.welrara.facelikeapp.bean.Friend;
import com.welrara.facelikeapp.bean.OrderInfo;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.BalanceGetMoneyPresenter;
import com.welrara.facelikeapp.mvp.presenter.ScanFaceUploadGetFriendPresenter;
import com.welrara.facelikeapp.mvp.view.IBalanceGetMoneyView;
import com.welrara.facelikeapp.mvp.view.IScanFaceUploadGetFriendView;
import com.welrara.facelikeapp.util.BitmapBase64Utils;
import com.welrara.facelikeapp.util.VoiceUtils;
import com.welrara.facelikeapp.util.camera.CameraHelperPay;
import com.welrara.facelikeapp.util.camera.MaskSurfaceViewPay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫脸支付
 */
@ContentView(R.layout.activity_face_pay)
public class FacePayActivity extends UserBaseActivity implements IScanFaceUploadGetFriendView, IBalanceGetMoneyView {

    /**
     * Static, so it is shared by every instance; initView asks for the balance only while it is
     * zero, and the balance callback stores its first value here.
     */
    public static  double money=0;
    public static OrderInfo orderInfo;
    public static int payAns;

    @ViewInject(R.id.message)
    private TextView message;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_pay)
    private TextView tv_pay;
    @ViewInject(R.id.tv_charge)
    private TextView tv_charge;

    @ViewInject(R.id.id_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.title_right)
    private TextView title_right;

    @ViewInject(R.id.btn_flash)
    private ImageView btn_flash;

    @ViewInject(R.id.btn_upload_face)
    private View btn_upload_face;
    @ViewInject(R.id.tv_upload_face)
    private TextView tv_upload_face;
    @ViewInject(R.id.clear_pic_pay)
    private View clear_pic;
    @ViewInject(R.id.move_line)
    private ImageView move_line;

    @ViewInject(R.id.ceshi)
    private ImageView ceshi;

    /**
     * Decides where a list tap goes: true opens PayActivity, false opens ChargeActivity. ll_pay
     * and ll_charge switch it.
     */
    private boolean isPay = true; //首次进入默认支付

    private ScanFaceUploadGetFriendPresenter arFaceUploadPresenter;//有关arfaceupload的业务逻辑处理类
    private CameraHelperPay cameraHelper;//相机辅助工具类
    /**
     * Base64 text of the last captured face; getArFaceUploadParams returns it, so the handler sets
     * it before starting the request.
     */
    private String face;

    //列表
    @ViewInject(R.id.lv_ans)
    private ListView lv_ans;
    private List<Friend> dataFriends = new ArrayList<>();
    private FacePayListAdapter mAdapter;

    /**
     * Pauses the scan-line animation. It is set after a capture and on resume with results shown, and
     * cleared by clear_pic_pay.
     */
    private boolean isTreadStop = false;

    /**
     * Kept so onDestroy can interrupt the animation loop.
     */
    private Thread moveLineThread;

    @SuppressLint("HandlerLeak")
    private Handler toastHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            float dimension = getResources().getDisplayMetrics().density;

            super.handleMessage(msg);
            switch (msg.arg1) {
                case 10:
                    //处理移动的线
                    float y = (msg.arg2 + msg.what) * (182 * dimension) / 66;
                    move_line.setY(y + 23 * dimension);
                    break;
                case 3://控制手电筒
                    if (msg.what == 1) {
                        btn_flash.setVisibility(View.VISIBLE);
                    } else {
                        btn_flash.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 1://上传
                    Bitmap bitmap = (Bitmap) msg.obj;
                    face = BitmapBase64Utils.bitmap2String(bitmap);
                    // The bitmap is recycled right after encoding, so nothing after this line may
                    // use it.
                    bitmap.recycle();
                    //请求AR脸
                    arFaceUploadPresenter.updateArface();
                    // Freezes the scan line while the recognition request is pending.
                    isTreadStop = true;
                    showToastMsgShort("识别中...");
                    startAlarm(FacePayActivity.this);

                    break;
            }
        }
    };

    @Override
    protected void initView() {
        enableSupportActionBar();
        // FLAG_SECURE keeps this window, including the camera preview, out of screenshots and off
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() is overridden below, so the back arrow also releases the camera and
                // opens MainActivity.
                finish();
            }
        });
        title_right.setBackgroundResource(R.drawable.statementofpayment_enter);

        //控制线移动
        setMoveLine();

        mAdapter = new FacePayListAdapter(dataFriends, this);
        lv_ans.setAdapter(mAdapter);

        arFaceUploadPresenter = new ScanFaceUploadGetFriendPresenter(this);

        //打开相机
        MaskSurfaceViewPay cameraSurfaceView = (MaskSurfaceViewPay) findViewById(R.id.capture_preview);
        cameraHelper = cameraSurfaceView.getCamera();
        cameraHelper.setHandler(toastHandle);


        //获取余额
        if(money==0){
            BalanceGetMoneyPresenter balanceGetMoneyPresenter = new BalanceGetMoneyPresenter(this) ;
            balanceGetMoneyPresenter.updateArface();
        }

        lv_ans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Class<?> aClass;
                // isPay is read at tap time, so switching tabs after a scan changes the target for
                // the same list.
                if(isPay){
                    aClass = PayActivity.class ;
                }else{
                    aClass = ChargeActivity.class ;
                }
                Intent intent = new Intent(FacePayActivity.this,aClass);
                Friend friend = dataFriends.get(position);
                intent.putExtra("imageUrl",friend.getHeadimgurl());
                intent.putExtra("menber_id",friend.getMenber_id());
                intent.putExtra("name",friend.getNickname());
                startActivity(intent);
            }
        });

    }

    //开始报警
    private void startAlarm(Context context) {
        VoiceUtils.with(context).PlayNotify("铃") ;
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(250);
    }


    //控制线的移动
    private void setMoveLine() {
        // Moves the count between 0 and 66, one step every 15 ms. While isTreadStop is set, the
        // loop only sleeps, so the line stays where it is.
        Thread thread = new Thread(new Runnable() {
            private int count = 0;
            private int lan = 1;//控制线移动方向
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    if (!isTreadStop) {
                        count += lan;
                        // When the count reaches 66, the direction becomes -1 and the message
                        // carries 66 and -1. When it reaches -1, the direction flips back to +1.
                        if (count < 0 || count >= 66) {
                            lan *= -1;
                        }
                        Message message = new Message();
                        message.arg1 = 10;
                        message.arg2 = count;
                        message.what = lan;
                        toastHandle.sendMessage(message);
                    }

                    try {
                        Thread.sleep(15);
                    } catch (InterruptedException e) {
                        // Thread.sleep clears the interrupt flag when it throws, so the loop
                        // condition would stay true; this return is what ends the thread.
                        return;
                    }
                }
            }
        });
        moveLineThread = thread;
        thread.start();
    }

    @Override
    protected void onDestroy() {
        if (moveLineThread != null) {
            // Stops the animation thread so it no longer posts to the handler after the activity
            // is gone.
            moveLineThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With results on screen, preview stops 500 ms after resume and the line pauses.
        // Tapping clear_pic_pay restarts both.
        if (!dataFriends.isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The 500 ms wait runs on a separate thread, so stopPreview is called from
                        // that thread and not from the main thread.
                        Thread.sleep(500);
                        cameraHelper.stopPreview();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            // Set at once, before the delayed preview stop.
            isTreadStop = true;
        }
    }

    //有关ARface上传的网络业务逻辑
    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public Map<String, String> getArFaceUploadParams() {
        Map<String, String> map = new HashMap<>();
        map.put("face",face);
        return map;
    }

    @Override
    public String getArFaceUploadPostUrl() {
		return app.httpUrl.fl_arface_getpayusers_rul;
    }

    @Override//成功可能存在空数据
    public void uploadSuccess(List<Friend> list,FaceInfo faceInfo) {

        // A null list leaves the screen unchanged. An empty list still clears the old results,
        // shows the clear button and hides the hint.
        if(list!=null){
            clear_pic.setVisibility(View.VISIBLE);
            dataFriends.clear();
            dataFriends.addAll(list);
            mAdapter.notifyDataSetChanged();
            lv_ans.setBackgroundColor(Color.WHITE);
            message.setVisibility(View.GONE);
        }

    }

    @Override
    public void uploadFailed() {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public BaseInterface getBaseInterface() {
        return this;
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    protected String getActivityName() {
        return "扫脸付款";
    }

    @Override
    public void finish() {
        // Every exit through this method releases the camera and launches MainActivity before
        // closing.
        cameraHelper.finish();
        launchActivity(MainActivity.class);
        super.finish();
    }

    @OnClick(value = {R.id.btn_upload_face, R.id.clear_pic_pay, R.id.title_right, R.id.ll_pay, R.id.ll_charge})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_upload_face:
                // Calling super.finish skips the override above, so MainActivity is not launched;
                // the camera is released here instead.
                launchActivity(UploadArFaceActivity.class);
                cameraHelper.finish();
                super.finish();
                break;
            case R.id.clear_pic_pay:
                // Undoes what uploadSuccess and onResume set: it restarts the preview and the
                // line, empties the list and restores the hint.
                cameraHelper.startPreview();
                isTreadStop = false;
                clear_pic.setVisibility(View.INVISIBLE);

                dataFriends.clear();
                mAdapter.notifyDataSetChanged();

                lv_ans.setBackground(null);

                message.setVisibility(View.VISIBLE);
                break;
            case R.id.title_right:
                launchActivity(DirectionActivity.class);
                break;

            case R.id.ll_pay:
                tv_pay.setBackgroundResource(R.drawable.shape_facepay_btn);
                tv_pay.setTextColor(0xFFFEA901);

                tv_charge.setBackground(null);
                tv_charge.setTextColor(0xFFBE7E00);
                isPay = true;
                message.setText("扫脸识别对方，付款给对方");
                // The upload-face prompt appears only on the charge tab.
                btn_upload_face.setVisibility(View.GONE);//隐藏上传ar脸提示

                tv_title.setText("扫脸付款");
                break;
            case R.id.ll_charge:
                tv_charge.setBackgroundResource(R.drawable.shape_facepay_btn);
                tv_charge.setTextColor(0xFFFEA901);

                tv_pay.setBackground(null);
                tv_pay.setTextColor(0xFFBE7E00);
                isPay = false;

                message.setText("扫脸识别对方，向对方收款");
                // The prompt shows only when the user has no accepted face; isDelete chooses the
                // red text about a removed photo or the blue text asking for an upload.
                if(!app.getLoginUser().isface()){
                    //没有正脸的提示
                    btn_upload_face.setVisibility(View.VISIBLE);
                    if(app.getLoginUser().isDelete()){//正脸不符合需求
                        btn_upload_face.setBackgroundColor(0xFFF76260);
                        tv_upload_face.setText("亲,经过审核,您的正脸照片因不合格已被删除,请重新上传正脸哦！");
                    }else{//没有正脸
                        btn_upload_face.setBackgroundColor(0xFF8AB9F2);
                        tv_upload_face.setText("上传你的人脸,以便开启扫脸交友、刷脸支付、AR扫礼物哦");
                    }
                }
                tv_title.setText("扫脸收款");
                break;
        }
    }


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
    public void uploadSuccess(double m, double b) {
        // Only the first value is kept; the second is not stored.
        money = m ;
    }
}
