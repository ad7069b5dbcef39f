/*
 * Builds a titleless dialog with the dialog style and the dialog_progress layout, in a
 * transparent, centred window; createDialog returns it without showing it.
 */
package com.welrara.facelikeapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;

import com.welrara.facelikeapp.R;

/**
 * 加载圆圈对话框（布局 dialog_progress：ProgressBar + 文字 tv_loadingmsg）
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static ProgressDialog createDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context, R.style.dialog);
        // The no-title feature has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progress);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background means only the layout's own drawing shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getAttributes().gravity = Gravity.CENTER;
        }
        return dialog;
    }
}
