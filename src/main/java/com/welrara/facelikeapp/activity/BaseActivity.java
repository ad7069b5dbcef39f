/*
 * Gives every screen the same setup in onCreate. It takes the application object and opens a
 * Volley request queue for this screen. It injects the layout and views through xUtils, then calls
 * the subclass's initView. It also implements BaseInterface with toasts, one reusable loading
 * dialog and a status check on JSON replies. onDestroy stops the queue and cancels a showing
 * dialog. Subclasses supply initView and getActivityName, and can call enableSupportActionBar to
 * wire a shared title bar when their layout has one.
 */
package com.welrara.facelikeapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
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
 * Activity基类：注入布局和控件、网络请求队列、全局变量、标题栏、加载圆圈和提示
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseInterface {
    /**
     * Holds the runtime subclass's simple name, so log lines name the concrete screen rather than
     * BaseActivity.
     */
    protected String tag = this.getClass().getSimpleName();
    protected RequestQueue mRequestQueue; // Volley 网络请求
    protected FaceLikeApplication app; // 全局变量
    private ProgressDialog mProgressDialog;// loadingView

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(tag, "Create");
        app = (FaceLikeApplication) getApplication();
        // Each activity gets its own queue, which onDestroy stops.
        mRequestQueue = Volley.newRequestQueue(this);
        // @ContentView 设置布局，@ViewInject / @OnClick 绑定控件
        ViewUtils.inject(this);
        // Runs after inject, so fields marked @ViewInject are already bound when a subclass's
        // initView reads them.
        initView();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue so this screen's queue dispatches no more requests after it is
        // destroyed.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        // Nulled so nothing keeps the dialog once the screen is gone.
        mProgressDialog = null;
        Log.d(tag, "onDestroy");
        super.onDestroy();
    }

    /**
     * 初始化布局相应的组件
     */
    protected abstract void initView();

    /**
     * 页面名称（标题）
     */
    protected abstract String getActivityName();

    protected Context getContext() {
        return this;
    }

    /**
     * 呈现器要的宿主页面、请求队列和提示（BaseView）；实现了某个 View 接口的页面由此得到
     */
    public Activity getActivity() {
        return this;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public BaseInterface getBaseInterface() {
        return this;
    }

    /**
     * 标题栏：tv_title 显示页面名称，btn_back 返回
     */
    protected void enableSupportActionBar() {
        // The title bar's Toolbar is the support action bar, so screens with an options menu show it.
        View toolbar = findViewById(R.id.id_toolbar);
        // A missing view is null and fails instanceof, so layouts without a toolbar, title or back
        // button are skipped instead of throwing.
        if (toolbar instanceof Toolbar) {
            setSupportActionBar((Toolbar) toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        View title = findViewById(R.id.tv_title);
        if (title instanceof TextView) {
            ((TextView) title).setText(getActivityName());
        }
        View back = findViewById(R.id.btn_back);
        // Leaves a listener that the subclass already set in place; only a bare back button gets
        // the default finish().
        if (back != null && !back.hasOnClickListeners()) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 启动Activity
     */
    public void launchActivity(Class<? extends Activity> activityClass) {
        startActivity(new Intent(getContext(), activityClass));
    }

    @Override
    public void showToastMsgShort(String msg) {
        // Skipped while the activity is finishing. The application context is passed, so the toast
        // does not hold this activity.
        if (!isFinishing()) {
            ToastManager.showShortToast(getApplicationContext(), msg);
        }
    }

    @Override
    public void showToastMsgLong(String msg) {
        if (!isFinishing()) {
            ToastManager.showLongToast(getApplicationContext(), msg);
        }
    }

    /**
     * 显示加载圆圈
     *
     * @param mOnDismissListener 对话框消失时的监听
     * @param mOnCancelListener  对话框取消时的监听
     */
    public void showLoadingView(DialogInterface.OnDismissListener mOnDismissListener,
                                DialogInterface.OnCancelListener mOnCancelListener, boolean isCancelableByTouch) {
        try {
            if (!isFinishing()) {
                // The first call creates the dialog and sets only the listeners that are non-null.
                // Later calls reuse it only when it is hidden, and then set both listeners even
                // when null, which clears earlier ones. A call while the dialog is showing changes
                // nothing, not even its listeners.
                if (mProgressDialog == null) {
                    mProgressDialog = ProgressDialog.createDialog(this);
                    mProgressDialog.setCanceledOnTouchOutside(isCancelableByTouch);
                    if (mOnDismissListener != null) mProgressDialog.setOnDismissListener(mOnDismissListener);
                    if (mOnCancelListener != null) mProgressDialog.setOnCancelListener(mOnCancelListener);
                    mProgressDialog.show();
                } else if (!mProgressDialog.isShowing()) {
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

    @Override
    public void showLoadingView(DialogInterface.OnDismissListener mOnDismissListener,
                                DialogInterface.OnCancelListener mOnCancelListener) {
        // The two-argument form lets a touch outside the dialog cancel it.
        showLoadingView(mOnDismissListener, mOnCancelListener, true);
    }

    /**
     * 隐藏加载圆圈
     */
    @Override
    public void hideLoadingView() {
        try {
            if (!isFinishing() && mProgressDialog != null) {
                // dismiss keeps the dialog object for the next showLoadingView. The touch flag is
                // reset to true, the default. Errors are ignored.
                mProgressDialog.dismiss();
                mProgressDialog.setCanceledOnTouchOutside(true);
            }
        } catch (Exception e) {
            // 隐藏失败忽略
        }
    }

    /**
     * 判断返回的数据结构是否正常（status == 1），否则按需提示返回的错误信息
     */
    @Override
    public boolean is201(JSONObject response, boolean toast) {
        // optInt gives 0 when status is missing, so such a reply counts as failure. A null
        // response returns false without a toast. A failure toast shows msg, or an empty string
        // when msg is missing.
        if (response != null && response.optInt("status") == 1) {
            return true;
        }
        if (response != null && toast) {
            showToastMsgShort(response.optString("msg"));
        }
        return false;
    }
}
