/*
 * Generic list loader for views implementing IGetListView2<T>, following the same steps as
 * GetListPresenter but calling the 2-suffixed URL, parameter and callback methods. Only data.list
 * is parsed, with no fallback for a bare data array and no try/catch around parsing.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welrara.facelikeapp.mvp.view.IGetListView2;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取列表 - 用来获取 各种各样的列表 ( 但是android 中都是同一个操作过程 )
 *
 */
public class GetListPresenter2<T> {

    private IGetListView2<T> listView;


    public GetListPresenter2(IGetListView2<T> listView) {
        this.listView = listView;
    }

    /**
     * Overload that passes false for isExflag.
     */
    public void getListData(final Type type)
    {
        getListData(type , false);
    }
    /*
        获取列表
     */
    public void getListData(final Type type, final boolean isExflag) {
        // No loading view is shown here, yet both listeners hide it.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, listView.getListPostUrl2() , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listView.getBaseInterface().hideLoadingView();
                if(listView.getBaseInterface().is201(response, true)){
                    List<T> codeList;
                    JSONObject object = response.optJSONObject("data");
                    // 获取列表
                    codeList = new Gson().fromJson(object.optString("list", null),type);
                    // data must be a JSON object. A missing list gives a null string, which Gson
                    // turns into a null list, and that list is passed to getListSuccess2 along
                    // with isExflag.
                    listView.getListSuccess2(codeList, isExflag);

                }else{
                    listView.getListFailed2();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listView.getBaseInterface().hideLoadingView();
                listView.getListFailed2();
            }
        } , listView.getListParams2() , listView.getActivity());
        listView.getRequestQueue().add(request);
    }
}
