/*
 * Shows merchant gifts in a pull-to-refresh grid, one page at a time, and lets the user exchange a
 * gift through a dialog. initCustomGift posts the page request through HttpUtils. Back on the UI
 * thread, it swaps in the returned list and a new adapter. Tapping an item opens a dialog with its
 * name, image and number. The dialog's buy area posts an exchange request for that one gift, and
 * on success it switches to the success text and reloads the current page. mList is shared by the
 * item click handler, the paging logic and the load callback, and curr_page decides which page
 * each request loads.
 */
package com.welrara.facelikeapp.activity.user.gift;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.adapter.GiftMerchantAdapter;
import com.welrara.facelikeapp.bean.CustomGiftInfo;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.util.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_gift_merchant)
public class GiftMerchantActivity extends UserBaseActivity implements PullToRefreshBase.OnRefreshListener2<GridView> {
    @ViewInject(R.id.gift_gridview)
    private PullToRefreshGridView gift_gridview;

    @ViewInject(R.id.emptyview)
    private View emptyview;
    /**
     * Page to request. Reloads after an exchange also use it.
     */
    private int curr_page = 1;
    /**
     * Page size sent as totle_page. A page shorter than this is treated as the last one.
     */
    private int totle_page = 15;

    /**
     * Holds only the current page. It is replaced on each successful load and is null until the
     * first one.
     */
    private List<CustomGiftInfo.DataBean.ListBean> mList;
    private GiftMerchantAdapter mGiftMerchantAdapter;

    @Override
    protected void initView() {
        enableSupportActionBar();

        // Starts the first load. The item listener set below reads mList, which is filled only
        // when that load returns.
        initCustomGift();
        gift_gridview.setEmptyView(emptyview);
        gift_gridview.setOnRefreshListener(this);
        gift_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Items with status 3 or 4 open no dialog.
                if (mList.get(position).getStatus() == 3 || mList.get(position).getStatus() == 4) {
                    return;
                }

                // The dialog is shown before getWindow, and then setContentView replaces its
                // content with the custom layout.
                final AlertDialog dlg = new AlertDialog.Builder(GiftMerchantActivity.this).create();
                dlg.show();
                Window window = dlg.getWindow();
                window.setContentView(R.layout.dialog_exchange_custom_gift);
                TextView name = (TextView) window.findViewById(R.id.txtview_gift_name);
                name.setText(mList.get(position).getGood_name());

                ImageView imageGift = (ImageView) window.findViewById(R.id.image_gift_image);
                // Without a file path, the image view keeps whatever the layout gives it.
                if (!mList.get(position).getFile_path().isEmpty()) {
                    ImageLoaders.loadImage(mList.get(position).getFile_path(), imageGift, R.drawable.default_image, R.drawable.default_image, this);
                }

                TextView price = (TextView) window.findViewById(R.id.txtview_price);
                // The item's number is shown in the price field.
                price.setText(mList.get(position).getNumber() + "");

                final TextView tv_exchange_success = (TextView) window.findViewById(R.id.tv_exchange_success);
                final LinearLayout llayout_buy = (LinearLayout) window.findViewById(R.id.llayout_buy);
                llayout_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posts a single gift id, with type 2 and gift_type 1, to the same
                        // exchange URL that the free exchange screen uses.
                        Map<String, String> map = new HashMap<>();
                        map.put("deviceid", app.getDeviceid());
                        map.put("token", app.getLoginUser().getToken());
                        map.put("gifts", mList.get(position).getId() + "");
                        map.put("type", "2");
                        map.put("gift_type", "1");

                        HttpUtils.doPost(app.httpUrl.fl_receivedgift_exchange_url, map, new HttpUtils.HttpResponse<String>(String.class) {
                            @Override
                            public void onSuccess(final String response) {
                                // View changes and toasts go through runOnUiThread so they happen
                                // on the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            int status = jsonObject.getInt("status");
                                            String msg = jsonObject.getString("msg");

                                            // Only status 1 hides the buy area and reloads the
                                            // page. The server's msg is shown as a toast for any
                                            // status.
                                            if (status == 1) {
                                                llayout_buy.setVisibility(View.GONE);
                                                tv_exchange_success.setVisibility(View.VISIBLE);
                                                initCustomGift();
                                            }
                                            Toast.makeText(GiftMerchantActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                        } catch (JSONException e) {
                                            // A response that fails to parse is only logged, so
                                            // the dialog stays as it was and no toast appears.
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(final String error) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(GiftMerchantActivity.this.getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                });

                ImageView image_close = (ImageView) window.findViewById(R.id.image_close);
                image_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
            }
        });

    }

    private void initCustomGift() {
        // The loading view and the refresh indicator are cleared in the callbacks.
        showLoadingView(null, null);
        Map<String, String> map = new HashMap<>();

        map.put("deviceid", app.getDeviceid());
        // The device id and the current login token go with every page request.
        map.put("token", app.getLoginUser().getToken());

        map.put("curr_page", String.valueOf(curr_page));
        map.put("totle_page", String.valueOf(totle_page));

        // Both success and error end the loading view and the refresh indicator on the UI thread.
        HttpUtils.doPost(app.httpUrl.fl_Receivedgift_customGift_url, map, new HttpUtils.HttpResponse<CustomGiftInfo>(CustomGiftInfo.class) {

            @Override
            public void onSuccess(final CustomGiftInfo response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingView();
                        stopRefresh();
                        // On status 1 the response replaces mList and a new adapter is set.
                        // Pages are shown one at a time, not appended.
                        if (response.getStatus() == 1) {
                            // Each new list replaces the previous page, so positions in the item
                            // listener refer to this page only.
                            mList = response.getData().getList();
                            mGiftMerchantAdapter = new GiftMerchantAdapter(GiftMerchantActivity.this, mList);
                            gift_gridview.setAdapter(mGiftMerchantAdapter);
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingView();
                        stopRefresh();
                        Toast.makeText(GiftMerchantActivity.this.getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.gift_merchant_gift);
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Pull-down always returns to the first page.
        curr_page = 1;
        initCustomGift();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // A full page moves on to the next page, and a short or missing page wraps back to page
        // one. With 15 items on page 2, the next pull-up loads page 3; with 7 items, it loads page
        // 1 again.
        if (mList == null || mList.size() < totle_page) {
            curr_page = 1;
        } else {
            curr_page++;
        }

        initCustomGift();
    }

    private void stopRefresh() {
        if (gift_gridview != null) {
            // Posted so the indicator ends after the current UI work.
            gift_gridview.post(new Runnable() {
                @Override
                public void run() {
                    gift_gridview.onRefreshComplete();
                }
            });
        }
    }
}
