/*
 * Services each view gives its presenter: the host Activity, a Volley request queue and the shared
 * UI helper.
 */
package com.welrara.facelikeapp.mvp;

import android.app.Activity;

import com.android.volley.RequestQueue;
import com.welrara.facelikeapp.interfaces.BaseInterface;

public interface BaseView{

    Activity getActivity();

    RequestQueue getRequestQueue();

    BaseInterface getBaseInterface();
}
