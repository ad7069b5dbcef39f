/*
 * Shows a member's profile page, which is the signed-in user's own page when the id matches. The
 * activity acts as the view for two presenters: one loads the member's details and passes them
 * back through userInfoSuccess to bindData, and the other removes the friendship. The static
 * userId comes from the launching intent, and every request builder here reads it. From the
 * overflow popup the user can remove the friend, which also deletes the local chat conversation,
 * or post a report over HTTP. A header bar fades in as the page scrolls.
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
import com.welrara.facelikeapp.activity.user.photowall.PhotoWallActivity;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_user_center)
public class StaggerPersonCenterActivity extends BaseActivity implements
        IFriendInfoView, IOrderDeleteView, ObservableScrollView.ScrollViewListener {
    @ViewInject(R.id.tv_title)
    private TextView comm_title_tool_bar;
    @ViewInject(R.id.iamageview_bg)
    private ImageView iamageview_bg;
    @ViewInject(R.id.user_headimg)
    private RoundedImageView user_headimg;
    @ViewInject(R.id.rlayout_head)
    private RelativeLayout rlayout_head;
    @ViewInject(R.id.edit_nickname)
    private TextView edit_nickname;
    @ViewInject(R.id.obscrollview)
    private ObservableScrollView scrollView;
    @ViewInject(R.id.view_head)
    private RelativeLayout view_head;
    @ViewInject(R.id.edit_sex_and_age)
    private TextView edit_sex_and_age;
    @ViewInject(R.id.edit_content)
    private TextView edit_content;
    @ViewInject(R.id.edit_star)
    private TextView edit_star;
    @ViewInject(R.id.edit_job)
    private TextView edit_job;
    @ViewInject(R.id.edit_area)
    private TextView edit_area;
    @ViewInject(R.id.edit_round)
    private TextView edit_round;
    private int height;
    private FriendInfoPresenter friendInfoPresenter;
    public static int mMenber_id;

    @ViewInject(R.id.attr_layout)
    private LinearLayout attr_layout;
    private OrderDeletePresenter orderDeletePresenter = null;
    @ViewInject(R.id.image_popu)
    private ImageView image_popu;
    private CleanChatPopup cleanChatPopup;
    private boolean isMyself = false;  // 是不是自己

    private String nickName;
    /**
     * 举报的相关信息
     */
    private PopupWindow mWindow;
    private EditText mEtReportContent;
    private String mReportContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only takes effect before any content view is attached, so the
        // window flags are set before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_TRANSLUCENT_STATUS only exists from API level 19, so older devices keep an opaque
        // status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        nickName = getIntent().getStringExtra("name");
        // userId must be set before userInfo() runs, because getUserInfoParams reads it to build
        // the request.
        userId = getIntent().getStringExtra("menber_id");
        // getActivityName also sets isMyself as a side effect, so this call must come before the
        // isMyself check below. Otherwise the overflow button would still show on the user's own
        // page.
        comm_title_tool_bar.setText(getActivityName());
        friendInfoPresenter = new FriendInfoPresenter(this);
        friendInfoPresenter.userInfo();

        if (isMyself) {
            image_popu.setVisibility(View.GONE);
        }

        image_popu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The popup and its listener are built on the first tap only and then reused. The
                // anonymous callbacks therefore keep the view passed to that first click.
                if (cleanChatPopup == null) {
                    cleanChatPopup = new CleanChatPopup(getActivity(),
                            new CleanChatPopup.OnItemClickListener() {
                                @Override
                                public void cleanChatLog() {  // 清理聊天记录
                                    cleanChatPopup.dismiss();
                                }

                                @Override
                                public void cancelFriend() {  // 通知后台解除关系
                                    // The delete presenter is created lazily and reused. Its
                                    // request reads getOrderDeleteParams, and on success it leads
                                    // to deleteSuccess.
                                    if (orderDeletePresenter == null) {
                                        orderDeletePresenter = new OrderDeletePresenter(StaggerPersonCenterActivity.this);
                                    }
                                    orderDeletePresenter.delete();
                                    cleanChatPopup.dismiss();
                                }

                                @Override
                                public void reportFriend() {  // 举报用户
                                    cleanChatPopup.dismiss();
                                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                    View reportLayout = inflater.inflate(R.layout.dialog_editor_report, null);
                                    // The report popup is made focusable so that its EditText can
                                    // take keyboard input. A new window is built on each report,
                                    // and mWindow keeps the latest one so setReportFriend can
                                    // dismiss it.
                                    mWindow = new PopupWindow(reportLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    mWindow.setFocusable(true);
                                    // 居中显示
                                    mWindow.showAtLocation(v,
                                            Gravity.CENTER, 0, 0);
                                    mEtReportContent = (EditText) reportLayout.findViewById(R.id.et_report_content);
                                    Button sure = (Button) reportLayout.findViewById(R.id.btn_report);
                                    sure.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The report text is trimmed before sending. An empty
                                            // entry is still posted as an empty content value.
                                            mReportContent = mEtReportContent.getText().toString().trim();
                                            setReportFriend();
                                        }
                                    });
                                }
                            });

                }
                // The offsets are in pixels, so the popup appears 20 px to the right of the button
                // and 20 px above its bottom edge.
                int xoffInPx = 20;
                int yOffInPx = -20;
                cleanChatPopup.showAsDropDown(v, xoffInPx, yOffInPx);
                cleanChatPopup.setCleanChatEnable(false);
            }
        });

        // The header starts fully transparent in the same orange that onScrollChanged fades
        // toward.
        view_head.setBackgroundColor(Color.argb(0, 253, 169, 2));
        ViewTreeObserver vto2 = iamageview_bg.getViewTreeObserver();
        // Before layout, getHeight returns 0. The head height is read once the first layout pass
        // has finished, and only then is the scroll listener attached. This keeps onScrollChanged
        // from dividing by a zero height.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the height is captured once and the scroll
                // listener is attached only once.
                rlayout_head.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                height = rlayout_head.getHeight();
                int width = rlayout_head.getWidth();
                scrollView.setScrollViewListener(StaggerPersonCenterActivity.this);
            }
        });
        iamageview_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StaggerPersonCenterActivity.this, PhotoWallActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * 请求后台举报好友
     */
    private void setReportFriend() {

        // The report request carries the device id and login token along with the reported
        // member's id. The type is fixed at "3", and the content holds the trimmed text from the
        // report form.
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", app.getDeviceid());
        params.put("token", app.getLoginUser().getToken());
        params.put("menber_id", userId);
        params.put("type", 3 + "");
        params.put("content", mReportContent);
        // The response callbacks wrap their work in runOnUiThread, so the toast and popup
        // dismissal run on the main thread whatever thread HttpUtils calls back on.
        HttpUtils.doPost(app.httpUrl.fl_Friends_report_url, params, new HttpUtils.HttpResponse<String>(String.class) {
            @Override
            public void onSuccess(String result) {
                final String string = result;
                StaggerPersonCenterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(string);
                            int status = json.getInt("status");
                            // Only status 1 closes the report window. The server's msg is toasted
                            // in every parsed case. A malformed body is only printed, with no
                            // toast and the window left open.
                            if (status == 1) {
                                mWindow.dismiss();
                            }
                            String msg = json.getString("msg");
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


            }

            // Errors are shown to the user; the report window stays open so the report can be sent again.
            @Override
            public void onError(final String error) {
                StaggerPersonCenterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // userId is static and shared by every instance of this activity. Re-reading the intent on
        // each resume restores this page's member after another profile page has overwritten it.
        userId = getIntent().getStringExtra("menber_id");
    }

    @OnClick({R.id.rl_back})
    public void onViewClick(View v) {
        this.finish();
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x,
                                int y, int oldx, int oldy) {
        // Fades the header from transparent to opaque over the head area's height. For example,
        // with height 400 and y 100, scale is 0.25 and alpha is 63. Once y passes height, the
        // colour is set fully opaque.
        if (y <= height) {
            float scale = (float) y / height;
            float alpha = (255 * scale);
            view_head.setBackgroundColor(Color.argb((int) alpha, 253, 169,
                    2));
        } else {
            view_head.setBackgroundColor(Color.argb(255, 253, 169, 2));
        }
    }

    /**
     * A null friend clears the text fields only. The avatar and the tag groups keep whatever was
     * shown before.
     */
    private void bindData(Friend friend) {
        if (friend != null) {
            // The static mMenber_id holds the last loaded friend's id for other code to read.
            mMenber_id = friend.getFriend_id();
            edit_nickname.setText(friend.getNickname());
            String sex = "";
            // Sex 1 maps to ♂ and 2 to ♀. Any other value leaves the symbol empty, so the label
            // starts with a space, as in " 25".
            if (friend.getSex() == 1) {
                sex = "♂";
            } else if (friend.getSex() == 2) {
                sex = "♀";
            }
            edit_sex_and_age.setText(sex + " " + friend.getAge());
            edit_content.setText(friend.getContent());
            edit_star.setText(friend.getConstellation());
            edit_job.setText(friend.getJob_name());
            edit_area.setText(friend.getRegions());
            edit_round.setText(friend.getDistance());
            // The head image URL is loaded into the round avatar view.
            ImageLoaders.loadImage(friend.getHeadimgurl(), user_headimg, R.drawable.default_image,
                    R.drawable.default_image, this);
            // Tag groups are rebuilt only when the friend has a tab list. A null list leaves the
            // earlier groups in place.
            if (friend.getTab() != null) {
                setData(friend.getTab());
            }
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
     * color_bg and color_text are parallel arrays of nine entries each. One index picks a matching
     * background and text colour pair.
     */
    private int[] color_bg ={R.color.tag_color_one,
            R.color.tag_color_two, R.color.tag_color_three,
            R.color.tag_color_four, R.color.tag_color_five,
            R.color.tag_color_six, R.color.tag_color_seven,
            R.color.tag_color_eight, R.color.tag_color_night};

    private int[] color_text = {R.color.tag_color_one_text,
            R.color.tag_color_two_text, R.color.tag_color_three_text,
            R.color.tag_color_four_text, R.color.tag_color_five_text,
            R.color.tag_color_six_text, R.color.tag_color_seven_text,
            R.color.tag_color_eight_text, R.color.tag_color_night_text};

    /**
     * Existing groups are removed first, so a reload after onActivityResult does not duplicate
     * them. Colours cycle by group position: with 10 groups, the tenth wraps back to index 0 and
     * shares the first group's colours.
     */
    public void setData(List<TagCate> tags) {
        attr_layout.removeAllViews();
        int i = 0;
        for (TagCate tag : tags) {
            tag.setBgColor(color_bg[i]);
            tag.setTxtClolor(color_text[i]);
            attr_layout.addView(createItem(tag));
            i++;
            if (i == color_bg.length) {
                i = 0;
            }
        }
    }

    /**
     * Inflates one tag group. Its category name always uses the same text colour, and its values
     * go into a FlowLayout whose adapter gets the group's assigned colour pair. The add area
     * stores the TagCate as its view tag, and its click listener does nothing.
     */
    private View createItem(TagCate tag) {
        View view = View.inflate(getContext(), R.layout.item_tag_cate_view, null);
        TextView catename = (TextView) view.findViewById(R.id.text_catename);
        LinearLayout view_tag_add = (LinearLayout) view.findViewById(R.id.view_tag_add);
        catename.setTextColor(getContext().getResources().getColor(
                R.color.tag_color_seven_text));
        FlowLayout flowLayout_values = (FlowLayout) view.findViewById(R.id.flowLayout_values);
        catename.setText(tag.getCatename());
        view_tag_add.setTag(tag);
        view_tag_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        TagCateListAdapter tagCateListAdapter = new TagCateListAdapter(
                getContext(), tag.getBgColor(), tag.getTxtClolor(),
                tag.get_child());
        flowLayout_values.setAdapter(tagCateListAdapter);
        return view;
    }

    public static String userId;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch tests resultCode, not requestCode, so any child activity that returns
        // RESULT_OK triggers a fresh profile load.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (friendInfoPresenter != null) {
                    friendInfoPresenter.userInfo();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected String getActivityName() {
        // The logged-in member id is turned into a string and compared with userId. For example,
        // an id of 42 and a userId of "42" count as a match. A null userId falls through to the
        // nickname from the intent, which can itself be null.
        if (null != userId && userId.equals("" + app.getLoginUser().getMenber_id())) {
            this.isMyself = true;
            return "个人中心";
        } else
            return nickName;
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * 好友基本信息用的数据
     */
    @Override
    public Map<String, String> getUserInfoParams() {
        // The profile request sends only menber_id. This works because userId was filled from the
        // intent before userInfo() was called.
        Map<String, String> params = new HashMap<String, String>();
        params.put("menber_id", userId);
        return params;
    }

    @Override
    public String getUserInfoPostUrl() {
        return app.httpUrl.fl_friends_information_url;
    }

    @Override
    public void userInfoSuccess(Friend data) {
        bindData(data);

    }

    @Override
    public void userInfoFailed() {

    }

    /**
     * 移除关系用的数据
     */
    @Override
    public Map<String, String> getOrderDeleteParams() {
        // The delete request sends the member's id under the key "id", not "menber_id".
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", userId);
        return params;
    }

    @Override
    public String getOrderDeletePostUrl() {
        return app.httpUrl.fl_delete_friend_url;
    }

    @Override
    public void deleteSuccess() {
        // After the server confirms the removal, the local one-to-one IM conversation is deleted.
        // Its peer id is "m" followed by userId, so userId "42" gives "m42".
        TIMManagerExt.getInstance().deleteConversation(TIMConversationType.C2C, "m" + userId);

    }

    @Override
    public void deleteFailed() {

    }

    /**
     * These three accessors return the activity itself, so the presenters can reach the context,
     * the activity and the base interface through the view interfaces.
     */
    @Override
    public Activity getActivity() {
        return this;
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
