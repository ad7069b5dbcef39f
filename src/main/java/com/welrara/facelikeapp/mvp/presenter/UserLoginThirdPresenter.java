/*
 * Handles two login routes for one view. The first posts the view's third-party login params to
 * the app server. The second is a two-step WeChat OAuth2 exchange: getAccessToken trades an
 * authorization code for an access token and openid, then calls getPersonMessage, which fetches
 * the profile and hands its fields to WxUserInfo. The loading indicator goes up before each flow
 * starts. In the OAuth chain it stays up across both HTTP requests until the second reply arrives.
 * The only state is the view reference, which supplies URLs, params, the activity and the Volley
 * queue, and receives every outcome.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.mvp.view.IUserLoginThirdView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;
import com.welrara.facelikeapp.wxapi.HttpCallBackListener;
import com.welrara.facelikeapp.wxapi.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginThirdPresenter {
    /**
     * Used both as the source of request inputs and as the target of every callback, so each
     * response handler reaches back through it.
     */
    private IUserLoginThirdView userLoginThirdView;

    public UserLoginThirdPresenter(IUserLoginThirdView userLoginThirdView){
        this.userLoginThirdView = userLoginThirdView;
    }

    /**
     * Queues a Volley POST and returns at once. The outcome arrives later in one of the two
     * listeners, and each listener hides the loader before branching.
     */
    public void login(){
        userLoginThirdView.getBaseInterface().showLoadingView(null, null);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                userLoginThirdView.getLoginThirdPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        userLoginThirdView.getBaseInterface().hideLoadingView();
                        // The response counts as success only when the view's is201 check accepts
                        // it. Anything else goes to LoginFailed without parsing data.
                        if(userLoginThirdView.getBaseInterface().is201(response, true)){
                            // optString yields "" when "data" is missing, and Gson turns an empty
                            // string into null, so LoginSuccess can receive a null User.
                            User user = new Gson().fromJson(response.optString("data"), User.class);
                            userLoginThirdView.getBaseInterface().showToastMsgShort(response.optString("msg"));
                            userLoginThirdView.LoginSuccess(user);
                        }else{
                            userLoginThirdView.LoginFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        userLoginThirdView.getBaseInterface().hideLoadingView();
                        // A transport or HTTP error takes the same failure route as a reply
                        // rejected by is201.
                        userLoginThirdView.LoginFailed();
                    }
                },
                userLoginThirdView.getLoginThirdParams(),
                userLoginThirdView.getActivity()
        );
        userLoginThirdView.getRequestQueue().add(request);
    }

    /**
     * The code is concatenated into the query string as given, so it is not URL-encoded. The
     * loader shown here is hidden by the second request's callback on success, or by this method's
     * own catch or onError.
     */
    public void getAccessToken(String code){
        userLoginThirdView.getBaseInterface().showLoadingView(null, null);

        String getTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        HttpUtil.sendHttpRequest(getTokenUrl, new HttpCallBackListener() {
            @Override
            public void onFinish(String response) {
                try {
                    JSONObject json=new JSONObject(response);
                    // getString throws JSONException when a key is absent. An error reply lacking
                    // access_token therefore lands in the catch, which hides the loader and
                    // reports LoginFailed.
                    String access_token=json.getString("access_token");
                    String openid=json.getString("openid");
                    // Required field: throws if the response has no refresh token
                    json.getString("refresh_token");
                    // The profile request starts only after all three fields parse successfully.
                    getPersonMessage(access_token, openid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    userLoginThirdView.getBaseInterface().hideLoadingView();
                    userLoginThirdView.LoginFailed();
                }
            }
            @Override
            public void onError(Exception e) {
                userLoginThirdView.getBaseInterface().hideLoadingView();
            }
        });
    }

    /**
     * The second OAuth step, reached only from getAccessToken. It builds the profile URL from the
     * token and openid it is given.
     */
    private void getPersonMessage(String access_token, String openid){
        String getMessageUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        HttpUtil.sendHttpRequest(getMessageUrl, new HttpCallBackListener() {
            @Override
            public void onFinish(String response) {
                try {
                    // The loader is hidden before parsing, so it comes down even when a field
                    // below is missing and the catch runs.
                    userLoginThirdView.getBaseInterface().hideLoadingView();
                    JSONObject json=new JSONObject(response);
                    String nickName=json.getString("nickname");
                    // The openid forwarded to the view is read from this reply, not from the
                    // method parameter of the same name.
                    String openid=json.getString("openid");
                    // unionid is required here. A profile reply without it throws and ends in
                    // LoginFailed instead of WxUserInfo.
                    String unionid = json.getString("unionid");
                    json.optInt("sex", 0);
                    String headimgUrl = json.getString("headimgurl");
                    userLoginThirdView.WxUserInfo(openid, nickName, headimgUrl, unionid, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    userLoginThirdView.LoginFailed();
                }
            }
            @Override
            public void onError(Exception e) {
                userLoginThirdView.getBaseInterface().hideLoadingView();
            }
        });
    }

}
