/*
 * Shows the profile of a member picked in the nearby-people list and lets the viewer unfriend or
 * report them. The nickname and id come from NearFriendListActivity's static fields. The id is
 * kept in the static userId, which feeds the profile request, the delete request, the report post
 * and the chat conversation id. FriendInfoPresenter loads the profile through the IFriendInfoView
 * callbacks here, and userInfoSuccess hands the Friend to bindData, which fills the text views,
 * the avatar and the interest tags. A popup menu behind image_popu starts unfriending through
 * OrderDeletePresenter or opens a report form. The header bar fades from transparent to opaque as
 * the page scrolls.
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
import com.welrara.facelikeapp.activity.home.nearby.NearFriendListActivity;
import com.welrara.facelikeapp.activity.user.photowall.PhotoWallByNearActivity;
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

/**
 * 个人中心
 */
@ContentView(R.layout.activity_user_center)
public class NearbyPersonCenterActivity extends BaseActivity implements IFriendInfoView, IOrderDeleteView, ObservableScrollView.ScrollViewListener {
    private CleanChatPopup cleanChatPopup;
    @ViewInject(R.id.obscrollview)
    private ObservableScrollView scrollView;
    @ViewInject(R.id.attr_layout)
    private LinearLayout attr_layout;
    @ViewInject(R.id.view_head)
    private RelativeLayout view_head;
    @ViewInject(R.id.tv_title)
    private TextView comm_title_tool_bar;
    @ViewInject(R.id.iamageview_bg)
    private ImageView iamageview_bg;
    @ViewInject(R.id.user_headimg)
    private RoundedImageView user_headimg;
    @ViewInject(R.id.edit_nickname)
    private TextView edit_nickname;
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
    @ViewInject(R.id.rlayout_head)
    private RelativeLayout rlayout_head;
    @ViewInject(R.id.image_popu)
    private ImageView image_popu;
    private PopupWindow mWindow;

    private FriendInfoPresenter friendInfoPresenter;
    private OrderDeletePresenter orderDeletePresenter = null;
    private boolean isMyself = false;
    private int height;
    private String nickName;
    public static String userId;
    public static int mMenber_id;
    private EditText mEtReportContent;
    private String mReportContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //窗口全屏显示  去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //窗口全屏显示  去除系统状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // FLAG_TRANSLUCENT_STATUS only exists from KitKat on, so older devices get just the
        // full-screen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Window features and flags have to be requested before any content is added to the
        // window, so these calls come before super.onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Both values are read from static fields of the list screen, so they reflect whichever
        // member was chosen there last.
        nickName = NearFriendListActivity.mNickname;
        userId = String.valueOf(NearFriendListActivity.mMenber_id);
        // getActivityName also sets isMyself, so this call has to stay ahead of the isMyself check
        // below or the menu button would never be hidden.
        comm_title_tool_bar.setText(getActivityName());

        friendInfoPresenter = new FriendInfoPresenter(this);
        // The presenter gets its request data from this activity through getUserInfoParams and
        // getUserInfoPostUrl, and the result reaches userInfoSuccess or userInfoFailed.
        friendInfoPresenter.userInfo();

