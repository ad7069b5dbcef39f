/*
 * Shows a static payment-instructions screen with four example images loaded from fixed addresses,
 * and an upload-face button whose look and presence depend on the logged-in user's flags. If the
 * user has no face photo, the button opens UploadArFaceActivity with isSingle false. If the user
 * already has one, the button is hidden.
 */
package com.welrara.facelikeapp.activity.home.pay;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.BaseActivity;
import com.welrara.facelikeapp.activity.home.scanface.UploadArFaceActivity;
import com.welrara.facelikeapp.imageloader.ImageLoaders;

/**
 * 支付说明界面
 */
@ContentView(R.layout.activity_direction)
public class DirectionActivity extends BaseActivity
{
    @Override
    protected void initView()
    {
        enableSupportActionBar();
        // A deleted photo turns the button a red shade and replaces its message with a request to
        // upload a new frontal photo. The face check below still decides whether the button is
        // shown at all.
        if (app.getLoginUser().isDelete())
        {
            findViewById(R.id.btn_upload_face).setBackgroundColor(0xfff76260);
            ((TextView)findViewById(R.id.tv_upload_face)).setText("亲,经过审核,您的正脸照片因不合格已被删除,请重新上传正脸哦！");
        }
        // With a face on record the button is hidden and gets no click listener, so nothing below
        // depends on it.
        if (app.getLoginUser().isface())
        {
            findViewById(R.id.btn_upload_face).setVisibility(View.GONE);
        }
        else
        {
            //上传人脸
            findViewById(R.id.btn_upload_face).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(DirectionActivity.this, UploadArFaceActivity.class);
                    intent.putExtra("isSingle", false);
                    startActivity(intent);
                }
            });
        }
        // The last argument is null here, unlike the calls in ChargeActivity that pass the
        // activity. The default image is used as both placeholder and error image.
        ImageLoaders.loadImage("http://static.app.example/static/android/statementofpayment_3.png", (ImageView)findViewById(R.id.iv_3), R.drawable.default_image,
            R.drawable.default_image, null);
        ImageLoaders.loadImage("http://static.app.example/static/android/statementofpayment_4.png", (ImageView)findViewById(R.id.iv_4), R.drawable.default_image,
            R.drawable.default_image, null);
        ImageLoaders.loadImage("http://static.app.example/static/android/statementofpayment_5.png", (ImageView)findViewById(R.id.iv_5), R.drawable.default_image,
            R.drawable.default_image, null);
        ImageLoaders.loadImage("http://static.app.example/static/android/statementofpayment_6.png", (ImageView)findViewById(R.id.iv_6), R.drawable.default_image,
            R.drawable.default_image, null);
    }
    
    @Override
    protected Context getContext()
    {
        return this;
    }
    
    @Override
    protected String getActivityName()
    {
        return "支付说明";
    }
}
