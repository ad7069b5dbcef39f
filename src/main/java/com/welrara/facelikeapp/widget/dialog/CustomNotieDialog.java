/*
 * Provides a reusable two-button notice dialog with a title and body text. The layout is set and
 * the views found in the constructor, so the text and listener setters can be called before
 * show(). Each button click first dismisses the dialog when canDismiss is true, then runs the
 * supplied ViewOnClickListner if one was given. Until a listener setter is called, that button has
 * no click handler from this class.
 */
package com.welrara.facelikeapp.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.util.StrUtil;

/**
 * 类描述：自定义Notice样式对话框
 */
public class CustomNotieDialog extends Dialog{
    private TextView dialog_title;
    private TextView dialog_content;
    private Button btn_cancel;
    private Button btn_confirm;

    /**
     * Read at click time, so changing it through setCanDismiss after the listeners are set still
     * takes effect.
     */
    private boolean canDismiss=true;

    public CustomNotieDialog(Context context) {
        super(context, R.style.dialog);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_common_view);
        init();
    }

    /***
     * 初始化
     *
     */
    private void init(){
        dialog_title=(TextView)findViewById(R.id.dialog_title);
        dialog_content=(TextView)findViewById(R.id.dialog_content);
        btn_cancel=(Button)findViewById(R.id.btn_cancel);
        btn_confirm=(Button)findViewById(R.id.btn_confirm);
    }

    /***
     *设置取消按钮点击监听
     *
     * @param cancelClickListener
     */
    public void setCancelClickListener(final ViewOnClickListner cancelClickListener) {
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing comes first, so the callback runs with the dialog already closed
                // unless setCanDismiss(false) was called.
                if (canDismiss){
                    dismiss();
                }
                // A null listener is allowed and leaves the button doing only the dismissal.
                if (null!=cancelClickListener){
                    cancelClickListener.onDoTask();
                }
            }
        });
    }

    /***
     * 设置确定按钮点击监听
     *
     * @param confirmClickListerner
     */
    public void setConfirmClickListerner(final ViewOnClickListner confirmClickListerner) {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canDismiss){
                    dismiss();
                }
                if (null!=confirmClickListerner){
                    confirmClickListerner.onDoTask();
                }
            }
        });
    }

    /****
     * 设置title
     *
     * @param title
     */
    public void setTitle(String title){
        // Overloads Dialog.setTitle(CharSequence) for String arguments and writes into the
        // layout's own title view, not the window title; empty input keeps whatever text is
        // already shown.
        if(!StrUtil.isEmpty(title)){
            dialog_title.setText(title);
        }
    }

    /***
     * 设置正文内容
     *
     * @param content
     */
    public void setContent(String content){
        // Empty input is ignored, so the layout's default body text stays.
        if(!StrUtil.isEmpty(content)){
            dialog_content.setText(content);
        }
    }

    /***
     * 设置取消按钮显示文本
     *
     * @param text
     */
    public void setCancelText(String text){
        if(!StrUtil.isEmpty(text)){
            btn_cancel.setText(text);
        }
    }

    /***
     * 设置确定按钮现实文本
     *
     * @param text
     */
    public void setConfirmText(String text){
        if(!StrUtil.isEmpty(text)){
            btn_confirm.setText(text);
        }
    }

    /***
     *点击按钮之后，是否需要自动消失
     *
     * @param canDismiss
     */
    public CustomNotieDialog setCanDismiss(boolean canDismiss) {
        this.canDismiss = canDismiss;
        // Returns this so the call can be chained with further setup.
        return this;
    }

    /***
     * 按钮点击监听事件
     *
     */
    public interface ViewOnClickListner {
        void onDoTask();
    }
}
