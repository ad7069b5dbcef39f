/*
 * Builds its whole view tree in code and shows itself from the constructor, anchored to the bottom
 * of parent's window. Each of the three panel rows carries a choice code. Tapping a row dismisses
 * the popup and then calls onTakePhoto for 1, onPhotoBook for 2, and nothing for 0. Taps on the
 * dimmed area reach the root's click handler, which dismisses the popup.
 */
package com.welrara.facelikeapp.widget.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 选择图片来源: full-screen popup, shown as soon as it is built, with a bottom panel "拍照 /
 * 从相册选择 / 取消" sliding in. Tapping outside the panel or 取消 just closes it.
 */
public class PicLibraryPopup extends PopupWindow {

    /**
     * May be null, in which case the rows only close the popup.
     */
    private final OnPopupItemClickListener onPopupItemClickListener;

    public PicLibraryPopup(Activity context, OnPopupItemClickListener onPopupItemClickListener, View parent) {
        super(context);
        this.onPopupItemClickListener = onPopupItemClickListener;
        FrameLayout root = new FrameLayout(context);
        // Translucent black fills the screen around the panel.
        root.setBackgroundColor(0x66000000);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xffeeeeee);// shows as divider lines between the items
        panel.setClickable(true);// taps on the panel do not close the popup
        addItem(panel, "拍照", 1);
        addItem(panel, "从相册选择", 2);
        addItem(panel, "取消", 0);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Slides the panel up into place from one panel height below, over 250 ms.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(250);
        panel.startAnimation(in);

        setContentView(root);
        // The content covers the whole window, so the root catches taps anywhere outside the
        // panel.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable, so the popup takes key input such as back while it is shown.
        setFocusable(true);
        setOutsideTouchable(true);
        // Shown at once, so callers only construct it; parent provides the window to attach to.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * @param choice 1 拍照, 2 相册, 0 取消
     */
    private void addItem(LinearLayout panel, String text, final int choice) {
        TextView item = new TextView(panel.getContext());
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(choice == 0 ? Color.GRAY : Color.BLACK);
        // 50 dp converted to pixels is the height of each row.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                panel.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // With 100 px rows, 取消 gets a 12 px gap, 从相册选择 gets a 1 px line in the panel colour, and
        // 拍照 gets none.
        lp.topMargin = choice == 0 ? height / 8 : choice == 2 ? 1 : 0;// 取消 set apart from the choices
        item.setBackgroundColor(Color.WHITE);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the callback runs, so the listener acts with the
                // popup already closed.
                dismiss();
                if (onPopupItemClickListener != null) {
                    if (choice == 1) {
                        onPopupItemClickListener.onTakePhoto();
                    } else if (choice == 2) {
                        onPopupItemClickListener.onPhotoBook();
                    }
                }
            }
        });
        panel.addView(item, lp);
    }

    public interface OnPopupItemClickListener {
        /** 拍照 */
        void onTakePhoto();

        /** 从相册选择 */
        void onPhotoBook();
    }
}
