/*
 * Lets the user file a report or a transaction complaint about another member, with a reason
 * picked from a spinner, a description of at most 99 characters, and up to four gallery images.
 * The launch extra "type" picks the title, hint texts and reason list, and "menber_id" names the
 * member concerned. The four image slots open in turn: each one filled makes the next visible.
 * Tapping OK hands control to FeedBackPresenter, which calls back into getFeeBackParams and
 * getFeeBackPostUrl to build the request, then into feeBackSuccess or feeBackFailed.
 */
package com.welrara.facelikeapp.activity.user.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nanchen.compresshelper.CompressHelper;
import com.nanchen.compresshelper.FileUtil;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.FeedBackPresenter;
import com.welrara.facelikeapp.mvp.view.IFeedBackView;
import com.welrara.facelikeapp.util.ImageToBase64;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_complain)
public class ComplainActivity extends UserBaseActivity implements IFeedBackView {

    @ViewInject(R.id.et_message)
    private EditText et_message;
    @ViewInject(R.id.btn_image1)
    private ImageView btn_image1;
    @ViewInject(R.id.btn_image2)
    private ImageView btn_image2;
    @ViewInject(R.id.btn_image3)
    private ImageView btn_image3;
    @ViewInject(R.id.btn_image4)
    private ImageView btn_image4;
    @ViewInject(R.id.sp_choice)
    private Spinner sp_choice;
    @ViewInject(R.id.tv_count)
    private TextView tv_count;
    @ViewInject(R.id.tv_count_message)
    private TextView tv_count_message;

    /**
     * Collects the Base64 text of all four bitmaps for one submission, and is replaced after each
     * use so a second submit does not carry the previous images.
     */
    private StringBuffer ans = new StringBuffer();
    /**
     * Decoded bitmaps for slots 1 to 4, in the order the image views appear; a slot's old bitmap
     * is recycled when a new image replaces it.
     */
    private Bitmap b1, b2, b3, b4;
    private Bitmap mBm;
    private FeedBackPresenter feedBackPresenter;
    private static final int SELECT = 0x02;
    /**
     * type holds the slot (1 to 4) that the next picked image fills, and choice holds the spinner
     * position, sent to the server plus one.
     */
    private int type = 0,choice=0;//要显示图片的ImageView的下标
    /**
     * 选择图片
     */
    private AlertDialog mSelectPicDialog;
    /**
     * One pick intent is reused for every slot; its MIME type is set just before each launch.
     */
    private Intent mPick = new Intent(Intent.ACTION_PICK);

