/*
 * Common UI operations a screen exposes to presenters: a loading dialog with optional dismiss and
 * cancel listeners, short and long toasts, back navigation, and a check on a JSON response.
 */
package com.welrara.facelikeapp.interfaces;

import android.content.DialogInterface;

import org.json.JSONObject;

public interface BaseInterface {

    void showLoadingView(DialogInterface.OnDismissListener dismissListener, DialogInterface.OnCancelListener cancelListener);

    void hideLoadingView();

    void showToastMsgShort(String s);

    void showToastMsgLong(String s);

    void onBackPressed();

    /**
     * The presenters pass each response here with true as the flag and treat a true return as
     * success.
     */
    boolean is201(JSONObject jsonObject, boolean flag);
}
