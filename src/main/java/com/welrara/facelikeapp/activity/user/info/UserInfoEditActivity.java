/*
 * Shows the logged-in user's profile and sends each edit to the server. UserInfoPresenter loads
 * the profile, and initUser fills the views. Edits come from child activities (result code 201), a
 * content dialog, a sex-picker popup and an avatar picker. The presenters call this activity back
 * for their URL and parameters, then report through the success and failure methods, which update
 * the cached login user and set MainActivity.isRefreshUser. The updateParams map is shared: each
 * edit clears and refills it, and an avatar upload replaces it, so every request carries only the
 * latest change.
 */
package com.welrara.facelikeapp.activity.user.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.jph.takephoto.model.TResult;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.PhotoBaseActivity;
import com.welrara.facelikeapp.activity.user.photowall.PhotoChangeActivity;
import com.welrara.facelikeapp.bean.Area;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.imageloader.LocalImageManager;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.ActionPresenter;
import com.welrara.facelikeapp.mvp.presenter.ActionPresenter2;
import com.welrara.facelikeapp.mvp.presenter.AvatarUpdatePresenter;
import com.welrara.facelikeapp.mvp.presenter.UserInfoEditPresenter;
import com.welrara.facelikeapp.mvp.presenter.UserInfoPresenter;
import com.welrara.facelikeapp.mvp.view.IActionView;
import com.welrara.facelikeapp.mvp.view.IActionView2;
import com.welrara.facelikeapp.mvp.view.IAvatarUpdateView;
import com.welrara.facelikeapp.mvp.view.IUserInfoEditView;
import com.welrara.facelikeapp.mvp.view.IUserInfoView;
import com.welrara.facelikeapp.util.BitmapBase64Utils;
import com.welrara.facelikeapp.util.LanUtil;
import com.welrara.facelikeapp.util.LocalPicture;
import com.welrara.facelikeapp.widget.RoundedImageView;
import com.welrara.facelikeapp.widget.dialog.UserInfoContentDialog;
import com.welrara.facelikeapp.widget.popup.PicLibraryPopup;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The implemented view interfaces are the contracts through which the five presenter types here
 * read URLs and parameters from this activity and report results back.
 */
@ContentView(R.layout.activity_userinfo)
public class UserInfoEditActivity extends PhotoBaseActivity implements IUserInfoView, IUserInfoEditView, IActionView, IActionView2, IAvatarUpdateView {

    /**
     * Request codes for the child editors. The children report success with result code 201, and
     * onActivityResult uses these codes to tell which field came back.
     */
    private static final int NICKNAME_REQUESTCODE = 1;
    private static final int BIRTHDAY_REQUESTCODE = 2;
    private static final int AREA_REQUESTCODE = 3;
    private static final int JOB_REQUESTCODE = 4;
    /**
     * Tapping the avatar opens PicLibraryPopup, which offers camera or album as the image source.
     */
    @ViewInject(R.id.user_headimg)
    private RoundedImageView user_headimg;

    @ViewInject(R.id.edit_nickname)
    private TextView edit_nickname;
    @ViewInject(R.id.edit_sex)
    private TextView edit_sex;

    @ViewInject(R.id.edit_birthday)
    private TextView edit_birthday;

    @ViewInject(R.id.edit_age)
    private TextView edit_age;

    @ViewInject(R.id.edit_constellation)
    private TextView edit_constellation;

    @ViewInject(R.id.edit_area)
    private TextView edit_area;
    @ViewInject(R.id.edit_job_name)
    private TextView edit_job_name;
    @ViewInject(R.id.edit_content)
    private TextView edit_content;
    @ViewInject(R.id.layout_qrcode)
    private View layout_qrcode;
    @ViewInject(R.id.layout_scancode)
    private View layout_scancode;
    @ViewInject(R.id.title_right)
    private TextView title_right;
    @ViewInject(R.id.txtview_totab)
    private TextView txtview_totab;
    @ViewInject(R.id.txtview_myqrcode)
    private TextView txtview_myqrcode;
    @ViewInject(R.id.txtview_scancode)
    private TextView txtview_scancode;

