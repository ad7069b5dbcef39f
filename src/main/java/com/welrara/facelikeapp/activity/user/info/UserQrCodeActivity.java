/*
 * Fetches the user's promotion code through GetQRCodeCommentPresenter and shows it as text and as
 * a QR image. getSuccess renders the code with ZXing into a 400 × 400 bit matrix and copies it
 * pixel by pixel into a bitmap. getFailed shows a failure message in place of the code.
 */
package com.welrara.facelikeapp.activity.user.info;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.mvp.presenter.GetQRCodeCommentPresenter;
import com.welrara.facelikeapp.mvp.view.IGetQRCodeCommentView;

import java.util.Map;

/**
 * 我的推广二维码：menberpush 返回的 comment 是推广码（二维码的内容），显示出来供别人扫描。
 */
@ContentView(R.layout.activity_user_qrcode)
public class UserQrCodeActivity extends UserBaseActivity implements IGetQRCodeCommentView {

    @ViewInject(R.id.iv_qrcode)
    private ImageView iv_qrcode;

    @ViewInject(R.id.tv_qrcode)
    private TextView tv_qrcode;

    @Override
    protected void initView() {
        enableSupportActionBar();
        new GetQRCodeCommentPresenter(this).getQrComment();
    }

    @Override
    public Map<String, String> getGetQRCodeCommentParams() {
        return null;
    }

    @Override
    public String getGetQRCodeCommentPostUrl() {
        return app.httpUrl.fl_menberpush_url;
    }

    @Override
    public void getSuccess(String code) {
        // The text is set before encoding, so it stays visible even if the QR image cannot be
        // produced.
        tv_qrcode.setText(code);
        try {
            // The matrix is requested at exactly 400 × 400, so the loops below cover it
            // completely.
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 400, 400);
            // RGB_565 has no alpha channel, which is enough for pure black and white and uses half
            // the memory of ARGB_8888.
            Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.RGB_565);
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 400; x++) {
                    // Set module → black, unset → white; 400 × 400 means 160,000 setPixel calls
                    // per render.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            iv_qrcode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // An encoding failure leaves the image view empty while the code text stays shown.
            e.printStackTrace();
        }
    }

    @Override
    public void getFailed(String result) {
        tv_qrcode.setText(R.string.screens_qrcode_failed);
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.page_user_qrcode);
    }
}
