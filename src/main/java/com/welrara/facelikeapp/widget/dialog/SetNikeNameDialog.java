/*
 * Full-screen dialog for setting the user's nickname and, optionally, a new avatar. It acts as the
 * view for two presenters, supplying their activity, request queue, URL and parameters. Continue
 * and confirm both call the edit presenter once the trimmed nickname is non-empty, and a
 * successful edit tells OnSetNameListerner which button was pressed and the name, then dismisses.
 * Tapping the avatar opens PicLibraryPopup, whose choices go to the ActionListener; updateImage
 * takes an image path, previews it, keeps it as Base64 for the file parameter and calls the avatar
 * presenter. Views and presenters exist only after onCreate, so initViews and updateImage rely on
 * the dialog having been shown.
 */
package com.welrara.facelikeapp.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.app.FaceLikeApplication;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.imageloader.LocalImageManager;
import com.welrara.facelikeapp.interfaces.ActionListener;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.AvatarUpdatePresenter;
import com.welrara.facelikeapp.mvp.presenter.UserInfoEditPresenter;
import com.welrara.facelikeapp.mvp.view.IAvatarUpdateView;
import com.welrara.facelikeapp.mvp.view.IUserInfoEditView;
import com.welrara.facelikeapp.util.BitmapBase64Utils;
import com.welrara.facelikeapp.util.StrUtil;
import com.welrara.facelikeapp.widget.RoundedImageView;
import com.welrara.facelikeapp.widget.popup.PicLibraryPopup;

import java.util.HashMap;
import java.util.Map;

public class SetNikeNameDialog extends Dialog implements IUserInfoEditView, IAvatarUpdateView{
	
	private ActionListener actionListener;
	private Activity context;
	private FaceLikeApplication app;
	private BaseInterface baseInterface;
	private RequestQueue mRequestQueue;
	public  View view;
	private RoundedImageView user_headimg;
	private EditText edittext_username;
	private OnSetNameListerner mOnSetNameListerner;
	private PicLibraryPopup.OnPopupItemClickListener onPopupItemClickListener;
	private UserInfoEditPresenter mUserInfoEditPresenter = null;
	private Window win;
	private WindowManager.LayoutParams lp;
	private AvatarUpdatePresenter updatePresenter;
	/**
	 * Static, so every instance shares one value; dismiss resets it to null.
	 */
	public static Uri outUri;
	/**
	 * Base64 text of the last decoded avatar, returned by getAvatarUpdateParams as the file field;
	 * null until updateImage succeeds and again after dismiss.
	 */
	private String avatarStringBitmap;
	
	/**
	 * Set by the button click just before edit(), then read in userInfoEditSuccess to report which
	 * button started the save.
	 */
	private boolean isContinue;

	public SetNikeNameDialog(Activity context,FaceLikeApplication app,
			RequestQueue mRequestQueue,BaseInterface baseInterface,
			OnSetNameListerner mOnSetNameListerner,ActionListener mOActionListener) {
		super(context, R.style.theme_dialog);
		this.context =context;
		this.app = app;
		this.baseInterface = baseInterface;
		this.mRequestQueue = mRequestQueue;
		this.mOnSetNameListerner = mOnSetNameListerner;
		this.actionListener = mOActionListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view=LayoutInflater.from(context).inflate(R.layout.dialog_set_nikename, null);
		// 实例化presenter
		mUserInfoEditPresenter = new UserInfoEditPresenter(this);
		updatePresenter = new AvatarUpdatePresenter(this);
		win = getWindow();
		// Zero decor padding plus MATCH_PARENT in both directions makes the dialog cover the whole
		// window rather than the theme's default size.
		win.getDecorView().setPadding(0, 0, 0, 0);
		lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
		setCanceledOnTouchOutside(false);
		setContentView(view);
		initViews();
	}

	public void initViews() {
		onPopupItemClickListener = new PicLibraryPopup.OnPopupItemClickListener() {
			@Override
			public void onTakePhoto() {
				// Both popup choices reach the same ActionListener.Action: the camera choice
				// passes 0 and the library choice passes an empty string.
				actionListener.Action(0);
			}

			@Override
			public void onPhotoBook() {
				actionListener.Action("");
			}
		};
		user_headimg = (RoundedImageView) findViewById(R.id.user_headimg);
		edittext_username = (EditText) findViewById(R.id.edittext_username);
		user_headimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onPopupItemClickListener != null) {
					new PicLibraryPopup(context, onPopupItemClickListener, v);
				}
			}
		});
		findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		findViewById(R.id.button_continue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isContinue = true;
				edit();
			}
		});
		
		findViewById(R.id.button_comfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isContinue = false;
				edit();
			}
		});
	}

	private void edit(){
		// Trimming first means a name of only spaces, such as "   ", counts as empty and gets the
		// hint toast instead of a request.
		if( !StrUtil.isEmpty(edittext_username.getText().toString().trim()) ){
			mUserInfoEditPresenter.editUserInfo();
		}else{
			baseInterface.showToastMsgShort(context.getResources().getString(R.string.main_nikename_hint));
		}
	}

	@Override
	public void dismiss() {
		outUri = null;
		avatarStringBitmap = null;
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public BaseInterface getBaseInterface() {
		return baseInterface;
	}

	@Override
	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	@Override
	public Activity getActivity() {
		return context;
	}

	@Override
	public Map<String, String> getUserInfoEditParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("nickname", edittext_username.getText().toString().trim());
		return map;
	}

	@Override
	public String getUserInfoEditPostUrl() {
		return app.httpUrl.fl_userinfo_edit_url;
	}

	@Override
	public void userInfoEditSuccess(int resultCode) {
		// resultCode is not consulted, and the name is read again from the field, so the listener
		// gets whatever the field holds when the reply arrives.
		if (mOnSetNameListerner != null) {
			mOnSetNameListerner.comfirm(isContinue,edittext_username.getText().toString().trim());
		}
		dismiss();
	}
	
	public void updateImage( String path ){
		// When the decode yields null, the preview and the stored string stay unchanged and no
		// upload is started; the string is set before updateAvatar is called.
		Bitmap imageBitmap = LocalImageManager.getImageFromSDCard(path, context, 0, 0);
		if( imageBitmap != null ){
			avatarStringBitmap = BitmapBase64Utils.bitmap2String(imageBitmap);
			user_headimg.setImageBitmap(imageBitmap);
			updatePresenter.updateAvatar();
		}
	}
	
	@Override
	public Map<String, String> getAvatarUpdateParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("file", avatarStringBitmap);
		return map;
	}

	@Override
	public String getAvatarUpdatePostUrl() {
		return app.httpUrl.fl_update_avatar_url;
	}

	@Override
	public void updateSuccess(String headimgUrl) {
		// Writes the returned URL into the login user and stores it back with setLoginUser before
		// notifying the listener.
		User u = app.getLoginUser();
		u.setHeadimgurl(headimgUrl);
		app.setLoginUser(u);
		
		if(mOnSetNameListerner != null){
			mOnSetNameListerner.avatarUpdate();
		}
	}
	
	/**
	 * Both failures are no-ops: the dialog stays open, and after an avatar failure the preview
	 * keeps the new picture.
	 */
	@Override
	public void updateFailed() {}

	@Override
	public void userInfoEditFailed() {}
	
	/**
	 * comfirm fires after a successful nickname save; avatarUpdate fires after a successful avatar
	 * upload and leaves the dialog open.
	 */
	public interface OnSetNameListerner {
		public void comfirm( boolean isContinue,String nickname );
		public void avatarUpdate();
	}
}