    @Override
    protected void initView() {
        enableSupportActionBar();
        feedBackPresenter = new FeedBackPresenter(this);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedBackPresenter.feeBack();
            }
        });

        et_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable str) {
                // Cuts the text to its first 99 characters; the setText call runs this watcher
                // again, but with a length of 99 it only refreshes the counter.
                if (str.length() > 99)
                    et_message.setText(str.subSequence(0, 99));
                tv_count_message.setText(et_message.getText().length() + "/100");
            }
        });
        sp_choice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions 0 to 2 become reason codes 1 to 3 in getFeeBackParams.
                choice=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        String[] arr=null;
        // A missing extra falls back to 0, the report layout; any value other than 0 or 1 leaves
        // arr null and keeps the layout's default texts.
        switch (getIntent().getIntExtra("type",0)){
            case 0:
                setTitle("举报");
                arr=new String[]{"发布不适内容","存在侵权行为","其他"};
                ((TextView)findViewById(R.id.tv_hint)).setText("举报描述");
                et_message.setHint("请详细描述举报原因");
                break;
            case 1:
                setTitle("交易投诉");
                arr=new String[]{"假冒他人身份赚钱","利用网络交友骗钱","其他骗钱方式"};
                ((TextView)findViewById(R.id.tv_hint)).setText("投诉描述");
                et_message.setHint("请详细描述投诉原因");
                break;
        }
        // The adapter is set after the listener, so the first item the spinner selects also goes
        // through the listener.
        sp_choice.setAdapter(new ArrayAdapter(this, R.layout.item_spinner,arr));


        btn_image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog only shows here; the picked image comes back later in
                // onActivityResult, by which time type already names this slot.
                showCameraDialog();
                type = 1;
            }
        });
        btn_image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCameraDialog();
                type = 2;
            }
        });
        btn_image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCameraDialog();
                type = 3;
            }
        });
        btn_image4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCameraDialog();
                type = 4;
            }
        });
    }

    /**
     * Entry point for other screens: type 0 opens the report form and type 1 the transaction
     * complaint form; menber_id is sent back unchanged as the target of the complaint.
     */
    public static void newIntent(Context context,int type,int menber_id) {
        Intent i=new Intent(context,ComplainActivity.class);
        i.putExtra("menber_id",menber_id);
        i.putExtra("type",type);
        context.startActivity(i);
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public Map<String, String> getFeeBackParams() {
        Map<String, String> params = new HashMap<>();
        params.put("content", et_message.getText().toString().trim());
        // For example, the second spinner entry (position 1) is sent as type "2".
        params.put("type",""+(choice+1));
        // The four Base64 strings are concatenated in slot order with no separator, into a single
        // photo value.
        ans.append(ImageToBase64.bitmapToBase64NONseal(b1, true));
        ans.append(ImageToBase64.bitmapToBase64NONseal(b2, true));
        ans.append(ImageToBase64.bitmapToBase64NONseal(b3, true));
        ans.append(ImageToBase64.bitmapToBase64NONseal(b4, true));
        params.put("photo", ans.toString());
        // Resets the buffer so the next call starts empty.
        ans = new StringBuffer();
        // Falls back to 0 when the activity was started without a member id.
        params.put("menber_id", "" + getIntent().getIntExtra("menber_id",0));
        return params;
    }

    @Override
    public String getFeeBackPostUrl() {
        return app.httpUrl.fl_Friends_report_url;
    }

    @Override
    public void feeBackSuccess() {
        finish();
    }

    @Override
    public void feeBackFailed() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled pick or any other request code leaves every slot
        // unchanged.
        if (requestCode == SELECT && resultCode == -1) {
            try {
                // The picked content URI is copied to a temp file and compressed before it is
                // decoded, so the bitmaps held in memory come from the compressed copy; any
                // failure along the way, including a null data intent, is caught below and leaves
                // the slots as they were.
                File file =  FileUtil.getTempFile(ComplainActivity.this,data.getData());
                mBm = BitmapFactory.decodeFile(CompressHelper.getDefault(getApplicationContext()).compressToFile(file).getAbsolutePath());
                Log.i("SpaceStationActivity","mBm:"+mBm);
                switch (type) {
                    case 1:
                        // Recycling the old bitmap first frees its pixel memory before the field
                        // is pointed at the new image.
                        if (b1 != null) {
                            b1.recycle();
                        }
                        b1 = mBm;
                        btn_image1.setImageBitmap(mBm);
                        // Filling slot 1 reveals slot 2 and sets the counter to 1/4; slots 2 and 3
                        // follow the same pattern, and slot 4 has no next slot to reveal.
                        btn_image2.setVisibility(View.VISIBLE);
                        tv_count.setText("1/4");
                        break;
                    case 2:
                        if (b2 != null) {
                            b2.recycle();
                        }
                        b2 = mBm;
                        btn_image2.setImageBitmap(mBm);
                        btn_image3.setVisibility(View.VISIBLE);
                        tv_count.setText("2/4");
                        break;
                    case 3:
                        if (b3 != null) {
                            b3.recycle();
                        }
                        b3 = mBm;
                        btn_image3.setImageBitmap(mBm);
                        btn_image4.setVisibility(View.VISIBLE);
                        tv_count.setText("3/4");
                        break;
                    case 4:
                        if (b4 != null) {
                            b4.recycle();
                        }
                        b4 = mBm;
                        btn_image4.setImageBitmap(mBm);
                        tv_count.setText("4/4");
                        break;
                }
            }catch (Exception e){e.printStackTrace();}

        }
    }


    @Override
    protected String getActivityName() {
        return "";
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


    private void showCameraDialog() {
        // The dialog is built once, on first use, and shown again on later taps.
        if (mSelectPicDialog == null) {
            mSelectPicDialog = new AlertDialog.Builder(ComplainActivity.this)
                    .setItems(new String[]{
                            "从相册中选取",
                            "取消"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // Request code SELECT lets onActivityResult recognize the
                                    // result of this pick.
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
}
