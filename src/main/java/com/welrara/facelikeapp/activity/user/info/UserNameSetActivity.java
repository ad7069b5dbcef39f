/*
 * Edits the nickname only locally. The current name from the "nickname" extra is pre-filled, and a
 * save action is shown in the title bar. On save the trimmed text is checked and returned under
 * the same "nickname" key with result code 201. Nothing is sent to the server here.
 */
package com.welrara.facelikeapp.activity.user.info;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.util.StrUtil;

/**
 * 修改昵称：带入当前昵称（extra "nickname"），保存时以结果码 201 把新昵称放回 "nickname"。
 * 提交给服务器由 UserInfoEditActivity 完成。
 */
@ContentView(R.layout.activity_user_name_set)
public class UserNameSetActivity extends UserBaseActivity {

    @ViewInject(R.id.et_nickname)
    private EditText et_nickname;
    @ViewInject(R.id.title_right)
    private TextView title_right;

    @Override
    protected void initView() {
        enableSupportActionBar();
        String nickname = getIntent().getStringExtra("nickname");
        if (!StrUtil.isEmpty(nickname)) {
            et_nickname.setText(nickname);
            // Puts the cursor after the pre-filled text so typing continues at the end.
            et_nickname.setSelection(et_nickname.getText().length());
        }
        // title_right comes from the layout and is made visible here as the save action.
        title_right.setVisibility(View.VISIBLE);
        title_right.setText(R.string.screens_save);
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before the check and before returning, so "  Tom  " comes back as "Tom"
                // and a name of only spaces is rejected.
                String name = et_nickname.getText().toString().trim();
                if (StrUtil.isEmpty(name)) {
                    showToastMsgShort(getString(R.string.screens_nickname_empty));
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("nickname", name);
                // Callers must compare against 201, not RESULT_OK.
                setResult(201, intent);
                finish();
            }
        });
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.page_user_nickname);
    }
}
