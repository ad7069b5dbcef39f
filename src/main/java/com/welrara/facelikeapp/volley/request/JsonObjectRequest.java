/*
 * Sends JSON requests whose parameters always carry the device id, plus the login token when a
 * user is logged in. Errors show a toast chosen by the error's type, and then reach the caller's
 * error listener. Before any response reaches the caller's listener, two reply codes are checked,
 * and either one logs the user out and goes to the login screen. createParams fills the static app
 * field on its first call. After that, the constructors and deliverResponse share it.
 */
package com.welrara.facelikeapp.volley.request;

import android.app.Activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.app.FaceLikeApplication;
import com.welrara.facelikeapp.log.Log;
import com.welrara.facelikeapp.util.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends RequestBase {
    /**
     * Taken from the first Activity passed to createParams, or the running application when there
     * is none, and then reused by every later request, including in deliverResponse.
     */
    private static FaceLikeApplication app;

    public JsonObjectRequest(int method, final String url, Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener, Map<String, String> params, final Activity activity) {
        // For POST the URL is used unchanged and the parameters go in the body through getParams.
        // For other methods, createParams also runs once to build the URL, so it runs twice in
        // total. When params is null, those two runs work on two separate new maps.
        super(method, method == Request.Method.POST ? url : Volley.createUrlForMethodGet(url, createParams(params, activity, url)), listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and network errors share one message. The toast is shown before the
                // caller's errorListener runs. With no Activity there is no toast.
                if (activity == null) {
                } else if (error instanceof TimeoutError) {
                    showToastMsg(activity, activity.getString(R.string.str_net_error), url);
                } else if (error instanceof ServerError) {
                    showToastMsg(activity, activity.getString(R.string.str_server_error), url);
                } else if (error instanceof NetworkError) {
                    showToastMsg(activity, activity.getString(R.string.str_net_error), url);
                } else {
                    showToastMsg(activity, activity.getString(R.string.str_system_error), url);
                }
                if (errorListener != null)
                    errorListener.onErrorResponse(error);
            }
        }, createParams(params, activity, url));
        // This runs after RequestBase's constructor, so it replaces the 60 s, no-retry policy set
        // there. Volley adds timeout × multiplier on each retry, so the first try waits 10 s and
        // the single retry waits 20 s.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, 1f);
        setRetryPolicy(retryPolicy);
    }

    public JsonObjectRequest(int method, String url, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener, Map<String, String> params, final Activity activity, boolean isShowMsg) {
        // The request is always a POST, with the parameters in the body. When isShowMsg is true,
        // activity must be non-null, because its getString is called before showToastMsg checks
        // it.
        super(Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isShowMsg) {
                    if (error instanceof TimeoutError) {
                        showToastMsg(activity, activity.getString(R.string.str_net_error), url);
                    } else if (error instanceof ServerError) {
                        showToastMsg(activity, activity.getString(R.string.str_server_error), url);
                    } else if (error instanceof NetworkError) {
                        showToastMsg(activity, activity.getString(R.string.str_net_error), url);
                    } else {
                        showToastMsg(activity, activity.getString(R.string.str_system_error), url);
                    }
                }
                if (errorListener != null)
                    errorListener.onErrorResponse(error);
            }
        }, createParams(params, activity, url));
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, 1f);
        setRetryPolicy(retryPolicy);
    }

    /**
     * The given map is changed in place and returned, not copied. Any "token" or "deviceid"
     * already in it is overwritten. The token is added only while a user is logged in, so a
     * logged-out call carries only the device id.
     */
    public static Map<String, String> createParams(Map<String, String> params, Activity activity, String url) {
        if (params == null) params = new HashMap<>();
        if (app == null) {
            app = activity != null ? (FaceLikeApplication) activity.getApplication() : FaceLikeApplication.getApplication();
        }
        if (app.isLogined()) {
            params.put("token", app.getLoginUser().getToken());
        }
        params.put("deviceid", app.getDeviceid());
        return params;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (response != null) {
            try {
                int code = response.getInt("code");
                // The check for either code happens only after a "code" field has been read. If
                // "code" is missing or is not an int, the JSONException is swallowed and the
                // response is still delivered.
                if ((code == 1201002 || code == 1201005) && app != null) {//退出登录并跳转到登录页
                    // logout and gotoLogin run before "msg" is read. If "msg" is missing, the
                    // toast and the log are skipped, but the user is already logged out.
                    app.logout();
                    app.gotoLogin();
                    ToastManager.showShortToast(app, response.getString("msg"));
                    Log.d(tag, "code=" + code + ":message=" + response.getString("msg"));
                }
            } catch (JSONException e) {
            }
        }
        // This runs in every case, so the caller's listener still gets the response, even after a
        // logout.
        super.deliverResponse(response);
    }

    private static void showToastMsg(Activity activity, String msg, String url) {
        // No toast is shown for a null or finishing Activity, so an error that arrives after the
        // screen closes shows nothing.
        if (activity != null && !activity.isFinishing()) {
            ToastManager.showShortToast(activity, msg);
            Log.d("JsonObjectRequest", "url=" + url + "/" + "-----------" + msg);
        }
    }
}
