/*
 * Base for the app's fragments: it caches one inflated root view for the fragment's life, gives
 * each instance its own Volley queue and the application object, and runs a lazy-load hook once
 * the view exists and the fragment is visible. Subclasses supply the layout id, initView,
 * onLazyLoad and a display name, and initView runs only when the root view is first inflated,
 * after annotated fields are injected. onViewCreated fires the lazy load if the fragment is
 * already visible, and setUserVisibleHint fires it later, after the view exists. The hook runs
 * once unless setLasyLoadEveryTime(true) was called. Toast helpers, one reusable progress dialog
 * and a JSON status check are shared with subclasses through BaseInterface.
 */
package com.welrara.facelikeapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.ViewUtils;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.app.FaceLikeApplication;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.log.Log;
import com.welrara.facelikeapp.util.ToastManager;
import com.welrara.facelikeapp.widget.ProgressDialog;

import org.json.JSONObject;

/**
 * Fragment基类 使用懒加载
 *
 */
public abstract class BaseFragment extends Fragment implements BaseInterface
{
	/**
	 * Simple name of the concrete subclass, so log lines show which fragment wrote them.
	 */
	protected String tag = this.getClass().getSimpleName();
	/**
	 * Set in onAttach; until then getContext falls back to the application object.
	 */
	private Activity activity;
	protected RequestQueue mRequestQueue; // Volley 网络请求
	protected FaceLikeApplication app; // 全局变量
	private ProgressDialog mProgressDialog;// loadingView
	/**
	 * Kept after onDestroyView, so a later onCreateView returns the same view with its state
	 * instead of inflating again.
	 */
	protected View rootView; // 缓存的rootView
	/**
	 * Set after the first onViewCreated and never reset, so setUserVisibleHint only lazy-loads
	 * once a view exists.
	 */
	protected boolean isPrepared = false; // 标志位，标志已经初始化完成

	protected boolean lasyLoadComplete = false;//懒加载是否完成:懒加载一次
	boolean isLasyLoadAllTheTime = false;//懒加载是否一直加载

	/**
	 * Needs rootView to be inflated; layouts without a tv_title view are left untouched.
	 */
	protected void enableSupportActionBar() {
		TextView titleTv = (TextView) rootView.findViewById(R.id.tv_title);
		if (titleTv != null) {
			titleTv.setText(getFragmentName());
		}
	}

	/**
	 * 创建网络请求队列并获取全局变量
	 *
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.v(tag, "Create");
		// Each fragment instance owns its own queue; onDestroy stops it.
		mRequestQueue = Volley.newRequestQueue(getActivity());
		app = (FaceLikeApplication) getActivity().getApplication();
	}

	/**
	 * 创建并缓存rootView
	 *
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflation, injection and initView happen only the first time; when the view is recreated
		// the cached one is returned and initView does not run again.
		if (rootView == null) {
			rootView = inflater.inflate(getContentViewId(), container, false);
			// Injection fills the subclass's annotated view fields before initView reads them.
			ViewUtils.inject(this, rootView);
			initView(rootView);
		}
		Log.v(tag, "CreateView");
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * 销毁
	 */
	@Override
	public void onDestroy()
	{
		// Stops the queue so requests still waiting are not processed after the fragment is
		// destroyed.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}

		// Only a dialog that is still showing is cancelled and dropped here.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
		Log.d(tag, "onDestroy");
		super.onDestroy();
	}

	/**
	 * 销毁
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The reused root view must leave its old container, because a view can have only one
		// parent and it is attached again on the next onCreateView.
		if (rootView != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
	}

	/**
	 * 初始化布局相应的组件
	 */
	protected abstract void initView(View rootView);

	/**
	 * 懒加载
	 * 只在readyAndSelect时才调用
	 */
	protected abstract void onLazyLoad();

	/**
	 * 布局文件ID
	 */
	protected abstract int getContentViewId();

	/**
	 * 返回Fragment显示名称
	 * Fragment 所在页面的名称
	 */
	protected abstract String getFragmentName();

	/**
	 * 如果设置该值为true，懒加载将一直加载
	 * @param isLasyLoadAllTheTime
	 */
	protected void setLasyLoadEveryTime(boolean isLasyLoadAllTheTime)
	{
		this.isLasyLoadAllTheTime = isLasyLoadAllTheTime;
	}

	/**
	 * 显示ToastMsg
	 */

	@Override
	public void showToastMsgShort(String msg)
	{
		// Nothing is shown once the activity is finishing; the application context keeps the toast
		// from holding the activity.
		if (!getActivity().isFinishing()) {
			ToastManager.showShortToast(getActivity().getApplicationContext(), msg);

		}
	}

	@Override
	public void showToastMsgLong(String msg)
	{
		if (!getActivity().isFinishing()) {
			ToastManager.showLongToast(getActivity().getApplicationContext(), msg);
		}
	}


