/*
 * Shows a chat partner's profile, whose id and name arrive as intent extras, and offers a menu to
 * clear the chat log, remove the friend or report them. FriendInfoPresenter fetches the profile
 * with getUserInfoParams and passes it to bindData, which fills the text views, the avatar and
 * colour-coded tag groups. OrderDeletePresenter removes the friendship, and deleteSuccess then
 * deletes the local IM conversation. Reports are posted directly through HttpUtils from a popup
 * form. The header bar fades from transparent to opaque as the page scrolls, and the static userId
 * and mMenber_id fields are shared by every instance.
 */
package com.welrara.facelikeapp.activity.home.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lk.flowdown.widget.FlowLayout;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.BaseActivity;
import com.welrara.facelikeapp.activity.user.photowall.PhotoWallByChatActivity;
import com.welrara.facelikeapp.adapter.TagCateListAdapter;
import com.welrara.facelikeapp.bean.Friend;
import com.welrara.facelikeapp.bean.TagCate;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.FriendInfoPresenter;
import com.welrara.facelikeapp.mvp.presenter.OrderDeletePresenter;
import com.welrara.facelikeapp.mvp.view.IFriendInfoView;
import com.welrara.facelikeapp.mvp.view.IOrderDeleteView;
import com.welrara.facelikeapp.util.HttpUtils;
import com.welrara.facelikeapp.widget.ObservableScrollView;
import com.welrara.facelikeapp.widget.RoundedImageView;
import com.welrara.facelikeapp.widget.popup.CleanChatPopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天个人中心
 */
@ContentView(R.layout.activity_user_center)
public class ChatPersonCenterActivity extends BaseActivity implements IFriendInfoView, IOrderDeleteView, ObservableScrollView.ScrollViewListener {

    @ViewInject(R.id.view_head)
    private RelativeLayout view_head;
    @ViewInject(R.id.tv_title)
    private TextView comm_title_tool_bar;//标题
    @ViewInject(R.id.obscrollview)
    private ObservableScrollView scrollView;
    @ViewInject(R.id.rlayout_head)
    private RelativeLayout rlayout_head;
    @ViewInject(R.id.iamageview_bg)
    private ImageView iamageview_bg;

    @ViewInject(R.id.user_headimg)
    private RoundedImageView user_headimg;//头像
    @ViewInject(R.id.edit_sex_and_age)
    private TextView edit_sex_and_age;//性别和年龄
    @ViewInject(R.id.edit_nickname)
    private TextView edit_nickname;//昵称
    @ViewInject(R.id.edit_content)
    private TextView edit_content;//个性签名
    @ViewInject(R.id.edit_star)
    private TextView edit_star;//星座
    @ViewInject(R.id.edit_job)
    private TextView edit_job;//职业
    @ViewInject(R.id.edit_area)
    private TextView edit_area;//地区
    @ViewInject(R.id.edit_round)
    private TextView edit_round;//距离
    @ViewInject(R.id.attr_layout)
    private LinearLayout attr_layout;
    @ViewInject(R.id.image_popu)
    private ImageView image_popu;//弹框