    @ViewInject(R.id.iv_vip)
    private ImageView iv_vip;

    /**
     * Created on the first tap of the content row and reused after that; its confirm listener is
     * set again on every open.
     */
    private UserInfoContentDialog userInfoContentDialog = null;


    private UserInfoPresenter userInfoPresenter;
    private UserInfoEditPresenter userInfoEditPresenter;
    private AvatarUpdatePresenter updatePresenter;

    /**
     * Shared by getUserInfoEditParams and getAvatarUpdateParams. Each text edit clears it first,
     * so a request holds only the field just changed, and an avatar upload swaps in a fresh map
     * holding only the image.
     */
    private Map<String, String> updateParams = null;
    /**
     * Set by the album option and used both as the crop target and as the file the cropped bitmap
     * is read back from.
     */
    private Uri outUri = null;

    @Override
    protected void initView() {
        enableSupportActionBar();
        // 初始化
        userInfoPresenter = new UserInfoPresenter(this);
        // The profile request starts before the listeners are wired, and its result arrives later
        // in userInfoSuccess, which calls initUser.
        userInfoPresenter.userInfo();
        updatePresenter = new AvatarUpdatePresenter(this);
        userInfoEditPresenter = new UserInfoEditPresenter(this);


        user_headimg.setOnClickListener(onClickListener);
        findViewById(R.id.ll_nickname).setOnClickListener(onClickListener);
        findViewById(R.id.btn_applyPush).setOnClickListener(onClickListener);
        findViewById(R.id.ll_birthday).setOnClickListener(onClickListener);
        findViewById(R.id.ll_area).setOnClickListener(onClickListener);
        findViewById(R.id.ll_job_name).setOnClickListener(onClickListener);
        findViewById(R.id.ll_content).setOnClickListener(onClickListener);
        findViewById(R.id.ll_totab).setOnClickListener(onClickListener);
        txtview_myqrcode.setOnClickListener(onClickListener);
        txtview_scancode.setOnClickListener(onClickListener);
        title_right.setVisibility(View.VISIBLE);
        title_right.setBackgroundResource(R.drawable.photowall);
        title_right.setOnClickListener(onClickListener);

        // initUser or ActionSuccess may later remove this listener, which locks the sex field once
        // it has been set.
        edit_sex.setOnClickListener(onClickListener);
    }

