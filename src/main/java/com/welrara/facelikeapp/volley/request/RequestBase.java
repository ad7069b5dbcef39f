/*
 * Forms the base of the app's JSON requests. It keeps the form parameters that Volley sends for
 * POST and decodes the raw body with the charset from the headers. It then parses the body into a
 * JSONObject and passes successes to a single listener. A static counter numbers the requests in
 * each log tag.
 */
package com.welrara.facelikeapp.volley.request;

import android.content.Context;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.welrara.facelikeapp.log.Log;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBase extends Request<JSONObject> {

    protected Map<String, String> params;
    private static int count;
    protected Context context;
    protected Response.Listener<JSONObject> mListener;
    protected String tag = "ZLJsonObjectRequest";

    public RequestBase(int method, String url, Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener, Map<String, String> params) {
        super(method, url, errorListener);
        // The tag uses count before it is increased. Count then goes up twice, once at the log
        // call and once after it. So the first request is tagged 0 and the next is tagged 2.
        tag = tag + "/序号" + count;
        this.mListener = listener;
        this.params = params;
        // A 60 s timeout with no retry is the default here. A subclass that sets its own policy
        // after super, as JsonObjectRequest does, replaces it.
        RetryPolicy policy = new DefaultRetryPolicy(60 * 1000, 0, 1f);
        setRetryPolicy(policy);
        Log.i(tag, "序号:" + count++ + "-----" + url);
        count++;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // params must be non-null here, or the loop throws. The map is returned as is after each
        // entry is logged.
        for (Map.Entry<String, String> parm : params.entrySet()) {
            Log.d(tag, parm.getKey() + "：" + parm.getValue());
        }
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // Below API 14, a leading byte-order mark is removed, because it would make the
            // JSONObject parse fail.
            if (Build.VERSION.SDK_INT < 14) {
                if (jsonString.startsWith("\uFEFF"))
                    jsonString = jsonString.substring(1);
            }
            Log.i(tag, "接口返回数据：" + jsonString);
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // With a null listener a successful response is simply dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
