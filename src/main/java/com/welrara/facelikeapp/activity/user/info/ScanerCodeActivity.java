/*
 * Submits a scanned promotion code. The code comes from the intent's data URI, or else from the
 * "result" extra, and is placed in the input box and posted at once. The user can also type a code
 * and press submit. post checks the box and calls PostScanCodeResultPresenter, which reads the box
 * again through getPostScanCodeResultParams. On success the home screen is flagged to refresh and
 * the page closes.
 */
package com.welrara.facelikeapp.activity.user.info;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.mvp.presenter.PostScanCodeResultPresenter;
import com.welrara.facelikeapp.mvp.view.IPostScanCodeResultView;
import com.welrara.facelikeapp.util.StrUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫推广二维码：扫到的内容（Intent 的 data 或 extra "result"，也可在输入框里填写）作为 comment
 * 提交到 menberpush/qrcove 验证。带着内容打开时直接提交，成功后关闭。
 */
@ContentView(R.layout.activity_scaner_code)
public class ScanerCodeActivity extends UserBaseActivity implements IPostScanCodeResultView {

    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;

    private PostScanCodeResultPresenter postScanCodeResultPresenter;

    @Override
    protected void initView() {
        enableSupportActionBar();
        postScanCodeResultPresenter = new PostScanCodeResultPresenter(this);
        // The listener is set before the automatic post, so the button works even if that first
        // attempt fails and the page stays open.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
        // The data URI takes precedence; the "result" extra is read only when the data string is
        // null or empty.
        String code = getIntent().getDataString();
        if (StrUtil.isEmpty(code)) {
            code = getIntent().getStringExtra("result");
        }
        if (!StrUtil.isEmpty(code)) {
            et_code.setText(code);
            post();
        }
    }

    private void post() {
        // Checked after trimming, so a code of only spaces is rejected here, matching the trimmed
        // value later sent as comment.
        if (StrUtil.isEmpty(et_code.getText().toString().trim())) {
            showToastMsgShort(getString(R.string.screens_scan_code_empty));
            return;
        }
        postScanCodeResultPresenter.postComment();
    }

    @Override
    public Map<String, String> getPostScanCodeResultParams() {
        Map<String, String> params = new HashMap<>();
        params.put("comment", et_code.getText().toString().trim());
        return params;
    }

    @Override
    public void postSuccess(String msg) {
        // An empty server message shows no toast, but the page still refreshes the home flag and
        // closes.
        if (!StrUtil.isEmpty(msg)) {
            showToastMsgShort(msg);
        }
        MainActivity.isRefreshUser = true;
        finish();
    }

    @Override
    public void postFailed(String msg) {

    }

    @Override
    public String getPostScanCodeResultPostUrl() {
        return app.httpUrl.fl_menberpush_qrcove_url;
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.page_scan_code);
    }
}