        if (isMyself) {
            image_popu.setVisibility(View.GONE);
        }
        image_popu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The menu popup is built on the first tap and then reused, so its listener keeps
                // the view v captured on that first tap.
                if (cleanChatPopup == null) {
                    cleanChatPopup = new CleanChatPopup(getActivity(), new CleanChatPopup.OnItemClickListener() {
                        @Override
                        public void cleanChatLog() {
                            // Clearing the chat log only closes the menu here, and that entry is
                            // disabled each time the menu is shown.
                            cleanChatPopup.dismiss();
                        }

                        @Override
                        public void cancelFriend() {
                            // The delete presenter is also created lazily on first use. Its
                            // parameters come from getOrderDeleteParams, and on success
                            // deleteSuccess removes the chat conversation.
                            if (orderDeletePresenter == null) {
                                orderDeletePresenter = new OrderDeletePresenter(NearbyPersonCenterActivity.this);
                            }
                            orderDeletePresenter.delete();
                            cleanChatPopup.dismiss();
                        }

                        @Override
                        public void reportFriend() {
                            cleanChatPopup.dismiss();
                            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // Each report tap inflates a new form and replaces mWindow, so
                            // setReportFriend always dismisses the most recent form.
                            View view = inflater.inflate(R.layout.dialog_editor_report, null);
                            // 实例化一个PopupWindow对象
                            mWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            //显示PopupWindow
                            mWindow.setFocusable(true);
                            // Centred in the window with no offset; v is only the anchor that
                            // supplies the window token. Focusable is set first so the EditText
                            // can take keyboard input.
                            mWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                            mEtReportContent = (EditText) view.findViewById(R.id.et_report_content);
                            Button btn_report = (Button) view.findViewById(R.id.btn_report);
                            btn_report.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The trimmed text goes into a field because setReportFriend
                                    // reads mReportContent rather than taking a parameter; an
                                    // empty form is still posted with empty content.
                                    mReportContent = mEtReportContent.getText().toString().trim();
                                    setReportFriend();
                                }
                            });
                        }
                    });
                }
                // Shown below the menu button, shifted 20 px right and 20 px up.
                cleanChatPopup.showAsDropDown(v, 20, -20);
                cleanChatPopup.setCleanChatEnable(false);
            }
        });

        // The header starts fully transparent, in the same colour that onScrollChanged later fades
        // in.
        view_head.setBackgroundColor(Color.argb(0, 253, 169, 2));
        ViewTreeObserver vto = iamageview_bg.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the height is measured only once, after the first
                // layout pass, when getHeight no longer returns 0.
                rlayout_head.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = rlayout_head.getHeight();
                int width = rlayout_head.getWidth();
                // The scroll listener is attached only after height is known, so onScrollChanged
                // never divides by an unmeasured height of 0.
                scrollView.setScrollViewListener(NearbyPersonCenterActivity.this);
            }
        });

        //相册图片
        iamageview_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NearbyPersonCenterActivity.this, PhotoWallByNearActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 举报好友
     */
    private void setReportFriend() {
        // Report request: the device id and login token identify the reporter, menber_id is the
        // reported member and type is sent as the fixed value "3".
        Map<String, String> params = new HashMap<>();
        params.put("deviceid", app.getDeviceid());
        params.put("token", app.getLoginUser().getToken());
        params.put("menber_id", userId);
        params.put("type", "3");
        params.put("content", mReportContent);

        HttpUtils.doPost(app.httpUrl.fl_Friends_report_url, params,
                new HttpUtils.HttpResponse<String>(String.class) {
                    @Override
                    public void onSuccess(final String string) {
                        // The Toast and the form dismissal touch views, so both callbacks post
                        // their work to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(string);
                                    // Only status 1 closes the form; any other status leaves it
                                    // open with the typed text so the user can send again. The
                                    // server's msg is shown in both cases.
                                    if (jsonObject.getInt("status") == 1) {
                                        mWindow.dismiss();
                                    }
                                    String msg = jsonObject.getString("msg");
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    // A reply without "status" or "msg" lands here, so no Toast is
                                    // shown. If status was 1 the form is already closed by then.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final String e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), e, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }

    @OnClick(R.id.title_back)
    public void onViewClick(View view) {
        finish();
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Header alpha grows linearly with scroll. For example, height 400 and y 100 give scale
        // 0.25 and alpha 63. Past the header height the colour is set fully opaque.
        if (y <= height) {
            // At y equal to height the scale is 1 and alpha is 255, the same colour as the else
            // branch, so the fade has no jump at the boundary.
            float scale = (float) y / height;
            float alpha = 255 * scale;
            view_head.setBackgroundColor(Color.argb((int) alpha, 253, 169, 2));
        } else {
            view_head.setBackgroundColor(Color.argb(255, 253, 169, 2));
        }
    }

    //填充个人资料
    private void bindData(Friend friend) {
        if (friend != null) {
            // Kept in a static field so it can be read outside this instance.
            mMenber_id = friend.getFriend_id();
            edit_nickname.setText(friend.getNickname());
            String sex = "";
            // Sex code 1 maps to ♂ and 2 to ♀. Any other value leaves an empty symbol, so an age
            // of 25 shows as " 25".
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

            // The avatar URL is loaded into the round avatar view.
            ImageLoaders.loadImage(friend.getHeadimgurl(), user_headimg, R.drawable.default_image, R.drawable.default_image, this);

            // The tag list is rebuilt only when the profile carries tags. A null list leaves any
            // tags from an earlier load in place.
            if (friend.getTab() != null) {
                //兴趣爱好
                setData(friend.getTab());
            }

        } else {
            // A null profile clears only the text fields; the avatar and the tag views keep what
            // they last showed.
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
     * Background and text colours are parallel arrays of nine entries. Index i of one matches
     * index i of the other for the same tag.
     */
    private int[] color_bg = {
            R.color.tag_color_one,
            R.color.tag_color_two,
            R.color.tag_color_three,
            R.color.tag_color_four,
            R.color.tag_color_five,
            R.color.tag_color_six,
            R.color.tag_color_seven,
            R.color.tag_color_eight,
            R.color.tag_color_night,
    };

    private int[] color_text = {
            R.color.tag_color_one_text,
            R.color.tag_color_two_text,
            R.color.tag_color_three_text,
            R.color.tag_color_four_text,
            R.color.tag_color_five_text,
            R.color.tag_color_six_text,
            R.color.tag_color_seven_text,
            R.color.tag_color_eight_text,
            R.color.tag_color_night_text,
    };

    /**
     * 设置数据
     */
    public void setData(List<TagCate> AddUserTabList) {
        // Old tag rows are removed first, so a profile reload replaces the rows instead of adding
        // to them.
        attr_layout.removeAllViews();

        int counter = 0;
        for (TagCate tagCate : AddUserTabList) {
            // Colours go round in a cycle: the tenth category (counter 9) wraps back to counter 0
            // and gets the first pair again. The wrap uses color_bg.length, so color_text must be
            // at least as long.
            tagCate.setBgColor(color_bg[counter]);
            tagCate.setTxtClolor(color_text[counter]);
            attr_layout.addView(createItem(tagCate));
            counter++;
            if (counter == color_bg.length) {
                counter = 0;
            }
        }
    }

    /**
     * 创建新Item
     */
    private View createItem(TagCate tagCate) {
        // Inflated without a parent, so the row's own layout params are applied only when setData
        // adds it to attr_layout.
        View view = View.inflate(getContext(), R.layout.item_tag_cate_view, null);
        TextView key;
        LinearLayout view_tag_add;
        key = (TextView) view.findViewById(R.id.text_catename);
        view_tag_add = (LinearLayout) view.findViewById(R.id.view_tag_add);
        // Category names always use the seventh text colour; only the value chips below use the
        // per-category colours that setData assigned.
        key.setTextColor(getContext().getResources().getColor(R.color.tag_color_seven_text));
        FlowLayout flowLayout_values = (FlowLayout) view.findViewById(R.id.flowLayout_values);
        key.setText(tagCate.getCatename());
        // The TagCate is stored on the row so a click handler can get it back from the view.
        view_tag_add.setTag(tagCate);
        view_tag_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The FlowLayout lays out the category's child tags, each coloured through the adapter
        // with the colours stored on tagCate.
        flowLayout_values.setAdapter(new TagCateListAdapter(getContext(), tagCate.getBgColor(), tagCate.getTxtClolor(), tagCate.get_child()));
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Any screen that returns OK makes the profile reload, and the
        // null check covers a result that arrives before initView has made the presenter.
        if (resultCode == -1) {
            if (friendInfoPresenter != null)
                friendInfoPresenter.userInfo();
        }
    }

    @Override
    protected String getActivityName() {
        // This getter has a side effect: when userId is the signed-in user's id it also sets
        // isMyself.
        if (userId != null && userId.equals("" + app.getLoginUser().getMenber_id())) {
            isMyself = true;
            return "个人中心";
        }
        return this.nickName;
    }

    @Override
    public BaseInterface getBaseInterface() {
        return this;
    }

    @Override
    public RequestQueue getRequestQueue() {
        // mRequestQueue is inherited, and the presenters send their requests on this queue.
        return mRequestQueue;
    }

    @Override
    public Map<String, String> getUserInfoParams() {
        // The profile request carries only the member id, with no device id or token, unlike the
        // report post.
        Map<String, String> params = new HashMap<>();
        params.put("menber_id", userId);
        return params;
    }

    @Override
    public String getUserInfoPostUrl() {
        return app.httpUrl.fl_friends_information_url;
    }

    @Override
    public void userInfoSuccess(Friend user) {
        bindData(user);
    }

    @Override
    public void userInfoFailed() {

    }

    @Override
    public Map<String, String> getOrderDeleteParams() {
        Map<String, String> params = new HashMap<>();
        // The delete endpoint takes the member id under the key "id", not "menber_id".
        params.put("id", userId);
        return params;
    }

    @Override
    public String getOrderDeletePostUrl() {
        return app.httpUrl.fl_delete_friend_url;
    }

    @Override
    public void deleteSuccess() {
        // The one-to-one IM conversation is named by putting "m" before the member id, so userId
        // "42" deletes conversation "m42".
        TIMManagerExt.getInstance().deleteConversation(TIMConversationType.C2C, "m" + userId);
    }

    @Override
    public void deleteFailed() {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected Context getContext() {
        // createItem uses this context to inflate tag rows and look up colour resources.
        return this;
    }
}
