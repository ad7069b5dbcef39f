/*
 * Shows the detail of one red packet whose id arrives as an Intent extra, and links onward to the
 * packet record list and the balance screen. initView styles the toolbar, wires three buttons,
 * shows a loading view and starts a RedPecketPresenter built on this activity. The activity acts
 * as that presenter's view: getIRedPecketPostUrl and getIRedPecketParams describe the request, and
 * getSuccess or getFailed take its outcome. On success the sender's name, avatar, message and
 * amount are filled in, and the balance button is revealed only when the receiver's nickname
 * equals the logged-in user's.
 */
package com.welrara.facelikeapp.activity.home.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.BaseActivity;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.RedPecketPresenter;
import com.welrara.facelikeapp.mvp.view.IRedPecketView;
import com.welrara.facelikeapp.util.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_red_packet_info)
public class RedPacketInfoActivity extends BaseActivity implements IRedPecketView {
    /**
     * Extra key read by getIRedPecketParams; newIntent writes the same text as a literal, so both
     * must stay equal for the id to arrive.
     */
    public static String ID = "id";
    @ViewInject(R.id.title_right)
    private TextView title_text;
    /**
     * Nothing in this class hides this button; getSuccess only ever makes it visible, when the
     * logged-in user is the receiver.
     */
    @ViewInject(R.id.btn_balance)
    private View btn_balance;


    /**
     * Starts this screen for the packet with the given id; the id is stored as a string and passed
     * to the server as it is.
     */
    public static void newIntent(Context context, String id) {
        Intent intent = new Intent(context, RedPacketInfoActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        enableSupportActionBar();
        StatusBarUtils.with(this).init();
        findViewById(R.id.id_toolbar).setBackgroundColor(0xffcf3a3e);
        title_text.setText("红包记录");
        title_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(RedPacketListActivity.class);
            }
        });

        btn_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(BalanceMoneyActivity.class);
            }
        });

        // The chat button only closes this screen, returning to whatever screen started it.
        findViewById(R.id.btn_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //接口调用
        showLoadingView(null, null);
        RedPecketPresenter presenter = new RedPecketPresenter(this);
        // The presenter is created on each initView call and is not kept in a field; it reaches
        // back to this activity through the view interface for URL, parameters and results.
        presenter.getInfo(null);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }


    /**
     * Holds one packet's detail; getSuccess reads only the sender nickname and avatar, the
     * message, the price and the receiver nickname.
     */
    public class RedPacketInfo {


        private int id;
        private int order_id;
        private String message;
        private String create_time;
        private int status;

        /**
         * Unlike create_time and receive_time, which are strings, this time is held as an int.
         */
        private int update_time;
        private String send_nickname;
        private String send_headimgurl;
        private String receive_nickname;
        private String receive_headimgurl;
        private double price;
        private String receive_time;


        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }


        public int getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(int update_time) {
            this.update_time = update_time;
        }

        public String getSend_nickname() {
            return send_nickname;
        }

        public void setSend_nickname(String send_nickname) {
            this.send_nickname = send_nickname;
        }

        public String getSend_headimgurl() {
            return send_headimgurl;
        }

        public void setSend_headimgurl(String send_headimgurl) {
            this.send_headimgurl = send_headimgurl;
        }

        public String getReceive_nickname() {
            return receive_nickname;
        }

        public void setReceive_nickname(String receive_nickname) {
            this.receive_nickname = receive_nickname;
        }

        public String getReceive_headimgurl() {
            return receive_headimgurl;
        }

        public void setReceive_headimgurl(String receive_headimgurl) {
            this.receive_headimgurl = receive_headimgurl;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getReceive_time() {
            return receive_time;
        }

        public void setReceive_time(String receive_time) {
            this.receive_time = receive_time;
        }
    }

    @Override
    public Map<String, String> getIRedPecketParams() {
        Map<String, String> map = new HashMap<String, String>();
        // getStringExtra gives null if the screen was started without the extra, in which case the
        // map holds null under id.
        map.put("id", getIntent().getStringExtra(ID));
        return map;
    }

    /**
     * A failed load changes nothing on screen; the views keep their layout defaults.
     */
    @Override
    public void getFailed() {

    }

    @Override
    public String getIRedPecketPostUrl() {
        return app.httpUrl.fl_red_packets_info;
    }

    @Override
    public void getSuccess(RedPacketInfo redPacketInfo, TIMMessageExt msg) {
        ((TextView) findViewById(R.id.tv_name)).setText(redPacketInfo.getSend_nickname());
        ((TextView) findViewById(R.id.tv_message)).setText(redPacketInfo.getMessage());
        ((TextView) findViewById(R.id.tv_money)).setText(redPacketInfo.getPrice() + "");
        // The default avatar serves both as the placeholder while loading and as the image when
        // loading fails.
        ImageLoaders.loadImage(redPacketInfo.getSend_headimgurl(), (ImageView) findViewById(R.id.iv_face),
                R.drawable.default_avatar, R.drawable.default_avatar, this);
        // The null check covers a packet with no receiver nickname; the match is an exact,
        // case-sensitive comparison of nickname text.
        if (redPacketInfo.getReceive_nickname() != null
                && redPacketInfo.getReceive_nickname().equals(app.getLoginUser().getNickname())) {
            btn_balance.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected String getActivityName() {
        return "详情";
    }

    @Override
    public BaseInterface getBaseInterface() {
        return this;
    }

    @Override
    protected Context getContext() {
        return this;
    }
}
