/*
 * Lets the user pick one exchange option and spend face coupons on it. The balance lives in the
 * static MyWalletActivity.mTotal_coin_is as a decimal string. onResume asks UserInfoPresenter for
 * fresh user data, and initUser writes the balance both there and into tv_face_count.
 * CoinsListPresenter fills the grid, and a tap selects one option. The exchange button checks the
 * balance before DiamondsOrderPresenter sends an order carrying the selected id. On success the
 * balance is lowered locally and the success screen opens with it.
 */
package com.welrara.facelikeapp.activity.user.wallet.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.activity.user.wallet.MyWalletActivity;
import com.welrara.facelikeapp.adapter.DiamondsListAdapter;
import com.welrara.facelikeapp.bean.Coins;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.CoinsListPresenter;
import com.welrara.facelikeapp.mvp.presenter.DiamondsOrderPresenter;
import com.welrara.facelikeapp.mvp.presenter.UserInfoPresenter;
import com.welrara.facelikeapp.mvp.view.ICoinsListView;
import com.welrara.facelikeapp.mvp.view.IDiamondsOrderView;
import com.welrara.facelikeapp.mvp.view.IUserInfoView;
import com.welrara.facelikeapp.widget.GridViewWithScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_diamonds_exchange)
public class DiamondsExchangeActivity extends UserBaseActivity implements ICoinsListView, IDiamondsOrderView, IUserInfoView {

    @Override
    protected String getActivityName() {
        return getString(R.string.page_diamonds_exchange);
    }

    @ViewInject(R.id.pay_diamonds_gridview)
    private GridViewWithScrollView pay_diamonds_gridview;
    private List<Coins> conList;
    private CoinsListPresenter conCoinsListPresenter;


    private DiamondsListAdapter coinsListAdapter;
    private DiamondsOrderPresenter mDiamondsOrderPresenter;

    @ViewInject(R.id.button_diamonds_excharge)
    private Button button_diamonds_excharge;

    @ViewInject(R.id.tv_face_count)
    private TextView tv_face_count;

    /**
     * Id and coupon cost of the chosen option. Both stay 0 until a grid item is tapped.
     */
    private int mFaceId;

    private int mFace_count;
    private User userinfo;
    private UserInfoPresenter userInfoPresenter;

    @Override
    protected void initView() {
        enableSupportActionBar();
        userInfoPresenter = new UserInfoPresenter(this);
        conList = new ArrayList<>();//创建数据源
        //创建适配器
        coinsListAdapter = new DiamondsListAdapter(this, conList);
        //给GridView添加适配器
        pay_diamonds_gridview.setAdapter(coinsListAdapter);
        pay_diamonds_gridview.setFocusable(false);

        conCoinsListPresenter = new CoinsListPresenter(this);
        conCoinsListPresenter.getCoinsList();

        pay_diamonds_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Walks the whole list so that exactly one option is marked selected. For example,
                // tapping position 2 marks item 2 and clears every other flag, including any
                // earlier choice.
                for (int j = 0; j < conList.size(); j++) {
                    if (i == j) {
                        conList.get(j).setSelect(true);
                        // This is the only place in this screen that enables the button, and it
                        // runs once an option has been chosen.
                        button_diamonds_excharge.setEnabled(true);
                        mFaceId = conList.get(j).getId();
                        mFace_count = conList.get(j).getFace_count();
                    } else {
                        conList.get(j).setSelect(false);
                    }
                }
                coinsListAdapter.notifyDataSetChanged();
            }
        });
        button_diamonds_excharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order presenter is created on the first click and reused on later clicks.
                if (mDiamondsOrderPresenter == null) {
                    mDiamondsOrderPresenter = new DiamondsOrderPresenter(DiamondsExchangeActivity.this);
                }
                // The shared balance string must parse as an integer. Example: with a balance of
                // "30" and an option costing 50, the toast appears and no order is sent.
                if (Integer.parseInt(MyWalletActivity.mTotal_coin_is)<mFace_count){
                    Toast.makeText(getContext(), "脸券不足", Toast.LENGTH_SHORT).show();
                    return;
                }
                mDiamondsOrderPresenter.diamondsExchange();
            }
        });

    }
    private void initUser(User user) {
        if (user != null) {
            this.userinfo = user;
            // The fetched balance overwrites the shared static value, which both the button check
            // and diamondsOrderSuccess read.
            MyWalletActivity.mTotal_coin_is = this.userinfo.getTotal_coin_is();
            tv_face_count.setText(MyWalletActivity.mTotal_coin_is);
        }
    }
    @Override
    protected Context getContext() {
        return DiamondsExchangeActivity.this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the fetch runs in onResume, the balance is refreshed each time the screen
        // returns to the front, not only when it is first created.
        userInfoPresenter.userInfo();
    }

    @Override
    public String getCoinsListPostUrl() {
        return app.httpUrl.fl_Receivedgift_face2DiamondsList_url;
    }


    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public BaseInterface getBaseInterface() {
        return this;
    }

    @Override
    public void getCoinsListSuccess(List<Coins> conList) {
        // Copies the result into the adapter's own list so the grid redraws. A null result keeps
        // the current options.
        if (conList != null) {
            this.conList.clear();
            this.conList.addAll(conList);
            coinsListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getCoinsListFailed() {

    }

    @Override
    public Map<String, String> getDiamondsOrderParams() {
        Map<String, String> map = new HashMap<>();
        // The selected id is sent as a string: id 7 becomes "7", and with no tap it is "0".
        map.put("id", "" + mFaceId);
        return map;
    }

    @Override
    public String getDiamondsOrderPostUrl() {
        return app.httpUrl.fl_Receivedgift_face2Diamonds_url;
    }

    /**
     * Lowers the shared balance by the chosen option's cost without fetching it again. For
     * example, "120" minus 50 becomes "70". The new value is shown here and passed to
     * DiamondsExSuccessActivity under the "face" key.
     */
    @Override
    public void diamondsOrderSuccess() {
        //回调
        MyWalletActivity.mTotal_coin_is = String.valueOf(Integer.parseInt(MyWalletActivity.mTotal_coin_is) - mFace_count);
        tv_face_count.setText(MyWalletActivity.mTotal_coin_is);
        // The balance passed on is the value after the exchange.
        Intent intent = new Intent(getContext(),DiamondsExSuccessActivity.class);
        intent.putExtra("face",MyWalletActivity.mTotal_coin_is);
        startActivity(intent);
        // Finishing removes this screen. Tapping the success screen later starts a new exchange
        // screen, which fetches the balance again in onResume.
        finish();
    }

    @Override
    public void diamondsOrderFailed() {

    }

    @Override
    public Map<String, String> getUserInfoParams() {
        return null;
    }

    @Override
    public String getUserInfoPostUrl() {
        // The user info request sends no parameters, since getUserInfoParams returns null, and
        // only this URL changes per screen.
        return app.httpUrl.fl_userinfo_url;
    }

    @Override
    public void userInfoSuccess(User user) {
        initUser(user);
    }

    @Override
    public void userInfoFailed() {

    }
}
