package com.welrara.facelikeapp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welrara.facelikeapp.widget.dialog.CustomNotieDialog;

/**
 * 各种Dialog管理类
 */

public class DialogManager {

    /**
     * 显示一个AlertDialog：有标题，有信息，点击确认或取消做XX
     *
     * @param context  a content
     * @param title    标题
     * @param message  信息
     * @param yesOnClickListener
     * @param noOnClickListener
     * @return
     */
    public static AlertDialog showDialog(Context context, String title, String message, DialogInterface.OnClickListener yesOnClickListener, DialogInterface.OnClickListener noOnClickListener) {
        // Button labels are fixed to 确定 and 取消. The dialog ignores touches outside it, but the
        // back key can still cancel it because setCancelable is not called.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message)
                .setPositiveButton("确定", yesOnClickListener)
                .setNegativeButton("取消", noOnClickListener);
        AlertDialog mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(false);
        // The dialog is already showing when it is returned; callers only keep it to dismiss it.
        mDialog.show();
        return mDialog;
    }

    /**
     * 显示自定义Dialog
     *
     * @param context                    a content
     * @param cancelable                 this Dialog is Cancelable
     * @param title                      标题文字
     * @param contentStr                 内容文字
     * @param confirmButtonText          确认按钮文字
     * @param cancelButtonText           取消按钮文字
     * @param confirmButtonClickListener 确认点击事件
     * @param cancelButtonClickListener  取消点击事件
     * @return
     */
    public static CustomNotieDialog showMyDialog(Context context, boolean cancelable, String title, String contentStr, String confirmButtonText, String cancelButtonText, CustomNotieDialog.ViewOnClickListner confirmButtonClickListener, CustomNotieDialog.ViewOnClickListner cancelButtonClickListener) {
        final CustomNotieDialog mDialog = new CustomNotieDialog(context);
        mDialog.setCancelClickListener(cancelButtonClickListener);
        mDialog.setConfirmClickListerner(confirmButtonClickListener);
        mDialog.setTitle(title);
        mDialog.setContent(contentStr);

        mDialog.setConfirmText(confirmButtonText);
        mDialog.setCancelText(cancelButtonText);
        // cancelable only controls touches outside the dialog, not the back key.
        mDialog.setCanceledOnTouchOutside(cancelable);

        // Text and listeners are all set before show.
        mDialog.show();
        return mDialog;
    }
}