    /**
     * One shared listener for every clickable row, dispatching on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_headimg:
                    new PicLibraryPopup(UserInfoEditActivity.this, onPopupItemClickListener, v);
                    break;
                case R.id.ll_nickname:
                    Intent intent = new Intent(getContext(), UserNameSetActivity.class);
                    // The current nickname goes to the editor so it can prefill its input.
                    intent.putExtra("nickname", edit_nickname.getText().toString().trim());
                    startActivityForResult(intent, NICKNAME_REQUESTCODE);
                    break;
                case R.id.ll_content:
                    if (null == userInfoContentDialog) {
                        userInfoContentDialog = new UserInfoContentDialog(getContext());
                    }

                    // On confirm, the typed text is shown at once and sent as the only "content"
                    // parameter, before the server answers.
                    userInfoContentDialog.setConfirmClickListerner(new UserInfoContentDialog.ViewOnClickListner() {
                        @Override
                        public void onDoTask(String content) {
                            if(null == updateParams){
                                updateParams = new HashMap<>();
                            }
                            // Clearing drops any field left from an earlier edit so it is not sent
                            // again.
                            updateParams.clear();
                            updateParams.put("content",content);
                            edit_content.setText(content);
                            // The presenter reads the map through getUserInfoEditParams when it
                            // builds the request.
                            userInfoEditPresenter.editUserInfo();
                        }
                    });
                    // Prefills the dialog with the text currently shown.
                    userInfoContentDialog.setContent(edit_content.getText().toString());
                    userInfoContentDialog.show();
                    break;
                case R.id.ll_birthday:
                    intent = new Intent(getContext(), UserBirthdaySetActivity.class);
                    intent.putExtra("birthday", edit_birthday.getText().toString().trim());
                    startActivityForResult(intent, BIRTHDAY_REQUESTCODE);
                    break;
                case R.id.ll_area:
                    intent = new Intent(getContext(), UserAreaSetActivity.class);
                    // The area and job editors get no prefill extras; their results are handled
                    // under AREA_REQUESTCODE and JOB_REQUESTCODE.
                    startActivityForResult(intent, AREA_REQUESTCODE);
                    break;
                case R.id.ll_job_name:
                    intent = new Intent(getContext(), UserJobSetActivity.class);
                    startActivityForResult(intent, JOB_REQUESTCODE);
                    break;
                case R.id.ll_totab:
                    intent = new Intent(getContext(), UserTagCateActivity.class);
                    startActivity(intent);
                    break;
                case R.id.title_right:
                    intent = new Intent(getContext(), PhotoChangeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.edit_sex:
                    showSetSex();
                    break;
                case R.id.txtview_myqrcode:
                    intent = new Intent(getContext(), UserQrCodeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.txtview_scancode:
                    intent = new Intent(getContext(), ScanerCodeActivity.class);
                    startActivity(intent);
                    break;
                // Opens a confirm/cancel popup for the push application; the request is sent only
                // after confirm is pressed.
                case R.id.btn_applyPush:
                    LayoutInflater mLayoutInflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View popupContent1 = mLayoutInflater1.inflate(R.layout.popup_push, null);
                    //窗口布局
                    final PopupWindow popupWindow1 = new PopupWindow(popupContent1,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The dismiss callback is empty, so closing the popup does nothing beyond what
                    // LanUtil.setPopuwindow sets up.
                    LanUtil.setPopuwindow(popupWindow1, true, UserInfoEditActivity.this.getWindow(), new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                        }

                    });

                    popupContent1.findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passing this activity makes it the IActionView2 that receives
                            // ActionSuccess2 or ActionFailed2. The popup closes right away without
                            // waiting for the reply.
                            new ActionPresenter2(UserInfoEditActivity.this).action();
                            popupWindow1.dismiss();
                        }
                    });
                    popupContent1.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow1.dismiss();
                        }
                    });
                    // The window is placed at the bottom of the screen; the anchor view only
                    // provides the window to attach to.
                    popupWindow1.showAtLocation(txtview_myqrcode, Gravity.BOTTOM, 0, 0);
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Album and camera both end in onActivityResult. The album path first stores the crop target
     * that photoBook returns.
     */
    private PicLibraryPopup.OnPopupItemClickListener onPopupItemClickListener = new PicLibraryPopup.OnPopupItemClickListener() {

        @Override
        public void onTakePhoto() {
            getImageFromCamera();
        }

        @Override
        public void onPhotoBook() {
            outUri = LocalPicture.photoBook(getContext());
        }

    };

