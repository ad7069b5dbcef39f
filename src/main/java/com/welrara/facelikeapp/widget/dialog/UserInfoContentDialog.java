/*
 * Small dialog with one text field and cancel and confirm buttons. The layout is built in the
 * constructor, so setContent and the button-text setters work before show. Confirm closes the
 * dialog, then hands the trimmed text to the registered callback; until setConfirmClickListerner
 * is called, the confirm button does nothing.
 */
package com.welrara.facelikeapp.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.util.LanUtil;

public class UserInfoContentDialog extends Dialog {

	private EditText txt_content;
	private Button btn_cancel;
	private Button btn_confirm;

	public UserInfoContentDialog(Context context) {
		super(context, R.style.dialog);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_userinfo_content_view);
		init();
	}

	private void init() {
		txt_content = (EditText) findViewById(R.id.txt_content);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);

		LanUtil.setMaxLength(txt_content, 22);
		
		// Cancel only dismisses, and the listener argument has no effect, so the null passed here
		// changes nothing.
		setCancelClickListener(null);
	}

	public void setCancelClickListener(final ViewOnClickListner listner) {
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setConfirmClickListerner(
			final ViewOnClickListner confirmClickListerner) {
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing first does not lose the text, because the field is still read
				// afterwards for the callback.
				dismiss();
				if (confirmClickListerner != null) {
					confirmClickListerner.onDoTask(txt_content.getText()
							.toString().trim());
				}
			}
		});
	}

	public void setContent(String content) {
		txt_content.setText(content);
	}
	
	public void setCancelText(String text) {
		btn_cancel.setText(text);
	}
	
	public void setConfirmText(String text) {
		btn_confirm.setText(text);
	}

	public interface ViewOnClickListner {
		public void onDoTask(String content);
	}
}