    private FriendInfoPresenter friendInfoPresenter;
    private OrderDeletePresenter orderDeletePresenter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content view is attached, so the window
        // features and flags are applied ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep their normal status
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The extras must be read before getActivityName runs on the next line. It returns
        // nickName for the title and also sets isMyself, which the check below depends on.
        nickName = getIntent().getStringExtra("name");
        userId = getIntent().getStringExtra("menber_id");
        comm_title_tool_bar.setText(getActivityName());
        friendInfoPresenter = new FriendInfoPresenter(this);
        // The presenter reads userId through getUserInfoParams, so userId has to be set before
        // this request starts.
        friendInfoPresenter.userInfo();
        if (isMyself) {
            image_popu.setVisibility(View.GONE);
        }
        image_popu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The menu popup is built on the first tap and reused. Clearing the log only
                // closes it, removing a friend creates the delete presenter once and fires it, and
                // reporting swaps the menu for a form.
                if (cleanChatPopup == null) {
                    cleanChatPopup = new CleanChatPopup(getActivity(), new CleanChatPopup.OnItemClickListener() {
                        @Override
                        public void cleanChatLog() {
                            cleanChatPopup.dismiss();

                        }

                        @Override
                        public void cancelFriend() {
                            if (orderDeletePresenter == null)
                                orderDeletePresenter = new OrderDeletePresenter(ChatPersonCenterActivity.this);
                            orderDeletePresenter.delete();

                            cleanChatPopup.dismiss();
                        }

                        @Override
                        public void reportFriend() {
                            cleanChatPopup.dismiss();
                            View contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_editor_report, null);
                            // A new focusable report form replaces mWindow each time, centred and
                            // anchored to the window of the menu icon; setReportFriend later
                            // dismisses whichever form is current.
                            mWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//创建PopupWindow对象，指定宽度和高度
                            mWindow.setFocusable(true);//设置PopupWindow可获得焦点
                            mWindow.showAtLocation(v, Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
                            mEtReportContent = (EditText) contentView.findViewById(R.id.et_report_content);
                            Button btnReport = (Button) contentView.findViewById(R.id.btn_report);
                            btnReport.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mReportContent = mEtReportContent.getText().toString().trim();
                                    setReportFriend();
                                }
                            });
                        }
                    });
                }
                cleanChatPopup.showAsDropDown(v, 20, -20);
                // The clear-log entry is disabled every time the menu is shown.
                cleanChatPopup.setCleanChatEnable(false);
            }
        });
        // The header starts fully transparent, in the same colour that onScrollChanged later fades
        // in.
        view_head.setBackgroundColor(Color.argb(0, 253, 169, 2));
        iamageview_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Records the header height after layout and only then attaches the scroll
                // listener, so no scroll event scales alpha against an unmeasured height of 0.
                rlayout_head.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // 在这里可以进行获取
                height = rlayout_head.getHeight();
                rlayout_head.getWidth();
                scrollView.setScrollViewListener(ChatPersonCenterActivity.this);
            }
        });
        iamageview_bg.setOnClickListener(new View.OnClickListener() {//聊天背景
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ChatPersonCenterActivity.this, PhotoWallByChatActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Header height in pixels, measured after layout; the scroll range over which the header fades
     * in.
     */
    private int height;
    private PopupWindow mWindow;
    private String mReportContent;
    private EditText mEtReportContent;

    /**
     * Posts a report with type 3 for userId, sending the trimmed form text together with the
     * device id and login token.
     */
    private void setReportFriend() {
        Map<String, String> params = new HashMap<>();
        params.put("deviceid", app.getDeviceid());
        params.put("token", app.getLoginUser().getToken());
        params.put("menber_id", userId);
        params.put("type", "3");
        params.put("content", mReportContent);
        HttpUtils.doPost(app.httpUrl.fl_Friends_report_url, params, new HttpUtils.HttpResponse<String>(String.class) {
            @Override
            public void onSuccess(final String s) {
                // Both callbacks move to the UI thread with runOnUiThread before touching the
                // popup or showing a toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int status = jsonObject.getInt("status");
                            // Only status 1 closes the form, while the server's msg is toasted
                            // either way; a malformed response is only logged, and the form stays
                            // open.
                            if (status == 1) {
                                mWindow.dismiss();
                            }
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // userId is static, so opening another instance of this screen overwrites it; re-reading
        // the extra on resume restores this screen's member before later requests use it.
        userId = getIntent().getStringExtra("menber_id");
    }

    private CleanChatPopup cleanChatPopup;

    @OnClick(R.id.common_left_btn)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.common_left_btn:
                this.finish();
                break;
        }

    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // fade the header in while scrolling through its height
        if (y <= height) {
            // Alpha grows linearly with scroll: height 400 and y 200 give 255 × 0.5 = 127. Past
            // the header height the colour is set fully opaque.
            float scale = (float) y / height;
            float alpha = (255 * scale);
            view_head.setBackgroundColor(Color.argb((int) alpha, 253, 169, 2));
        } else {
            view_head.setBackgroundColor(Color.argb(255, 253, 169, 2));
        }

    }

    public static int mMenber_id;

    /**
     * A null profile blanks every text field but leaves the avatar and the tag groups as they
     * were.
     */
    private void bindData(Friend data) {
        if (data != null) {
            // Stored in a static field, so other classes can read it without a reference to this
            // activity.
            mMenber_id = data.getFriend_id();
            edit_nickname.setText(data.getNickname());

            // Sex 1 maps to ♂, 2 to ♀ and anything else to an empty string; sex 2 and age 25
            // display as "♀ 25".
            String sex = "";
            if (data.getSex() == 1) {
                sex = "♂";
            } else if (data.getSex() == 2) {
                sex = "♀";
            }
            edit_sex_and_age.setText(sex + " " + data.getAge());
            edit_content.setText(data.getContent());
            edit_star.setText(data.getConstellation());
            edit_job.setText(data.getJob_name());
            edit_area.setText(data.getRegions());
            edit_round.setText(data.getDistance());
            ImageLoaders.loadImage(data.getHeadimgurl(), user_headimg, R.drawable.default_image, R.drawable.default_image, this);
            if (data.getTab() != null)
                setData(data.getTab());
        } else {
            edit_nickname.setText("");
            edit_sex_and_age.setText("");
            edit_content.setText("");
            edit_star.setText("");
            edit_job.setText("");
            edit_area.setText("");
            edit_round.setText("");
        }
    }

    /**
     * Nine background colours, paired by index with the nine text colours below, so both arrays
     * must keep the same length and order.
     */
    private int[] color_bg = new int[]{
            R.color.tag_color_one,
            R.color.tag_color_two,
            R.color.tag_color_three,
            R.color.tag_color_four,
            R.color.tag_color_five,
            R.color.tag_color_six,
            R.color.tag_color_seven,
            R.color.tag_color_eight,
            R.color.tag_color_night
    };
    private int[] color_text = new int[]{
            R.color.tag_color_one_text,
            R.color.tag_color_two_text,
            R.color.tag_color_three_text,
            R.color.tag_color_four_text,
            R.color.tag_color_five_text,
            R.color.tag_color_six_text,
            R.color.tag_color_seven_text,
            R.color.tag_color_eight_text,
            R.color.tag_color_night_text
    };

    /**
     * Rebuilds the tag groups from scratch and gives each category the next colour pair, wrapping
     * after the ninth, so the tenth category reuses index 0.
     */
    public void setData(List<TagCate> l) {
        attr_layout.removeAllViews();
        int i = 0;
        for (TagCate tagCate : l) {
            tagCate.setBgColor(color_bg[i]);
            tagCate.setTxtClolor(color_text[i]);
            attr_layout.addView(createItem(tagCate));
            i++;
            if (i == color_bg.length)
                i = 0;
        }
    }

    private View createItem(TagCate ct) {

        // The category title always uses the seventh text colour; the assigned pair reaches only
        // the child tags, through TagCateListAdapter.
        View view = View.inflate(getContext(), R.layout.item_tag_cate_view, null);
        TextView textView = (TextView) view.findViewById(R.id.text_catename);
        LinearLayout viewadd = (LinearLayout) view.findViewById(R.id.view_tag_add);
        textView.setTextColor(getContext().getResources().getColor(R.color.tag_color_seven_text));
        FlowLayout flowLayout = (FlowLayout) view.findViewById(R.id.flowLayout_values);
        textView.setText(ct.getCatename());
        viewadd.setTag(ct);
        viewadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        flowLayout.setAdapter(new TagCateListAdapter(getContext(), ct.getBgColor(), ct.getTxtClolor(), ct.get_child()));
        return view;
    }


    public static String userId;

    private String nickName;

    private boolean isMyself = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return refetches the profile; any other result leaves the shown data as
        // it is.
        if (resultCode == Activity.RESULT_OK) {
            if (friendInfoPresenter != null)
                friendInfoPresenter.userInfo();
        }
    }

    @Override
    public void userInfoSuccess(Friend userInfo) {
        bindData(userInfo);
    }

    @Override
    public void userInfoFailed() {
    }


    @Override
    protected String getActivityName() {
        // Besides returning the title, this sets isMyself from the isSelf extra, which hides the
        // menu icon in initView; for another user the title is the name extra.
        isMyself = getIntent().getBooleanExtra("isSelf", false);
        if (isMyself) {
            return "个人中心";
        } else
            return nickName;
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public Map<String, String> getUserInfoParams() {
        Map<String, String> params = new HashMap<>();
        params.put("menber_id", userId);
        return params;
    }

    @Override
    public String getUserInfoPostUrl() {
        return app.httpUrl.fl_friends_information_url;
    }

    @Override
    public BaseInterface getBaseInterface() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Map<String, String> getOrderDeleteParams() {
        Map<String, String> params = new HashMap<>();
        // The friend to remove is sent under the key id, taken from the same static userId.
        params.put("id", userId);
        return params;
    }

    @Override
    public String getOrderDeletePostUrl() {
        return app.httpUrl.fl_delete_friend_url;
    }

    @Override
    public void deleteSuccess() {
        // After the server confirms, the local C2C conversation with peer "m" plus the member id
        // is deleted, the same peer form the admire list uses for its greeting.
        TIMManagerExt.getInstance().deleteConversation(TIMConversationType.C2C, "m" + userId);
    }

    @Override
    public void deleteFailed() {

    }

    @Override
    protected Context getContext() {
        return this;
    }
}