    /**
     * Holds the pending sex choice (1 or 2) that getActionParams sends once it is confirmed.
     */
    private int choice = 0;
    private void showSetSex() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupContent = mLayoutInflater.inflate(R.layout.popup_charge_sex, null);
        //窗口布局
        final PopupWindow popupWindow = new PopupWindow(popupContent,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LanUtil.setPopuwindow(popupWindow, true, UserInfoEditActivity.this.getWindow(), new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // The popup is shown first and then set up. Its views are set before the next frame is
        // drawn, so the user never sees an unmarked state.
        popupWindow.showAtLocation(txtview_myqrcode, Gravity.BOTTOM, 0, 0);
        ImageView img1 = (ImageView) popupContent.findViewById(R.id.iv_man);
        ImageView img2 = (ImageView) popupContent.findViewById(R.id.iv_woman);
        // Marks the current sex so the user can see it; a lastitem of 0 marks neither option.
        if (lastitem == 1) {
            img1.setImageResource(R.drawable.selected);
            img1.setBackgroundColor(0xFFFFA100);
        }


        if (lastitem == 2) {
            img2.setImageResource(R.drawable.selected);
            img2.setBackgroundColor(0xFFFFA100);
        }


        final LinearLayout btn_man = (LinearLayout) popupContent.findViewById(R.id.btn_man);
        final LinearLayout btn_woman = (LinearLayout) popupContent.findViewById(R.id.btn_woman);
        final LinearLayout btn_enter = (LinearLayout) popupContent.findViewById(R.id.btn_enter);
        final LinearLayout btn_cancel = (LinearLayout) popupContent.findViewById(R.id.btn_cancel);
        btn_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the sex already set just closes the popup. Any other choice hides both
                // options and shows confirm/cancel, so the choice has to be confirmed.
                if (lastitem != 1) {
                    choice = 1;
                    btn_enter.setVisibility(View.VISIBLE);
                    btn_cancel.setVisibility(View.VISIBLE);
                    btn_man.setVisibility(View.GONE);
                    btn_woman.setVisibility(View.GONE);
                } else {
                    popupWindow.dismiss();
                }

            }
        });
        btn_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastitem != 2) {
                    choice = 2;
                    btn_enter.setVisibility(View.VISIBLE);
                    btn_cancel.setVisibility(View.VISIBLE);
                    btn_man.setVisibility(View.GONE);
                    btn_woman.setVisibility(View.GONE);
                } else {
                    popupWindow.dismiss();
                }

            }
        });

        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A loading view covers the screen while ActionPresenter sends the choice. Its
                // reply comes back through ActionSuccess or ActionFailed.
                showLoadingView(null, null);
                new ActionPresenter(UserInfoEditActivity.this).action(choice);
                popupWindow.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


    }


    /**
     * A null user is ignored, leaving the views as they were.
     */
    private void initUser(User user) {
        if (user != null) {
            ImageLoaders.loadImage(user.getHeadimgurl(), user_headimg, R.drawable.default_avatar, R.drawable.default_avatar, this);
            edit_nickname.setText(user.getNickname());
            lastitem = user.getSex();
            // Once the server says the sex has been set, tapping the sex field does nothing,
            // because its listener is removed.
            if (user.getIs_set_sex() == 1) {
                edit_sex.setOnClickListener(null);
            }
            // Maps sex 0 and 1 to their own labels; any other value gets the third label.
            edit_sex.setText(lastitem == 0 ? "保密" : lastitem == 1 ? "男" : "女");
            edit_birthday.setText(user.getBirthday());
            edit_age.setText(user.getAge());
            edit_constellation.setText(user.getConstellation());
            edit_area.setText(user.getMyAddress());
            edit_job_name.setText(user.getJob_name());
            edit_content.setText(user.getContent());
            // Both layouts are hidden first and shown only when their flag is 1. For example,
            // referee 1 with is_apply_push 0 shows just the QR-code layout.
            layout_qrcode.setVisibility(View.GONE);
            layout_scancode.setVisibility(View.GONE);
            if (user.getReferee() == 1) {
                layout_qrcode.setVisibility(View.VISIBLE);
            }
            if (user.getIs_apply_push() == 1) {
                layout_scancode.setVisibility(View.VISIBLE);
            }
            // Grade 0 clears the badge, grade 4 shows the svip image, and any other grade shows
            // the vip image.
            if (user.getVip_grade() == 0) {
                iv_vip.setImageBitmap(null);
            } else {
                iv_vip.setImageResource(user.getVip_grade() == 4 ? R.drawable.svip_head : R.drawable.vip_head);
            }
            // This check reads the application's cached login user, not the user just loaded, to
            // decide whether the apply-push button is shown.
            if(app.getLoginUser().getIs_apply_push() == 1){
                findViewById(R.id.btn_applyPush).setVisibility(View.GONE);
            }else{
                findViewById(R.id.btn_applyPush).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image flow: album or camera leads to a 500x500 crop, and the cropped bitmap is then
        // uploaded as the avatar.
        if (resultCode == RESULT_OK) {
            // 5002: picked from album, 5001: taken with camera, 5003: cropped
            if (requestCode == 5002) {
                if (data != null) {
                    Uri uri = data.getData();//获取照片的uri
                    // Crops the picked image into outUri, so the 5003 step reads from that path.
                    LocalPicture.onRequestToCrop(getContext(), uri, outUri, 5003, 500, 500);
                }
            } else if (requestCode == 5001) {
                // The camera result is cropped into camera.jpg in the external cache directory,
                // which is why the 5003 step falls back to that file.
                LocalPicture.onRequestToCrop(getContext(), outUri, Uri.fromFile((new File(getExternalCacheDir() + "/camera.jpg"))), 5003, 500, 500);
            } else if (requestCode == 5003) {

                // Without a crop target there is nothing to read, so the step stops before
                // uploading.
                if (outUri == null) {
                    return;
                }
                Bitmap bitmap = LocalImageManager.getImageFromSDCard(outUri.getPath()
                        , getContext(), 0, 0);
                // If reading outUri gives no bitmap, the camera-path file is tried instead.
                if (bitmap == null) {
                    bitmap = LocalImageManager.getImageFromSDCard(getExternalCacheDir() + "/camera.jpg"
                            , getContext(), 0, 0);
                }

                if (bitmap != null) {
                    // The Base64 text is stored before updateAvatar so that getAvatarUpdateParams
                    // can put it in the request.
                    avatarStringBitmap = BitmapBase64Utils.bitmap2String(bitmap);
                    user_headimg.setImageBitmap(bitmap);
                    updatePresenter.updateAvatar();
                }

            }
        }

        // 201 is the success code that the child editors return.
        if (resultCode == 201) {
            if (updateParams == null) {
                updateParams = new HashMap<>();
            }
            // Cleared so that only the field from this result is sent.
            updateParams.clear();
            switch (requestCode) {
                case NICKNAME_REQUESTCODE:
                    String nickname = data.getStringExtra("nickname");
                    updateParams.put("nickname", nickname);
                    edit_nickname.setText(nickname);
                    break;
                case BIRTHDAY_REQUESTCODE:
                    updateParams.put("birthday", data.getStringExtra("birthday"));
                    edit_birthday.setText(data.getStringExtra("birthday"));
                    edit_constellation.setText(data.getStringExtra("star"));
                    edit_age.setText(data.getStringExtra("age"));
                    break;
                case AREA_REQUESTCODE:
                    Area lprovince = (Area) data.getSerializableExtra("lprovince");
                    Area lcity = (Area) data.getSerializableExtra("lcity");
                    Area larea = (Area) data.getSerializableExtra("larea");
                    // The three names are shown joined by dashes, while the server gets their ids.
                    // For example, ids 11, 1101 and 110101 become lprovince "11", lcity "1101" and
                    // larea "110101".
                    edit_area.setText(lprovince.getName() + "-" + lcity.getName() + "-" + larea.getName());
                    updateParams.put("lprovince", "" + lprovince.getId());
                    updateParams.put("lcity", "" + lcity.getId());
                    updateParams.put("larea", "" + larea.getId());

                    break;
                case JOB_REQUESTCODE:
                    updateParams.put("job_name", data.getStringExtra("job_name"));
                    edit_job_name.setText(data.getStringExtra("job_name"));
                    break;

            }
            // Runs after every 201 result. For a request code none of the cases match, the map
            // stays empty when it is sent.
            userInfoEditPresenter.editUserInfo();
        }
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.page_user_edit);
    }

    @Override
    protected Context getContext() {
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

    @Override
    public BaseInterface getBaseInterface() {
        return this;
    }

    /**
     * Sets the alpha of the whole window, from 0 (transparent) to 1 (opaque).
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public String getUserInfoPostUrl() {
        return app.httpUrl.fl_userinfo_url;
    }

    /**
     * The profile request sends no extra parameters.
     */
    @Override
    public Map<String, String> getUserInfoParams() {
        return null;
    }

    @Override
    public void userInfoSuccess(User user) {
        initUser(user);
    }

    @Override
    public void userInfoFailed() {

    }

    @Override
    public Map<String, String> getUserInfoEditParams() {
        return updateParams;
    }

    @Override
    public String getUserInfoEditPostUrl() {
        return app.httpUrl.fl_userinfo_edit_url;
    }

    /**
     * Only the nickname shown on screen is copied into the cached login user, whichever field was
     * edited. The flag tells MainActivity to reload the user.
     */
    @Override
    public void userInfoEditSuccess(int state) {
        User user = app.getLoginUser();
        user.setNickname(edit_nickname.getText().toString().trim());
        app.setLoginUser(user);
        MainActivity.isRefreshUser = true;
    }

    @Override
    public void userInfoEditFailed() {

    }

    private String avatarStringBitmap;

    /**
     * Replaces the shared map rather than clearing it, so the upload holds only the "file" entry.
     */
    @Override
    public Map<String, String> getAvatarUpdateParams() {
        updateParams = new HashMap<>();
        updateParams.put("file", avatarStringBitmap);
        return updateParams;
    }

    @Override
    public String getAvatarUpdatePostUrl() {
        return app.httpUrl.fl_update_avatar_url;
    }

    /**
     * Stores the avatar URL the server returned in the cached user and marks the main screen for
     * refresh.
     */
    @Override
    public void updateSuccess(String url) {
        User user = app.getLoginUser();
        user.setHeadimgurl(url);
        app.setLoginUser(user);
        MainActivity.isRefreshUser = true;
    }

    @Override
    public void updateFailed() {

    }

    @Override
    public String getActionPostUrl() {
        return app.httpUrl.fl_set_sex_url;
    }

    /**
     * The sex currently set: 0 until a profile arrives, then the server value, and after a
     * confirmed change the new choice.
     */
    private int lastitem = 0;

    /**
     * After a successful change the field is relabelled and locked, and the cached user is marked
     * as having set its sex, so initUser keeps the field locked later.
     */
    @Override
    public void ActionSuccess(int state) {
        showToastMsgShort("设置成功");
        lastitem = state;
        edit_sex.setText(state == 1 ? "男" : "女");
        edit_sex.setOnClickListener(null);
        User user = app.getLoginUser();
        user.setIs_set_sex();
        app.setLoginUser(user);

    }

    /**
     * Puts the tap listener back on the sex field so the user can try again.
     */
    @Override
    public void ActionFailed() {
        edit_sex.setOnClickListener(onClickListener);
    }

    @Override
    public Map<String, String> getActionParams() {
        // A new map is built on each call, so this request never touches updateParams. For
        // example, choice 2 is sent as sex "2".
        Map<String, String> params = new HashMap<>();
        params.put("sex", "" + choice);
        return params;
    }

    @Override
    public String getActionPostUrl2() {
        return app.httpUrl.fl_applyPush_url;
    }

    /**
     * The push application sends no extra parameters.
     */
    @Override
    public Map<String, String> getActionListParams2() {
        return null;
    }

    @Override
    public void ActionSuccess2(int state) {
        showToastMsgShort("申请成功");
    }

    @Override
    public void ActionFailed2() {

    }

    /**
     * The photo-library path reads the compressed image and then uploads it the same way as the
     * crop step in onActivityResult.
     */
    @Override
    public void takeSuccess(TResult result) {
        Bitmap bitmap = LocalImageManager.getImageFromSDCard(result.getImage().getCompressPath()
                , getContext(), 0, 0);
        if (bitmap != null) {
            avatarStringBitmap = BitmapBase64Utils.bitmap2String(bitmap);
            user_headimg.setImageBitmap(bitmap);
            updatePresenter.updateAvatar();
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }
}
