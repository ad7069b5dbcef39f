/*
 * Sends an add-friend POST for the list item at a given position and reports the result to
 * IAddFriendView with that same position. On success it toasts the server's msg and passes the
 * is_friend value from the data object. On a rejected response or a network error it calls
 * addFriendFailed. A loading dialog is shown before the request and hidden in both listeners.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IAddFriendView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class AddFriendPresenter {

    private IAddFriendView addFriendView;

    public AddFriendPresenter(IAddFriendView addFriendView) {
        this.addFriendView = addFriendView;
    }


    /**
     * position is not sent; the listeners capture it so the view can update the right row when the
     * answer arrives, e.g. addFriend(3) ends in addFriendSuccess(3, flag) or addFriendFailed(3).
     */
    public void addFriend(final int position) {

        addFriendView.getBaseInterface().showLoadingView(null, null);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                addFriendView.getAddFriendPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        addFriendView.getBaseInterface().hideLoadingView();
                        if (addFriendView.getBaseInterface().is201(response, true)) {
                            addFriendView.getBaseInterface().showToastMsgShort(response.optString("msg"));
                            // is_friend falls back to 0 when the data object lacks that field.
                            addFriendView.addFriendSuccess(position, response.optJSONObject("data").optInt("is_friend", 0));


                        } else {
                            addFriendView.addFriendFailed(position);

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                addFriendView.getBaseInterface().hideLoadingView();
                addFriendView.addFriendFailed(position);

            }
        }, addFriendView.getAddFriendParams(), addFriendView.getActivity());


        addFriendView.getRequestQueue().add(request);
    }

}
