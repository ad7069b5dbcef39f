/*
 * Generic list loader for any view implementing IGetListView<T>, which supplies the URL,
 * parameters, activity and queue, while the caller supplies the Gson Type for the element list.
 * The response is parsed from either data.list or a bare data array. The result goes to
 * getListSuccess along with a flag the caller passed in.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welrara.facelikeapp.mvp.view.IGetListView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取列表 - 用来获取 各种各样的列表 ( 但是android 中都是同一个操作过程 )
 *
 */
public class GetListPresenter<T> {

    private IGetListView<T> listView;


    public GetListPresenter(IGetListView<T> listView) {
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
        // No loading view is shown before queuing, though both listeners hide it.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, listView.getListPostUrl() , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The outer try catches any exception from parsing or the view callbacks and only
                // prints its stack trace. In that case neither getListSuccess nor getListFailed is
                // reached.
                try
                {
                    listView.getBaseInterface().hideLoadingView();
                    if(listView.getBaseInterface().is201(response, true)){
                        List<T> codeList;
                        // If data is not an object, optJSONObject returns null and the resulting
                        // NullPointerException moves parsing to the catch, which reads data as an
                        // array. If that also throws, the outer catch absorbs it.
                        try
                        {
                             // data 为对象时取其中的 list
                             codeList = new Gson().fromJson(response.optJSONObject("data").optString("list", null),type);
                        }catch (Exception e)
                        {
                            // data 直接为数组
                            codeList = new Gson().fromJson(response.optJSONArray("data").toString(),type);
                        }
                        listView.getListSuccess(codeList, isExflag);

                    }else{
                        listView.getListFailed();
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listView.getBaseInterface().hideLoadingView();
                listView.getListFailed();
            }
        } , listView.getListParams() , listView.getActivity());
        listView.getRequestQueue().add(request);
    }
}
