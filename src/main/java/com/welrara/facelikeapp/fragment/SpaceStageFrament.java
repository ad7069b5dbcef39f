/*
 * Runs a card stack of posts: getSpaces fetches posts near MainActivity's coordinates and appends
 * them to the static list_data, whose index 0 is the top card shown in rv_space. Swiping a card or
 * tapping like or next removes the head of the list. A like also calls setLikes, and any removal
 * that leaves fewer than six posts fetches more. The wormhole button opens an editor dialog with
 * four photo slots, filled through a gallery pick, onActivityResult, a path lookup and Luban
 * compression into mBm1–mBm4. sendParticle then uploads those photos as Base64 with the text and a
 * location label. Ticket balances and a ticket-buying popup use the wallet endpoints, and every
 * network callback that touches views posts its work with runOnUiThread, only while getActivity()
 * is non-null.
 */
package com.welrara.facelikeapp.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.jaeger.library.StatusBarUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.home.space.ParticleLibraryActivity;
import com.welrara.facelikeapp.activity.home.space.SpaceLocationActivity;
import com.welrara.facelikeapp.activity.user.photowall.PhotoWallActivity;
import com.welrara.facelikeapp.activity.user.setting.ComplainActivity;
import com.welrara.facelikeapp.activity.user.wallet.recharge.RechargeDefualtListActivity;
import com.welrara.facelikeapp.adapter.ImagePagerAdapter;
import com.welrara.facelikeapp.adapter.SpaceRecyclerAdapter;
import com.welrara.facelikeapp.app.FaceLikeApplication;
import com.welrara.facelikeapp.bean.CoinAndTicketInfo;
import com.welrara.facelikeapp.bean.SpaceStageInfo;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.ActionPresenter;
import com.welrara.facelikeapp.mvp.presenter.UploadRegionPresenter;
import com.welrara.facelikeapp.mvp.view.IActionView;
import com.welrara.facelikeapp.mvp.view.IUploadRegionView;
import com.welrara.facelikeapp.util.HttpUtils;
import com.welrara.facelikeapp.util.ImageToBase64;
import com.welrara.facelikeapp.util.LanUtil;
import com.welrara.facelikeapp.util.cardswipelayout.CardItemTouchHelperCallback;
import com.welrara.facelikeapp.util.cardswipelayout.CardLayoutManager;
import com.welrara.facelikeapp.util.cardswipelayout.OnSwipeListener;
import com.welrara.facelikeapp.widget.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class SpaceStageFrament extends BaseFragment implements IUploadRegionView, View.OnClickListener, IActionView {

    @ViewInject(R.id.iv_face)
    private ImageView iv_face;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.iv_vip)
    private ImageView iv_vip;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_my_boat_ticket)
    private TextView tv_my_boat_ticket;
    @ViewInject(R.id.tv_like_count)
    private TextView tv_like_count;
    @ViewInject(R.id.tv_message)
    private TextView tv_message;
    @ViewInject(R.id.lv_image)
    private HorizontalListView lv_image;
    @ViewInject(R.id.vp_image)
    private ViewPager vp_image;
    @ViewInject(R.id.btn_like)
    private ImageView btn_like;
    @ViewInject(R.id.btn_report)
    private View btn_report;
    @ViewInject(R.id.rv_space)
    private RecyclerView rv_space;
    @ViewInject(R.id.btn_next)
    private ImageView btn_next;
    @ViewInject(R.id.sv_main)
    private ScrollView sv_main;
    /**
     * Static, so every instance of the fragment shares it, and so does the static action(). Index
     * 0 is the post on the top card. The adapter and the swipe callback get this same list object,
     * so removals made here or there act on one list.
     */
    private static List<SpaceStageInfo.DataBean> list_data = new ArrayList<>();
    private static UploadRegionPresenter uploadRegionPresenter;
    private SpaceStageInfo.DataBean mData;
    private int mId;
    /**
     * Ticket-buying popup built by BuyBoatTichet; onPopClickListener dismisses it after a purchase
     * or after jumping to recharge.
     */
    private PopupWindow mPopupWindow;
    /**
     * Quantity field of the buy popup; onPopClickListener writes overplus into it, and its watcher
     * parses the text back into overplus.
     */
    private EditText mEditextBuyNum;
    private String mStr;
    /**
     * Ticket count chosen in the buy popup, preset to 100. The cost in diamonds is overplus / 100
     * with integer division, so 300 costs 3.
     */
    private int overplus;
    private String mContent;
    private String img1;
    private String img2;
    private String img3;
    private String img4;
    private ImageView mIvSendParticleImg1;
    private ImageView mIvSendParticleImg2;
    private ImageView mIvSendParticleImg3;
    private ImageView mIvSendParticleImg4;
    private View mRlParticle1;
    private View mRlParticle2;
    private View mRlParticle3;
    private View mRlParticle4;
    private AlertDialog mSelectPicDialog;
    /**
     * Photo slot, 1 to 4, whose picker was opened last; displayImage puts the compressed bitmap
     * into that slot when compression finishes.
     */
    private int type;
    private Intent mPick = new Intent("android.intent.action.GET_CONTENT");
    /**
     * Bitmaps of the four photo slots, kept packed from the front. A slot's picker is shown only
     * after the slot before it is filled, and deleting a photo shifts the later ones forward.
     */
    private Bitmap mBm1;
    private Bitmap mBm2;
    private Bitmap mBm3;
    private Bitmap mBm4;
    /**
     * Editor dialog from the latest wormhole tap; sendParticle dismisses it after a successful
     * upload.
     */
    private AlertDialog mWindow;
    /**
     * Draft text kept between editor openings; the dismiss listener saves it, and starting a send
     * or a successful upload clears it.
     */
    private String lastText;
    /**
     * Set just before an upload starts, so the dismiss listener does not keep the sent text as a
     * draft. The listener resets it on every dismissal, and a failed upload resets it too.
     */
    private boolean isSend;
    /**
     * Tells the photo delete handlers whether to recycle their own bitmap. It is false during a
     * cascade, because that bitmap has just moved one slot forward and is still on screen.
     */
    private boolean isClick;
    /**
     * Label shown in the editor when no location string has been saved under the key location.
     */
    private static final String NORMAL_LOCATION = "NGC1952 5h 34.5m +22 01' 36x34' 8.4 金牛座 ";
    /**
     * Location label of the latest editor dialog. It stays null until the first editor opens,
     * which is why onActivityResult checks it.
     */
    private TextView tv_location;
    private float precision;
    private double latitude = 0.0d;
    private double longitude = 0.0d;
    /**
     * Layout position of the last swiped card, written in onSwiped.
     */
    private int position = 0;

    /**
     * Builds the card stack, wires swipe feedback and the buttons, reports the visit through
     * ActionPresenter and requests the first posts.
     */
    @Override
    protected void initView(View view) {
        enableSupportActionBar();
        startLocation();
        tv_my_boat_ticket.setText("下一条");
        // The adapter, the swipe callback and, through them, the layout manager all work on
        // list_data, so the stack on screen follows that list's order.
        rv_space.setAdapter(new SpaceRecyclerAdapter(getContext(), list_data, this));
        final CardItemTouchHelperCallback cardCallback = new CardItemTouchHelperCallback(rv_space.getAdapter(), list_data);
        final ItemTouchHelper touchHelper = new ItemTouchHelper(cardCallback);
        CardLayoutManager cardLayoutManager = new CardLayoutManager(rv_space, touchHelper);
        rv_space.setLayoutManager(cardLayoutManager);
        ((SimpleItemAnimator) rv_space.getItemAnimator()).setSupportsChangeAnimations(false);
        // Change animations are turned off and their duration set to zero, so notifyDataSetChanged
        // after a removal redraws cards in place instead of cross-fading them.
        rv_space.getItemAnimator().setChangeDuration(0);
        // Attaching the helper makes the cards draggable; the callback set below then gets swipe
        // progress and the finished swipe.
        touchHelper.attachToRecyclerView(rv_space);
        cardCallback.setOnSwipedListener(new OnSwipeListener<SpaceStageInfo.DataBean>() {
            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction) {
                // Both markers are made visible first, then the direction decides which one stays.
                // Direction 4 keeps iv_like and highlights the like button, 8 keeps iv_next and
                // highlights the next button, and 1 hides both and restores the default selectors.
                // Any other direction leaves both markers visible.
                viewHolder.itemView.findViewById(R.id.iv_like).setVisibility(View.VISIBLE);
                viewHolder.itemView.findViewById(R.id.iv_next).setVisibility(View.VISIBLE);
                switch (direction) {
                    case 1:
                        btn_like.setBackgroundResource(R.drawable.selector_like);
                        btn_next.setBackgroundResource(R.drawable.selector_next);
                        viewHolder.itemView.findViewById(R.id.iv_like).setVisibility(View.INVISIBLE);
                        viewHolder.itemView.findViewById(R.id.iv_next).setVisibility(View.INVISIBLE);
                        break;
                    case 4:
                        btn_like.setBackgroundResource(R.drawable.zan_sel);
                        btn_next.setBackgroundResource(R.drawable.next_def);
                        viewHolder.itemView.findViewById(R.id.iv_like).setVisibility(View.VISIBLE);
                        viewHolder.itemView.findViewById(R.id.iv_next).setVisibility(View.GONE);
                        break;
                    case 8:
                        btn_like.setBackgroundResource(R.drawable.zan_def);
                        btn_next.setBackgroundResource(R.drawable.next_sel);
                        viewHolder.itemView.findViewById(R.id.iv_like).setVisibility(View.GONE);
                        viewHolder.itemView.findViewById(R.id.iv_next).setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, SpaceStageInfo.DataBean data, int direction) {
                // The counter follows whichever post is now at index 0 of list_data.
                if (!list_data.isEmpty())
                    tv_like_count.setText("点赞数: " + list_data.get(0).getLike_count());
                // The button backgrounds go back to their selectors, undoing the highlight set
                // during onSwiping.
                btn_like.setBackgroundResource(R.drawable.selector_like);
                btn_next.setBackgroundResource(R.drawable.selector_next);
                position = viewHolder.getLayoutPosition();
                // Only direction 1 counts as a like and sends one for the swiped post's id; other
                // directions just move on.
                if (direction == 1) {
                    setLikes(data.getId());
                }
                // When fewer than six posts are left, more are fetched. getSpaces appends, so the
                // stack is topped up rather than replaced.
                if (list_data.size() < 6) {
                    getSpaces();
                }
            }

            @Override
            public void onSwipedClear() {
            }
        });
        // Reports entry to the screen through ActionPresenter, which is given this fragment as its
        // IActionView.
        new ActionPresenter(this).action();
        view.findViewById(R.id.btn_library).setOnClickListener(this);
        view.findViewById(R.id.iv_wormhole).setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_like.setOnClickListener(this);
        // First request for posts; each getSpaces call adds to list_data.
        getSpaces();
    }

    MainActivity.MyTouchListener myTouchListener = new MainActivity.MyTouchListener() {
        private int type = 0;
        private float startX;
        private float startY;

        @Override
        public void onTouchEvent(MotionEvent event, int currentPage) {
        }
    };
    /**
     * False from the start of a fly-off animation until 200 ms after it ends; startSpaceAnimation
     * and the like button do nothing while it is false.
     */
    private boolean isAnimationOver = true;

    /**
     * Plays the tap version of a swipe. The top card flies off sideways, to the right when b is
     * true (next) and to the left when b is false (like), while up to three cards beneath it grow
     * by one level. Nothing happens while an earlier fly-off is running, and with no children the
     * loop does not run.
     */
    private void startSpaceAnimation(boolean b) {
        if (!isAnimationOver) return;
        // The last child is treated as the top card. Its index is capped at 3, so at most four
        // cards take part.
        int lastIndex = rv_space.getChildCount() - 1;
        lastIndex = lastIndex > 3 ? 3 : lastIndex;
        for (int i = lastIndex; i >= 0; i--) {
            final View childAt = rv_space.getChildAt(i);
            if (childAt == null) continue;
            // Cards below the top move up one level. For i = 2 under a top card at 3, fromLevel is
            // 1 and toLevel is 0, so the card scales from 0.9 to 1.0 and its x offset moves from
            // width/28 to 0. The math is int, so a 700 px width gives 700*1/14/2 = 25 px.
            if (i < lastIndex) {
                AnimationSet animationSet = new AnimationSet(true);
                int fromLevel = 3 - i;
                int toLevel = fromLevel - 1;
                TranslateAnimation translateAnimation = new TranslateAnimation(childAt.getMeasuredWidth() * fromLevel / 14 / 2,
                        childAt.getMeasuredWidth() * toLevel / 14 / 2, 0f, childAt.getMeasuredHeight() / 14);
                translateAnimation.setDuration(500);
                float fromScale = 1.0f - fromLevel * 0.1f;
                float toScale = 1.0f - toLevel * 0.1f;
                ScaleAnimation scaleAnimation = new ScaleAnimation(fromScale, toScale, fromScale, toScale);
                scaleAnimation.setDuration(500);
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(scaleAnimation);
                animationSet.setFillAfter(true);
                // View scale is reset to 1 so the animation's own scale is not combined with a
                // scale already set on the view.
                childAt.setScaleX(1);
                childAt.setScaleY(1);
                childAt.startAnimation(animationSet);
            } else {
                // The top card slides one full screen width, +width for b true and -width for
                // false. Fill-after keeps it off screen until onAnimationEnd removes it.
                TranslateAnimation translateAnimation = new TranslateAnimation(0f, LanUtil.getScreenWidth(getActivity()) * (b ? 1 : -1), 0f, 0f);
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The lock is taken when the animation actually starts, not when the
                        // method is called.
                        isAnimationOver = false;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removes the head both from the data and from the RecyclerView's
                        // children, refills below six posts, then refreshes the adapter so the
                        // remaining cards move into their new places.
                        list_data.remove(0);
                        rv_space.removeView(childAt);
                        if (list_data.size() < 6)
                            getSpaces();
                        rv_space.getAdapter().notifyDataSetChanged();
                        // Re-enabling waits 200 ms on a separate thread, so a tap that arrives
                        // right after the adapter refresh is still ignored.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                isAnimationOver = true;
                            }
                        }).start();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                childAt.startAnimation(translateAnimation);
            }
        }
    }

    @Override
    protected String getFragmentName() {
        return getString(R.string.space_station);
    }

    /**
     * Each lazy load appends another batch of posts to list_data.
     */
    @Override
    protected void onLazyLoad() {
        getSpaces();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_space_stage;
    }

    /**
     * Endpoint for the entry action started in initView.
     */
    @Override
    public String getActionPostUrl() {
        return app.httpUrl.fl_Spaces_comeIn_url;
    }

    @Override
    public Map<String, String> getActionParams() {
        return null;
    }

    @Override
    public BaseInterface getBaseInterface() {
        return SpaceStageFrament.this;
    }

    @Override
    public void ActionFailed() {

    }

    @Override
    public void ActionSuccess(int type) {

    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("deviceid", app.getDeviceid());
        map.put("token", app.getLoginUser().getToken());
        HttpUtils.doPost(app.httpUrl.fl_Spaces_comeIn_url, map, new HttpUtils.HttpResponse<String>(String.class) {
            @Override
            public void onSuccess(String result) {
                getBoatTicket(false);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Dispatches the screen's clicks. iv_face and btn_report act on the post at index 0 and do
     * nothing when list_data is empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_library:
                ParticleLibraryActivity.newIntent(getContext());
                break;
            // Builds a new editor dialog on every tap. The draft text and any bitmaps still held
            // in mBm1–mBm4 are restored into it, so an unsent post survives closing the dialog.
            case R.id.iv_wormhole:
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.dialog_editor_particle, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setView(view);
                mWindow = builder.show();
                // A fully transparent window background lets the layout's own shape show instead
                // of the default dialog frame.
                mWindow.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                tv_location = (TextView) view.findViewById(R.id.tv_location);
                // A label chosen earlier in SpaceLocationActivity is read back from saved app data
                // under location.
                if (FaceLikeApplication.containKey("location")) {
                    tv_location.setText(FaceLikeApplication.getStringData("location"));
                } else {
                    tv_location.setText(NORMAL_LOCATION);
                }
                view.findViewById(R.id.btn_location).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Request code 8 sends the result to onActivityResult, which saves the
                        // chosen position and shows it.
                        startActivityForResult(new Intent(getContext(), SpaceLocationActivity.class), 8);
                    }
                });
                final EditText etEditorText = ((EditText) view.findViewById(R.id.et_editor_text));
                etEditorText.setText(lastText);
                // The cursor is placed after the restored draft, so typing continues at its end.
                etEditorText.setSelection(etEditorText.length());
                // Closing the dialog without sending keeps the typed text in lastText. After a
                // send, isSend is true, so the text is dropped and the flag is reset.
                mWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!isSend) {
                            lastText = etEditorText.getText().toString();
                        }
                        isSend = false;
                    }
                });
                mRlParticle1 = view.findViewById(R.id.rl_delete_particle_img1);
                mRlParticle2 = view.findViewById(R.id.rl_delete_particle_img2);
                mRlParticle3 = view.findViewById(R.id.rl_delete_particle_img3);
                mRlParticle4 = view.findViewById(R.id.rl_delete_particle_img4);
                mIvSendParticleImg1 = ((ImageView) view.findViewById(R.id.iv_send_particle_img1));
                mIvSendParticleImg2 = ((ImageView) view.findViewById(R.id.iv_send_particle_img2));
                mIvSendParticleImg3 = ((ImageView) view.findViewById(R.id.iv_send_particle_img3));
                mIvSendParticleImg4 = ((ImageView) view.findViewById(R.id.iv_send_particle_img4));
                // Each image view records its slot number in type before it opens the picker, so
                // the asynchronous result lands in the slot that was tapped.
                mIvSendParticleImg1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = 1;
                        showCameraDialog();
                    }
                });
                mIvSendParticleImg2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = 2;
                        showCameraDialog();
                    }
                });
                mIvSendParticleImg3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = 3;
                        showCameraDialog();
                    }
                });
                mIvSendParticleImg4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = 4;
                        showCameraDialog();
                    }
                });
                // Restores photos picked earlier. Each filled slot shows its bitmap and delete
                // overlay and reveals the next slot's picker, so one empty slot stays visible
                // after the last photo.
                if (mBm1 != null) {
                    mIvSendParticleImg1.setImageBitmap(mBm1);
                    mRlParticle1.setVisibility(View.VISIBLE);
                    mIvSendParticleImg2.setVisibility(View.VISIBLE);
                }
                if (mBm2 != null) {
                    mIvSendParticleImg2.setImageBitmap(mBm2);
                    mRlParticle2.setVisibility(View.VISIBLE);
                    mIvSendParticleImg3.setVisibility(View.VISIBLE);
                }
                if (mBm3 != null) {
                    mIvSendParticleImg3.setImageBitmap(mBm3);
                    mRlParticle3.setVisibility(View.VISIBLE);
                    mIvSendParticleImg4.setVisibility(View.VISIBLE);
                }
                if (mBm4 != null) {
                    mIvSendParticleImg4.setImageBitmap(mBm4);
                    mRlParticle4.setVisibility(View.VISIBLE);
                }
                // Deleting slot 1 recycles its bitmap and moves mBm2 forward. If slot 2 held a
                // photo, isClick is cleared and slot 2's delete is clicked in code, which moves
                // mBm3 forward without recycling what now sits in slot 1, and so on down the
                // slots. With photos A, B and C: A is recycled, B moves to slot 1, C to slot 2,
                // slot 3 resets and slot 4 is hidden.
                mRlParticle1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBm1.recycle();
                        mBm1 = mBm2;
                        if (mBm1 == null) {
                            mIvSendParticleImg1.setImageResource(R.drawable.report_add_pic);
                            mRlParticle1.setVisibility(View.GONE);
                            mIvSendParticleImg2.setVisibility(View.GONE);
                        } else {
                            isClick = false;
                            mIvSendParticleImg1.setImageBitmap(mBm1);
                            mRlParticle2.performClick();
                        }
                    }
                });
                // Recycles only on a direct tap (isClick true), because in a cascade mBm2 is also
                // shown in slot 1. An empty successor ends the cascade: it resets this slot, hides
                // the next picker and sets isClick back to true.
                mRlParticle2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isClick) {
                            mBm2.recycle();
                        }
                        mBm2 = null;
                        mBm2 = mBm3;
                        if (mBm2 == null) {
                            mIvSendParticleImg2.setImageResource(R.drawable.report_add_pic);
                            mRlParticle2.setVisibility(View.GONE);
                            mIvSendParticleImg3.setVisibility(View.GONE);
                            isClick = true;
                        } else {
                            isClick = false;
                            mIvSendParticleImg2.setImageBitmap(mBm2);
                            mRlParticle3.performClick();
                        }
                    }
                });
                // Same shift as slot 2, pulling mBm4 into slot 3 or ending the cascade here.
                mRlParticle3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isClick) {
                            mBm3.recycle();
                        }
                        mBm3 = mBm4;
                        if (mBm3 == null) {
                            mIvSendParticleImg3.setImageResource(R.drawable.report_add_pic);
                            mRlParticle3.setVisibility(View.GONE);
                            mIvSendParticleImg4.setVisibility(View.GONE);
                            isClick = true;
                        } else {
                            isClick = false;
                            mIvSendParticleImg3.setImageBitmap(mBm3);
                            mRlParticle4.performClick();
                        }
                    }
                });
                // The last slot has nothing to pull forward, so it always clears and resets its
                // picker. A cascade reaching it has already moved mBm4 into slot 3, which is why
                // it does not recycle in that case.
                mRlParticle4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isClick) {
                            mBm4.recycle();
                        }
                        mBm4 = null;
                        mIvSendParticleImg4.setImageResource(R.drawable.report_add_pic);
                        mRlParticle4.setVisibility(View.GONE);
                        isClick = true;

                    }
                });
                // Sending needs at least the first photo. The text may be empty, because
                // sendParticle then sends a placeholder. When both are missing, the empty-content
                // message is shown before the photo check runs.
                view.findViewById(R.id.iv_send_particle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContent = etEditorText.getText().toString().trim();
                        if (mContent.isEmpty() && mBm1 == null) {
                            showToastMsgShort("脸圈内容不能为空");
                            return;
                        }
                        if (mBm1 == null) {
                            showToastMsgShort("请添加照片");
                            return;
                        }
                        // The draft is cleared and isSend set before the dialog can close, so the
                        // dismiss listener does not keep the sent text.
                        lastText = "";
                        isSend = true;
                        showLoadingView(null, null);
                        // Base64 encoding runs off the main thread. Images are joined with ";;" in
                        // slot order, so two photos give the first encoding, then ";;", then the
                        // second, with no trailing separator. sendParticle is called from this
                        // background thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String imgUrl = "";
                                if (mBm1 != null) {
                                    imgUrl += ImageToBase64.bitmapToBase64NONseal(mBm1, true);
                                }
                                if (mBm2 != null) {
                                    imgUrl += ";;" + ImageToBase64.bitmapToBase64NONseal(mBm2, true);
                                }
                                if (mBm3 != null) {
                                    imgUrl += ";;" + ImageToBase64.bitmapToBase64NONseal(mBm3, true);
                                }
                                if (mBm4 != null) {
                                    imgUrl += ";;" + ImageToBase64.bitmapToBase64NONseal(mBm4, true);
                                }
                                sendParticle(imgUrl);
                            }
                        }).start();
                    }
                });
                break;
            // Opens the photo wall of the author of the top post.
            case R.id.iv_face:
                if (!list_data.isEmpty() && list_data.get(0) != null) {
                    Intent intent = new Intent(getContext(), PhotoWallActivity.class);
                    intent.putExtra("menber_id", list_data.get(0).getMenber_id());
                    startActivity(intent);
                }
                break;
            // Opens a complaint about the author of the top post.
            case R.id.btn_report:
                if (!list_data.isEmpty() && list_data.get(0) != null) {
                    ComplainActivity.newIntent(getContext(), 0, list_data.get(0).getMenber_id());
                }
                break;
            // A like is sent only when a post exists and no fly-off is running. The animation then
            // sends that post off to the left, or does nothing if one is still running.
            case R.id.btn_like:
                if (!list_data.isEmpty() && isAnimationOver) {
                    setLikes(list_data.get(0).getId());
                }
                startSpaceAnimation(false);
                break;
            // Skips the top post without liking it and sends it off to the right.
            case R.id.btn_next:
                startSpaceAnimation(true);
                break;
            default:
                break;
        }
    }

    /**
     * Uploads a post with the joined photo string, the text (or "..." when blank), MainActivity's
     * coordinates and the editor's location label. A reply with status 0 is handled like a network
     * failure. A reply without a readable status is only logged and takes the success path.
     */
    private void sendParticle(String imgUrl) {
        Map<String, String> map = new HashMap<>();
        map.put("deviceid", app.getDeviceid());
        map.put("token", app.getLoginUser().getToken());
        // A blank post is sent as "..." so the server always gets some content alongside the
        // photos.
        map.put("content", mContent.trim().isEmpty() ? "..." : mContent);
        map.put("photo", imgUrl);
        map.put("lng", String.valueOf(MainActivity.longitude));
        map.put("lat", String.valueOf(MainActivity.latitude));
        map.put("position", tv_location.getText().toString());
        HttpUtils.doPost(app.httpUrl.fl_Spaces_addSpaces_url, map, new HttpUtils.HttpResponse<String>(String.class) {
            @Override
            public void onSuccess(String result) {
                try {
                    if (new JSONObject(result).getInt("status") == 0) {
                        // A refused post keeps its dialog, text and photos, as a failed request does.
                        onError(result);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Refreshes ticket and coin balances; when tickets remain, this also loads more
                // posts.
                getBoatTicket(false);
                // The dialog closes, the success toast shows and all four bitmaps are recycled
                // and cleared. imgUrl is already built, so recycling here does not change what
                // was uploaded.
                Activity activity = getActivity();
                // UI cleanup is skipped once the fragment no longer has an activity.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingView();
                        try {
                            mWindow.dismiss();
                            Toast.makeText(getContext(), "发布成功", Toast.LENGTH_SHORT).show();
                            if (mBm1 != null) {
                                mBm1.recycle();
                            }
                            if (mBm2 != null) {
                                mBm2.recycle();
                            }
                            if (mBm3 != null) {
                                mBm3.recycle();
                            }
                            if (mBm4 != null) {
                                mBm4.recycle();
                            }
                            mBm1 = null;
                            mBm2 = null;
                            mBm3 = null;
                            mBm4 = null;
                            lastText = "";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(String msg) {
                // The dialog, its text and its photos stay so the post can be sent again.
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingView();
                        // Clearing isSend lets a later dismissal save the text as a draft again.
                        isSend = false;
                        showToastMsgShort("发布失败");
                    }
                });
            }
        });
    }

    /**
     * Static entry point that builds the image viewer for the post at position in the shared
     * list_data. position must be a valid index, or get throws IndexOutOfBoundsException.
     */
    public static PopupWindow action(final Activity activity, int position) {
        return getImageListPopupWindow(activity, list_data.get(position).getFile_path_list());
    }

    /**
     * Builds a full-screen popup that pages through the image paths in list, but does not show it.
     * Tapping the pager or any page dismisses it. The status bar is set to opaque black when the
     * popup is built and changed again on dismissal.
     */
    public static PopupWindow getImageListPopupWindow(final Activity activity, List<String> list) {
        View view = View.inflate(activity, R.layout.popup_image_list, null);
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_image);
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        LanUtil.setPopuwindow(popupWindow, true);
        StatusBarUtil.setColor(activity, 0xFF000000, (int) (255 * 1));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                StatusBarUtil.setColor(activity, 0xFFFFAA00, (int) (255 * 0));
            }
        });
        viewPager.setAdapter(new ImagePagerAdapter(activity, list, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        }));
        return popupWindow;
    }

    public static void Refresh() {
    }

    private void startLocation() {
    }

    /**
     * Reads the wallet, stores the ticket and coin counts on the logged-in user, and resets the
     * label. With tickets left it loads more posts. With none, it opens the buy popup only when
     * isBuy is true and the fragment is not hidden. Missing data gives a toast; network errors are
     * ignored.
     */
    private void getBoatTicket(final boolean isBuy) {
        Map<String, String> map = new HashMap<>();
        map.put("deviceid", app.getDeviceid());
        map.put("token", app.getLoginUser().getToken());
        HttpUtils.doPost(app.httpUrl.fl_Userwallet_getMyInfo_url, map, new HttpUtils.HttpResponse<CoinAndTicketInfo>(CoinAndTicketInfo.class) {
            @Override
            public void onSuccess(final CoinAndTicketInfo coinAndTicketInfo) {
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (coinAndTicketInfo.getData() != null) {
                            app.getLoginUser().setTicket(coinAndTicketInfo.getData().getTicket());
                            app.getLoginUser().setTotal_coin(coinAndTicketInfo.getData().getCoin());
                            tv_my_boat_ticket.setText("下一条");
                            if (app.getLoginUser().getTicket() > 0) {
                                getSpaces();
                            } else if (!isHidden() && isBuy)
                                BuyBoatTichet();
                        } else {
                            showToastMsgShort("没有任何数据");
                        }
                    }
                });
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Buys overplus tickets. Status 0 shows a toast. Any other status adds the tickets to the
     * local user, shows the new count on the label and displays the server's msg. A reply that
     * cannot be parsed is only logged.
     */
    private void buyBoatTicket() {
        Map<String, String> map = new HashMap<>();
        map.put("deviceid", app.getDeviceid());
        map.put("token", app.getLoginUser().getToken());
        map.put("amount", String.valueOf(overplus));
        HttpUtils.doPost(app.httpUrl.fl_Spaces_addRecharge_url, map, new HttpUtils.HttpResponse<String>(String.class) {
            @Override
            public void onSuccess(final String string) {
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(string);
                            int status = object.getInt("status");
                            if (status == 0) {
                                showToastMsgShort("购买失败，请先确保您有足够的钻石");
                            } else {
                                String msg = object.getString("msg");
                                tv_my_boat_ticket.setText("船票:" + app.getLoginUser().addTicket(overplus) + "张");
                                app.setLoginUser();
                                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Opens the buy popup centred over the ticket label with 100 tickets preset. Cost and
     * remaining diamonds are shown for that amount and recomputed by the watcher on every edit.
     */
    private void BuyBoatTichet() {
        overplus = 100;
        showToastMsgShort("您的船票不足，请先购买");
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_buy_boat_ticket, null);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LanUtil.setPopuwindow(mPopupWindow, true, getActivity().getWindow(), new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        mPopupWindow.showAtLocation(tv_my_boat_ticket, Gravity.CENTER, 0, 0);
        ImageView ivDiamondRechange = (ImageView) view.findViewById(R.id.iv_diamond_rechange);
        ivDiamondRechange.setOnClickListener(onPopClickListener);
        ImageView ivSureBuy = (ImageView) view.findViewById(R.id.iv_sure_buy);
        ivSureBuy.setOnClickListener(onPopClickListener);
        final TextView tvPayCount = (TextView) view.findViewById(R.id.tv_pay_count);
        tvPayCount.setText("共花费: " + overplus / 100 + "钻石");
        final TextView tvLeftCount = (TextView) view.findViewById(R.id.tv_left_count);
        // Remaining = total coins − overplus/100; with 500 coins and 100 tickets that is 499.
        tvLeftCount.setText("剩余: " + (app.getLoginUser().getTotal_coin() - overplus / 100) + "钻石");
        final Button imageLess = (Button) view.findViewById(R.id.iamge_less);
        imageLess.setOnClickListener(onPopClickListener);
        Button imagePlus = (Button) view.findViewById(R.id.iamge_plus);
        imagePlus.setOnClickListener(onPopClickListener);
        mEditextBuyNum = (EditText) view.findViewById(R.id.editext_buy_num);
        // The watcher is added after this setText, so the preset does not pass through it;
        // overplus already holds 100.
        mEditextBuyNum.setText("100");
        mStr = mEditextBuyNum.getText().toString().trim();
        mEditextBuyNum.setSelection(mStr.length());
        mEditextBuyNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            //原始没有用户没有输入值的时候是相当于删除代码走afterTextChanged方法
            @Override
            public void afterTextChanged(Editable s) {
                String num = s.toString();
                // Empty text or a lone minus sign counts as 0, so clearing the field gives
                // overplus 0 and a cost of 0.
                num = "".equals(num) || "-".equals(num) ? "0" : num;
                overplus = Integer.valueOf(num);
                // The minus button is disabled at 100 or below. At 200 it is enabled, and one tap
                // takes the count to 100 and disables it again.
                if (overplus <= 100) imageLess.setEnabled(false);
                else imageLess.setEnabled(true);
                tvPayCount.setText("共花费: " + overplus / 100 + "钻石");
                tvLeftCount.setText("剩余: " + (app.getLoginUser().getTotal_coin() - overplus / 100) + "钻石");
            }
        });
    }

    /**
     * Handles the buy popup's buttons. Minus and plus change overplus by 100 and write it into the
     * field, whose watcher recomputes the cost, the remainder and the minus button's state.
     */
    private View.OnClickListener onPopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iamge_less:
                    overplus = overplus - 100;
                    mEditextBuyNum.setText("" + overplus);
                    break;
                case R.id.iamge_plus:
                    overplus = overplus + 100;
                    mEditextBuyNum.setText("" + overplus);
                    break;
                case R.id.iv_diamond_rechange:
                    launchActivity(RechargeDefualtListActivity.class);
                    mPopupWindow.dismiss();
                    break;
                case R.id.iv_sure_buy:
                    // Only multiples of 100 are bought: 300 passes, while 250 shows a toast and
                    // keeps the popup open.
                    if (overplus % 100 != 0) {
                        Toast.makeText(getContext(), "船票数量只能是100的倍数", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    buyBoatTicket();
                    mPopupWindow.dismiss();
                    break;
            }
        }
    };

    /**
     * Posts mId to the report endpoint and shows the server's msg field as a toast; network errors
     * are ignored.
     */
    private void setReport() {
        Map<String, String> map = new HashMap<>();
        map.put("deviceid", app.getDeviceid());
        map.put("token", app.getLoginUser().getToken());
        map.put("id", String.valueOf(mId));
        HttpUtils.doPost(app.httpUrl.fl_Spaces_report_url, map, new HttpUtils.HttpResponse<String>(String.class) {
            @Override
            public void onSuccess(final String string) {
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(string);
                            String msg = object.getString("msg");
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Fetches posts near MainActivity's coordinates, appends them to list_data, then refreshes the
     * like counter and the adapter. A reply without data, or any network error, makes it request
     * again at once.
     */
    private void getSpaces() {
        Map<String, String> map = new HashMap<>();
        map.put("deviceid", app.getDeviceid());
        map.put("token", app.getLoginUser().getToken());
        map.put("lng", String.valueOf(MainActivity.longitude));
        map.put("lat", String.valueOf(MainActivity.latitude));
        HttpUtils.doPost(app.httpUrl.fl_Spaces_getSpaces_url, map, new HttpUtils.HttpResponse<SpaceStageInfo>(SpaceStageInfo.class) {
            @Override
            public void onSuccess(SpaceStageInfo spaceStageInfo) {
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (spaceStageInfo.getData() != null) {
                            list_data.addAll(spaceStageInfo.getData());
                            if (!list_data.isEmpty())
                                tv_like_count.setText("点赞数: " + list_data.get(0).getLike_count());
                            rv_space.getAdapter().notifyDataSetChanged();
                        } else {
                            getSpaces();
                        }
                    }
                });
            }

            @Override
            public void onError(String msg) {
                getSpaces();
            }
        });
    }

    /**
     * Sets the host window's alpha: 1.0 leaves it opaque and lower values make the whole window
     * translucent. Uses getActivity() directly, so the fragment must be attached.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Likes post id and shows the server's msg. A reply that cannot be parsed is only logged, and
     * network errors show nothing.
     */
    private void setLikes(int id) {
        Map<String, String> map = new HashMap<>();
        map.put("deviceid", app.getDeviceid());
        map.put("token", app.getLoginUser().getToken());
        map.put("id", String.valueOf(id));
        HttpUtils.doPost(app.httpUrl.fl_Spaces_likes_url, map, new HttpUtils.HttpResponse<String>(String.class) {
            @Override
            public void onSuccess(final String result) {
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(result);
                            object.getInt("status");
                            String msg = object.getString("msg");
                            showToastMsgShort(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    //定位上传参数
    @Override
    public Map<String, String> getUploadRegionParams() {
        // Coordinates come from MainActivity's static fields, the same ones getSpaces and
        // sendParticle send.
        Map<String, String> map = new HashMap<>();
        map.put("lng", "" + MainActivity.longitude);
        map.put("lat", "" + MainActivity.latitude);
        return map;
    }

    @Override
    public String getUploadRegionPostUrl() {
        return app.httpUrl.fl_user_saveRegion_url;
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * The picker dialog is built once and reused. Its first item starts the gallery intent with
     * request code 2; the second only dismisses it.
     */
    private void showCameraDialog() {
        if (mSelectPicDialog == null) {
            mSelectPicDialog = new android.app.AlertDialog.Builder(
                    getContext()).setItems(new String[]{
                    "从相册中选取", "取消"}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int which) {
                    switch (which) {
                        case 0:
                            mPick.setType("image/*");
                            startActivityForResult(mPick, 2);
                            break;
                        case 1:
                            mSelectPicDialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            }).create();
        }
        mSelectPicDialog.show();
    }

    /**
     * Compresses the picked image with Luban into the cache directory, then decodes the result
     * into the slot held in type. The loading view is shown while compression runs. The filter
     * given to Luban rejects empty paths and paths ending in .gif, and the threshold of 100 is
     * passed to ignoreBy.
     */
    private void displayImage(final String path) {
        Luban.with(getContext()).load(path).ignoreBy(100)
                .setTargetDir(getContext().getCacheDir().getAbsolutePath() + "/")
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // The check ignores case, so photo.GIF is excluded too.
                        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        showLoadingView(null, null);
                    }

                    @Override
                    public void onSuccess(File file) {
                        hideLoadingView();
                        // A result that is not a regular file counts as a failed compression.
                        if (file.isFile()) {
                            switch (type) {
                                case 1:
                                    // A slot being replaced has its old bitmap recycled first.
                                    // Filling a slot also shows its delete overlay and the next
                                    // slot's picker; slot 4 has no next picker.
                                    if (mBm1 != null) {
                                        mBm1.recycle();
                                    }
                                    mBm1 = BitmapFactory.decodeFile(file.getAbsolutePath());
                                    mIvSendParticleImg1.setImageBitmap(mBm1);
                                    mIvSendParticleImg2.setVisibility(View.VISIBLE);
                                    mRlParticle1.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    if (mBm2 != null) {
                                        mBm2.recycle();
                                    }
                                    mBm2 = BitmapFactory.decodeFile(file.getAbsolutePath());
                                    mIvSendParticleImg2.setImageBitmap(mBm2);
                                    mIvSendParticleImg3.setVisibility(View.VISIBLE);
                                    mRlParticle2.setVisibility(View.VISIBLE);
                                    break;
                                case 3:
                                    if (mBm3 != null) {
                                        mBm3.recycle();
                                    }
                                    mBm3 = BitmapFactory.decodeFile(file.getAbsolutePath());
                                    mIvSendParticleImg3.setImageBitmap(mBm3);
                                    mIvSendParticleImg4.setVisibility(View.VISIBLE);
                                    mRlParticle3.setVisibility(View.VISIBLE);
                                    break;
                                case 4:
                                    if (mBm4 != null) {
                                        mBm4.recycle();
                                    }
                                    mBm4 = BitmapFactory.decodeFile(file.getAbsolutePath());
                                    mIvSendParticleImg4.setImageBitmap(mBm4);
                                    mRlParticle4.setVisibility(View.VISIBLE);
                                    break;
                            }
                        } else {
                            showToastMsgShort("压缩图片失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToastMsgShort("压缩图片失败");
                    }
                }).launch();
    }

    /**
     * -1 is Activity.RESULT_OK, so cancelled picks change nothing. Request 2 is a gallery pick,
     * resolved to a file path in a way that depends on the API level. Request 8 is a location
     * choice: it is saved under location for later editors and shown at once if an editor has been
     * opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == -1) {
                    // From API 19 the picker may return document URIs, which need the
                    // DocumentsContract handling; earlier versions query the URI directly.
                    if (Build.VERSION.SDK_INT >= 19) {
                        handleImageOnKitKat(data);
                    } else {
                        handleImageBeforeKitKat(data);
                    }
                }
                break;
            case 8:
                if (resultCode == -1) {
                    // Saving here lets the next editor dialog open with this label instead of the
                    // default one.
                    app.saveData("location",data.getStringExtra("position"));
                    if (tv_location != null) {
                        tv_location.setText(data.getStringExtra("position"));
                    }
                }
            default:
                break;
        }
    }

    /**
     * Turns a picked URI into a file path. Media documents are looked up by numeric id, download
     * documents through the public downloads URI, content URIs by a direct query and file URIs by
     * their path. Any other URI leaves the path null, which is still passed to displayImage.
     */
    @TargetApi(19)
    private void handleImageOnKitKat(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(getContext(), uri)) {
            // 如果是document类型的Uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media document ids have the form type:number, so image:42 gives 42 and the
                // selection _id=42 against external images.
                String id = docId.split(":")[1]; // 解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Download document ids are parsed as a long and appended to the public downloads
                // URI. Ids that are not numeric leave imagePath null.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse(
                            "content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是content类型的Uri，则使用普通方式处理
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // 如果是file类型的Uri，直接获取图片路径即可
            imagePath = uri.getPath();
        }
        displayImage(imagePath);// 根据图片路径显示图片
    }

    /**
     * Before API 19 the picked URI is queried directly for its DATA column.
     */
    private void handleImageBeforeKitKat(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        imagePath = getImagePath(uri, null);
        displayImage(imagePath);
    }

    /**
     * Returns the DATA column of the first row matched by uri and selection, or null when the
     * query gives no cursor or no rows. Any cursor returned is closed before the method returns.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        // 通过Uri和selection来获取真实的图片路径
        Cursor cursor = getContext().getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
