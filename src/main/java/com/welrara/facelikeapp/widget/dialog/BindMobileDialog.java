/*
 * Shows a full-screen, untitled dialog for binding a mobile number and turns its three buttons
 * into actions: the close icon dismisses the dialog itself, while the back and confirm buttons
 * only forward to the OnBindMobileListerner passed to the constructor. The layout is inflated and
 * wired in onCreate, which the Dialog framework runs when the dialog is first shown or created.
 */
package com.welrara.facelikeapp.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.welrara.facelikeapp.R;

public class BindMobileDialog extends Dialog {

    private Activity context;

    public View view;

    private OnBindMobileListerner bindMobileListerner;
    //定义一个窗口
    private Window win;
    //定义一个LayoutParams
    private WindowManager.LayoutParams lp;

    /**
     * The listener must be non-null, because the back and confirm clicks call it directly.
     */
    public BindMobileDialog(Activity context, OnBindMobileListerner bindMobileListerner) {
        super(context, R.style.theme_dialog);
        this.context = context;
        this.bindMobileListerner = bindMobileListerner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_bind_mobile, null);
        win = BindMobileDialog.this.getWindow();
        // Zero decor padding together with MATCH_PARENT width and height lets the themed dialog
        // cover the whole window instead of sitting inset.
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
        ((ImageView) findViewById(R.id.image_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((Button) findViewById(R.id.button_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open here; closing it is left to the listener.
                bindMobileListerner.onBack();
            }
        });

        ((Button) findViewById(R.id.button_comfirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindMobileListerner.comfirm();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    public interface OnBindMobileListerner {
        void onBack();

        void comfirm();
    }
}