	@Override
	public Context getContext()
	{
		// Before onAttach the field is null and the application object serves as the context.
		if (activity == null) {
			return FaceLikeApplication.getApplication();
		} else {
			return activity;
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// getActivity() returns the same activity that was just attached.
		this.activity = getActivity();
	}

	/**
	 * 启动Activity
	 *
	 * @param activityClass
	 */
	public void launchActivity(Class<? extends Activity> activityClass)
	{
		startActivity(new Intent(getContext(), activityClass));
	}

	/**
	 * 显示加载圆圈
	 *
	 * @param mOnDismissListener 对话框消失时的监听
	 * @param mOnCancelListener  对话框取消时的监听
	 */
	public void showLoadingView(DialogInterface.OnDismissListener mOnDismissListener,
								DialogInterface.OnCancelListener mOnCancelListener, boolean isCancelableByTouch)
	{
		try {
			// The dialog is shown only while the host activity is alive; any exception from
			// showing it is printed and swallowed.
			if (getActivity() != null && !getActivity().isFinishing()) {
				// A reused dialog gets this call's listeners and touch-cancel flag.
				if (mProgressDialog == null) {
					// On first use the dialog is built, and null listeners are simply not set.
					initProgressDialog(mOnDismissListener, mOnCancelListener, isCancelableByTouch);
					mProgressDialog.show();
				} else if (!mProgressDialog.isShowing()) {
					// Unlike initProgressDialog, null listeners are assigned here too, so they
					// replace those of an earlier call; a dialog that is already showing keeps its
					// old settings.
					mProgressDialog.setCanceledOnTouchOutside(isCancelableByTouch);
					mProgressDialog.setOnDismissListener(mOnDismissListener);
					mProgressDialog.setOnCancelListener(mOnCancelListener);
					mProgressDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initProgressDialog(DialogInterface.OnDismissListener mOnDismissListener,
									DialogInterface.OnCancelListener mOnCancelListener, boolean isCancelableByTouch)
	{
		// The dialog is built for the hosting activity and kept in mMProgressDialog for reuse.
		mProgressDialog = ProgressDialog.createDialog(getActivity());
		mProgressDialog.setCanceledOnTouchOutside(isCancelableByTouch);
		if (mOnDismissListener != null) mProgressDialog.setOnDismissListener(mOnDismissListener);
		if (mOnCancelListener != null) mProgressDialog.setOnCancelListener(mOnCancelListener);
	}

	/**
	 * 显示加载圆圈
	 *
	 * @param mOnDismissListener 对话框消失时的监听
	 * @param mOnCancelListener  对话框取消时的监听
	 */
	@Override
	public void showLoadingView(DialogInterface.OnDismissListener mOnDismissListener,
								DialogInterface.OnCancelListener mOnCancelListener)
	{

		// Without the flag the dialog can be cancelled by a touch outside it.
		showLoadingView(mOnDismissListener, mOnCancelListener, true);
	}


	/**
	 * 隐藏加载圆圈
	 */
	@Override
	public void hideLoadingView()
	{
		try {
			// Dismiss keeps the instance for the next showLoadingView and resets touch-cancel to
			// its default of true. An exception, such as a null activity after detach, is ignored.
			if (!getActivity().isFinishing() && mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog.setCanceledOnTouchOutside(true);
			}
		} catch (Exception e) {
			return;
		}

	}


	/**
	 * 判断返回的数据结构是否正常,并提示返回的错误信息
	 *
	 * @param response
	 * @return
	 */
	@Override
	public boolean is201(JSONObject response, boolean toast)
	{
		// Success means "status" is exactly 1; optInt yields 0 when the key is missing, so that
		// counts as failure. For {"status":0,"msg":"x"} with toast true, "x" is shown and false is
		// returned. A null response returns false without a toast.
		if (response != null && response.optInt("status") == 1) {
			return true;
		} else {
			if (response != null && toast) {
				showToastMsgShort(response.optString("msg"));
			}
			return false;
		}
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// This branch runs only on the first view creation, and only if the fragment is already
		// visible. isPrepared is then set either way, so later hints can trigger the load.
		if (!isPrepared && getUserVisibleHint()) {
			onLazyLoad();
			lasyLoadComplete = true;
		}
		isPrepared = true;
	}

	/**
	 * 对用户可见且已初始化时执行懒加载
	 *
	 * @param isVisibleToUser 是否对用户可见
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// A hint that arrives before onViewCreated does nothing here; onViewCreated handles that
		// case.
		if (isVisibleToUser && isPrepared) {
			// In every-time mode each visible hint reloads; otherwise the flag it shares with
			// onViewCreated limits it to one load.
			if (isLasyLoadAllTheTime) {
				onLazyLoad();
			} else if (!lasyLoadComplete) {
				onLazyLoad();
				lasyLoadComplete = true;
			}
		}
	}

	/**
	 * Does nothing by default; subclasses override it to react to back presses.
	 */
	@Override
	public void onBackPressed()
	{
	}

}
