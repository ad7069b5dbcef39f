/*
 * One-to-one chat screen: it opens the IM conversation with the friend named in the intent extras,
 * shows its history in list_main through ChatListAdapter, and sends text, image, voice, gift and
 * red-packet messages. Every send path adds one element to the shared allMessage and then calls
 * sendMessage, which queues the message in unsentMessages while conversation is still null and
 * sends it directly otherwise. chatLogin retries until it succeeds, then fills in conversation,
 * flushes the queue in order and calls refresh. Voice playback shares one MediaPlayer with a timer
 * Runnable that posts to handler to animate the speaker icon. A background loop keeps posting
 * redraw requests for emoji rows until onDestroy sets chatClosed.
 */
package com.welrara.facelikeapp.activity.home.message;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nanchen.compresshelper.CompressHelper;
import com.nanchen.compresshelper.FileUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.conversation.ProgressInfo;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.BaseActivity;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.home.pay.RedPacketActivity;
import com.welrara.facelikeapp.activity.home.pay.RedPacketInfoActivity;
import com.welrara.facelikeapp.activity.user.photowall.PhotoWallActivity;
import com.welrara.facelikeapp.adapter.ChatListAdapter;
import com.welrara.facelikeapp.adapter.EmojiGridViewAdapter;
import com.welrara.facelikeapp.app.FaceLikeApplication;
import com.welrara.facelikeapp.bean.ChatMessage;
import com.welrara.facelikeapp.bean.Gift;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.interfaces.ActionListener;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.RedPecketPresenter;
import com.welrara.facelikeapp.mvp.view.IActionView;
import com.welrara.facelikeapp.mvp.view.IRedPecketView;
import com.welrara.facelikeapp.util.AudioRecoderUtils;
import com.welrara.facelikeapp.util.HttpUtils;
import com.welrara.facelikeapp.util.StrUtil;
import com.welrara.facelikeapp.util.xgif.FaceManager;
import com.welrara.facelikeapp.util.xgif.GifDecoder;
import com.welrara.facelikeapp.widget.RoundedImageView;
import com.welrara.facelikeapp.widget.dialog.SendGiftDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//聊天页面
@ContentView(R.layout.activity_chat)
public class TencentChatActivity extends BaseActivity implements TIMMessageListener,
        AudioRecoderUtils.OnAudioStatusUpdateListener, IRedPecketView, SendGiftDialog.GiftListener, IActionView {
    /**
     * Message being built for the next send. Each action adds exactly one element and calls
     * sendMessage, which swaps in a fresh TIMMessage after sending or queuing, so elements from
     * separate actions never share a message.
     */
    private TIMMessage allMessage = new TIMMessage();
    @ViewInject(R.id.lv_main)
    private ListView lv_main;
    @ViewInject(R.id.et_message)
    private EditText et_message;
    @ViewInject(R.id.ll_more)
    private LinearLayout ll_more;
    @ViewInject(R.id.gv_emoji)
    private GridView gv_emoji;
    @ViewInject(R.id.btn_speech)
    private ImageView btn_speech;//语音按钮
    @ViewInject(R.id.btn_more)
    private ImageView btn_more;//更多按钮
    @ViewInject(R.id.btn_send)
    private View btn_send;//发送按钮
    @ViewInject(R.id.btn_say)
    private View btn_say;
    /**
     * Rows shown by the adapter, oldest first. Index 0 is the anchor that getMessage pages back
     * from.
     */
    private List<ChatMessage> list_main = new ArrayList<>();//消息列表
    private ChatListAdapter chatListAdapter;
    /**
     * Keys in the iteration order of FaceManager's entry set. The grid click handler uses one
     * position to index both this list and getFaceStatic(), so the two must line up entry for
     * entry.
     */
    private List<String> list_emoji;//表情数据表
    /**
     * Intent extra keys written by newIntent and read back in initView, the click handlers and the
     * gift and red-packet paths.
     */
    public static final String USER_ID = "id";
    public static final String NICK_NAME = "name";
    public static final String HEAD_IMAGE_URL = "img";
    public static final String MENBER_ID = "menber_id";//对方的会员id
    public static final String VIP = "vip_grade";//对方的vip
    public static final String BEAUTY = "beauty";
    public static TencentChatActivity activityInstance;
    /**
     * When true, onResume reloads history through refresh, which sets it back to false. It is
     * public and static, so code outside this instance can set it.
     */
    public static boolean isRefresh = false;
    /**
     * True while a recording runs. The 60-second watchdog thread loops on it, and both releasing
     * and cancelling the press clear it.
     */
    private boolean isRecord = false;
    private String friend_id;//对方id
    private MediaPlayer mediaPlayer;
    private String nickName;//对方名字
    @ViewInject(R.id.title_image_popu)
    private RoundedImageView title_image_popu;//title图像
    /**
     * Recording popup, recreated by showVoiceProgress on every press of btn_say.
     */
    private PopupWindow popup_voice;//语音进度
    private SendGiftDialog sendGiftDialog;
    /**
     * Set from the "redbagid" field of the last red-packet row tapped. getIRedPecketParams,
     * getSuccess and the claim popup all read it, so they always refer to that most recent tap.
     */
    private String redPacketId;//红包id

    /**
     * Null until the IM login has succeeded. sendMessage, refresh and getMessage all fall back to
     * chatLogin while it is null.
     */
    private TIMConversation conversation;
    /**
     * Created in refresh and used by onNewMessages to mark incoming messages as read.
     */
    private TIMConversationExt conExt;
    //复制消息的监听
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", ((TextView) v).getText());
            clipboard.setPrimaryClip(clip);
            showToastMsgShort("复制成功");
            return false;
        }
    };
    /**
     * Volume image inside the recording popup. The popup's dismiss listener sets it to null, so
     * onUpdate stops drawing once the popup is gone.
     */
    private ImageView progress = null;

    private AudioRecoderUtils audioRecoderUtils = new AudioRecoderUtils();
    //打开图片或者播放语音
    private View.OnClickListener onItemClickListener = (new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_this) {
                // Finishes any photo wall already open before starting a new one.
                if (PhotoWallActivity.photoWallActivity != null) {
                    PhotoWallActivity.photoWallActivity.finish();
                }
                PhotoWallActivity.newIntent(TencentChatActivity.this, app.getLoginUser().getMenber_id());
            } else if (v.getId() == R.id.iv_other) {
                if (PhotoWallActivity.photoWallActivity != null) {
                    PhotoWallActivity.photoWallActivity.finish();
                }
                // Reads the friend's member id from the "menber_id" extra, the same key as
                // MENBER_ID. A missing or non-numeric value makes Integer.valueOf throw.
                PhotoWallActivity.newIntent(TencentChatActivity.this, Integer.valueOf(getIntent().getStringExtra("menber_id")));
            } else {
                ChatMessage chatMessage = (ChatMessage) v.getTag();

                // Only element 0 is examined. Every message built on this screen carries a single
                // element.
                TIMElem element = chatMessage.getTimMessage().getElement(0);
                // isSelf changes only for voice rows, so the animation in handler picks between
                // the mine and friend drawable sets.
                if (element.getType() == TIMElemType.Sound) isSelf = chatMessage.getTimMessage().isSelf();
                if (element.getType() == TIMElemType.Image) {
                    showImage((TIMImageElem) element);
                } else if (element.getType() == TIMElemType.Sound) {
                    final TIMSoundElem soundElem = (TIMSoundElem) element;
                    try {
                        //切换到另一条语音时重新加载数据源
                        if (lastid != chatMessage.id) {
                            // Puts the previous row's icon back to its resting third frame, using
                            // that row's own side (isLastSelf).
                            if (sound != null) {//当之前有图标，就先停止旧动画
                                sound.setImageResource(isLastSelf ? R.drawable.speech_mine3 : R.drawable.speech_fri3);
                            }
                            isLastSelf = isSelf;
                            sound = (ImageView) v.findViewById(isSelf ? R.id.iv_say : R.id.iv_listen);
                            mediaPlayer.reset();
                            // An empty path means the voice is not stored locally yet. Its cache
                            // file goes under external storage at /record/ plus the element's
                            // uuid.
                            if (soundElem.getPath().isEmpty()) {
                                final String path = Environment.getExternalStorageDirectory() + "/record/" + soundElem.getUuid();
                                //如果该录音不在存储卡中就先下载到存储卡
                                if (!new File(path).exists()) {
                                    // Downloads the voice to the cache path. Both callbacks store
                                    // the path and then call onClick(v) again. The second pass
                                    // sees a non-empty path, so it resets the player and loads the
                                    // file through the normal code below before playing.
                                    soundElem.getSoundToFile(path, new TIMValueCallBack<ProgressInfo>() {
                                        @Override
                                        public void onError(int code, String desc) {
                                            Log.v("error", desc);
                                        }

                                        @Override
                                        public void onSuccess(ProgressInfo progressInfo) {
                                            try {
                                                soundElem.setPath(path);
                                                File file = new File(soundElem.getPath());
                                                FileInputStream fis = new FileInputStream(file);
                                                try {
                                                    mediaPlayer.setDataSource(fis.getFD());
                                                } finally {
                                                    fis.close();
                                                }
                                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                    @Override
                                                    public void onCompletion(MediaPlayer player) {
                                                        isCompletion = true;
                                                        isStop = true;
                                                    }
                                                });
                                                onClick(v);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new TIMCallBack() {
                                        @Override
                                        public void onError(int code, String desc) {
                                            Log.v("error", desc);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            try {
                                                soundElem.setPath(path);
                                                File file = new File(soundElem.getPath());
                                                FileInputStream fis = new FileInputStream(file);
                                                try {
                                                    mediaPlayer.setDataSource(fis.getFD());
                                                } finally {
                                                    fis.close();
                                                }
                                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                    @Override
                                                    public void onCompletion(MediaPlayer player) {
                                                        isCompletion = true;
                                                        isStop = true;
                                                    }
                                                });
                                                onClick(v);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    // Stops this pass here. Playback begins only when a download
                                    // callback re-enters onClick.
                                    return;
                                } else {
                                    // The file was downloaded on an earlier tap, so the element is
                                    // simply pointed at the cached copy.
                                    soundElem.setPath(path);
                                }
                            }
                            File file = new File(soundElem.getPath());
                            FileInputStream fis = null;
                            // The player reads through the file descriptor. The stream is closed
                            // in finally once setDataSource has it.
                            fis = new FileInputStream(file);
                            try {
                                mediaPlayer.setDataSource(fis.getFD());
                            } finally {
                                fis.close();
                            }
                            // When playback ends on its own, isCompletion lets a replay of the
                            // same message skip prepare. isStop makes the animation thread exit,
                            // and on exit it posts what=1 to reset the icon.
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer player) {
                                    isCompletion = true;
                                    isStop = true;
                                }
                            });
                        }
                        // Tapping a voice that is playing stops it. Trace: the first tap prepares
                        // and starts, a second tap stops, and a third finds isCompletion false, so
                        // it prepares again before starting. After a natural finish, isCompletion
                        // is true and the id matches, so start runs without prepare.
                        if (mediaPlayer.isPlaying()) {
                            isStop = true;
                            mediaPlayer.stop();
                        } else {
                            if (!isCompletion || lastid != chatMessage.id) {
                                mediaPlayer.prepare();
                            }
                            mediaPlayer.start();
                            // A new animation thread starts only when isStop shows no animation is
                            // running. isStop is then cleared so the thread keeps looping.
                            if (isStop)
                                new Thread(thread).start();
                            isStop = false;
                            lastid = chatMessage.id;
                            isCompletion = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (element.getType() == TIMElemType.Custom) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(((TIMCustomElem) element).getData()));
                        redPacketId = jsonObject.getString("redbagid");
                        RedPecketPresenter redPecketPresenter = new RedPecketPresenter(TencentChatActivity.this);
                        redPecketPresenter.getInfo(new TIMMessageExt(chatMessage.getTimMessage()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    });
    /**
     * True only after the player finished a clip by itself. It is cleared on every start.
     */
    private boolean isCompletion = false;
    /**
     * Id of the voice message last loaded into the player. It starts at 0, so the first voice tap
     * always loads.
     */
    private int lastid = 0;
    private boolean isSay = false;//当前语音按钮是否打开了录音功能
    /**
     * Single pick intent, reused for every image selection.
     */
    private Intent mPick = new Intent(Intent.ACTION_PICK);
    /**
     * Request code for the gallery pick, handled in onActivityResult next to code 89, which
     * carries red-packet results.
     */
    private final int PIC = 0x2;

    /**
     * Starts the chat screen with the five string extras that initView and the click handlers read
     * back. menberId has to parse as an int wherever it is used.
     */
    public static void newIntent(Context context, String id, String name, String img, String menberId, String vip) {
        Intent intent = new Intent(context, TencentChatActivity.class);
        intent.putExtra(USER_ID, id);
        intent.putExtra(NICK_NAME, name);
        intent.putExtra(HEAD_IMAGE_URL, img);
        intent.putExtra(MENBER_ID, menberId);
        intent.putExtra(VIP, vip);
        context.startActivity(intent);
    }

    /**
     * Sets the screen up in this order: read the extras, ask for mic permission, fill the emoji
     * grid, create the player and adapter, attach the paging listeners, get a conversation or log
     * in, register for new messages, load history, wire the input controls, and start the emoji
     * redraw loop.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        nickName = getIntent().getStringExtra(NICK_NAME);
        friend_id = getIntent().getStringExtra(USER_ID);
        enableSupportActionBar();
        // Asks for microphone access (request code 1) only when it is not already granted. If
        // recording fails later, the press-to-talk handler shows a toast.
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) getContext(),
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    1);
        }
        //初始化表情数据
        list_emoji = new ArrayList<>();
        for (Map.Entry entry : FaceManager.getInstance().getEntry()) {
            list_emoji.add((String) entry.getKey());
        }
        gv_emoji.setAdapter(new EmojiGridViewAdapter(this, FaceManager.getInstance().getFaceStatic()));
        gv_emoji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Inserts the emoji key as text covered by an ImageSpan built from the static
                // image at the same position. The field shows the picture while its text still
                // holds the key, so sending posts the key. A 4-character key, for example, gets a
                // span from 0 to 4.
                String key = list_emoji.get(position);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), FaceManager.getInstance().getFaceStatic()[position]);
                ImageSpan imageSpan = new ImageSpan(TencentChatActivity.this, bitmap);
                SpannableString spannableString = new SpannableString(key);
                spannableString.setSpan(imageSpan, 0, key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                et_message.append(spannableString);
            }
        });

        mediaPlayer = new MediaPlayer();

        //加载消息列表
        lv_main.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        // The adapter gets both avatars, the two click handlers, the friend's nickname and VIP
        // value, and the user's own VIP grade as a string. The int Action stores the gift id in
        // the id field for getActionParams and posts a gift-received request with type "3". Its
        // response callbacks are empty.
        chatListAdapter = new ChatListAdapter(this, list_main, app.getLoginUser().getHeadimgurl(),
                getIntent().getStringExtra(HEAD_IMAGE_URL), onItemClickListener, onLongClickListener, nickName, getIntent().getStringExtra(VIP), app.getLoginUser().getVip_grade() + "", new ActionListener() {
            @Override
            public void Action(int id) {
                TencentChatActivity.this.id = id;
                Map<String, String> header = new HashMap<>();
                header.put("deviceid", app.getDeviceid());
                header.put("token", app.getLoginUser().getToken());
                header.put("id", id + "");
                header.put("type", "3");
                HttpUtils.doPost(app.httpUrl.fl_receivedgift_received_url, header, new HttpUtils.HttpResponse<String>(String.class) {
                    @Override
                    public void onError(String result) {

                    }

                    @Override
                    public void onSuccess(String result) {

                    }
                });
            }

            @Override
            public void Action(String id) {

            }
        });
        lv_main.setAdapter(chatListAdapter);

        //滑动加载更多
        lv_main.setOnScrollListener(new AbsListView.OnScrollListener() {
            // The first visible position, recorded by onScroll. When scrolling settles with
            // position 0 at the top, older messages are requested before list_main[0], or the
            // latest ones if the list is empty.
            private int firstItem;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && firstItem == 0) {
                    getMessage(list_main.size() > 0 ? list_main.get(0).getTimMessage() : null);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                this.firstItem = i;
            }
        });
        LinearLayout ll_main = (LinearLayout) findViewById(R.id.ll_main);
        ll_main.setLongClickable(true);
        // Treats a touch as a swipe when vertical travel exceeds horizontal travel plus 10 px, in
        // either direction. For example, dy=50 and dx=30 gives 50 > 40, which loads older
        // messages. Returning false lets child views still receive the events.
        ll_main.setOnTouchListener(new View.OnTouchListener() {
            private float x;
            private float y;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = event.getX();
                        y = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(event.getY() - y) > Math.abs(event.getX() - x) + 10) {
                            getMessage(list_main.size() > 0 ? list_main.get(0).getTimMessage() : null);
                        }
                        break;
                }
                return false;
            }
        });

        // Without an IM user, chatLogin fills in the conversation once it succeeds. Otherwise the
        // C2C conversation with friend_id is taken at once.
        if (TIMManager.getInstance().getLoginUser() == null || TIMManager.getInstance().getLoginUser().isEmpty()) {
            chatLogin(FaceLikeApplication.identifier, FaceLikeApplication.userSig);
        } else conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, friend_id);

        // Opens local message storage for the current identifier. Both outcomes are only logged.
        TIMManagerExt.getInstance().initStorage(FaceLikeApplication.identifier, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                Log.e(tag, "initStorage failed, code: " + code + "|descr: " + desc);
            }

            @Override
            public void onSuccess() {
                Log.i(tag, "initStorage succ");
            }

        });

        audioRecoderUtils.setOnAudioStatusUpdateListener(this);
        //获取消息
        TIMManager.getInstance().addMessageListener(this);

        // Loads the latest history. If conversation is still null here, refresh starts another
        // login instead.
        refresh();

        //获取焦点监听
        et_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv_emoji.setVisibility(View.GONE);
                ll_more.setVisibility(View.GONE);
                btn_more.setImageResource(R.drawable.chat_more);
            }
        });
        //输入框监听的监听
        et_message.addTextChangedListener(new TextWatcher() {
            // Records whether the send button is showing, so visibility swaps only when the text
            // goes between empty and non-empty. Clearing the field after a send switches back to
            // the more button.
            private boolean show = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!show && s.length() > 0) {
                    show = true;
                    btn_send.setVisibility(View.VISIBLE);
                    btn_more.setVisibility(View.GONE);
                } else if (show && s.length() == 0) {
                    show = false;
                    btn_send.setVisibility(View.GONE);
                    btn_more.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //按住说话监听
        btn_say.setOnTouchListener(new View.OnTouchListener() {
            // Press-to-talk state: where the press started and whether it has already been
            // cancelled.
            private float x;
            private float y;
            private boolean isCancel = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // On press: show the level popup, start recording and start a watchdog that
                    // stops the recording after 60000 ms.
                    case MotionEvent.ACTION_DOWN:
                        x = event.getX();
                        y = event.getY();
                        isCancel = false;
                        showVoiceProgress();
                        try {
                            audioRecoderUtils.startRecord();
                            isRecord = true;
                            //录音最长60秒
                            new Thread(new Runnable() {
                                // Start time of this recording. The loop checks it continuously
                                // for as long as isRecord stays true.
                                long time = System.currentTimeMillis();

                                @Override
                                public void run() {
                                    while (isRecord) {
                                        if (System.currentTimeMillis() - time > 60000) {
                                            // Stopping the recorder and dismissing the popup are
                                            // done on the UI thread, because this check runs on a
                                            // worker thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    audioRecoderUtils.stopRecord();
                                                    popup_voice.dismiss();
                                                    isRecord = false;
                                                }
                                            });
                                            return;
                                        }
                                    }
                                }
                            }).start();
                        } catch (Exception e) {
                            // startRecord threw, for example because mic permission is missing.
                            // The user sees a toast and the popup is closed.
                            showToastMsgShort("录音开启失败,请检查是否开启权限");
                            if (popup_voice != null) {
                                popup_voice.dismiss();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Stopping the recorder leads to its onStop callback, which sends the
                        // voice if it is at least one second long.
                        audioRecoderUtils.stopRecord();
                        popup_voice.dismiss();
                        isRecord = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Dragging mostly vertically, by more than horizontal travel plus 100 px,
                        // cancels the recording, once per press thanks to isCancel. For example,
                        // dy=150 and dx=20 gives 150 > 120, which cancels.
                        if (!isCancel && Math.abs(event.getY() - y) > Math.abs(event.getX() - x) + 100) {
                            audioRecoderUtils.cancelRecord();
                            popup_voice.dismiss();
                            isCancel = true;
                            isRecord = false;
                            return true;
                        }

                        break;
                }
                // Consuming every event keeps the move and up events coming to this view.
                return true;
            }
        });
        // Posts what=5 about every 50 ms so handler redraws the visible text rows and animated
        // emoji keep moving. The loop ends once onDestroy sets chatClosed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (lv_main != null && !chatClosed) {
                        Thread.sleep(50);
                        Message msg = new Message();
                        msg.what = 5;
                        handler.sendMessage(msg);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //开启语音
    private void showVoiceProgress() {
        // Shows a 130dp square popup centred over the list and binds progress to its image, so
        // onUpdate can show the volume level.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popup_voice, null);
        popup_voice = new PopupWindow(view, app.dip2px(130), app.dip2px(130));
        popup_voice.setFocusable(true);
        popup_voice.showAtLocation(lv_main, Gravity.CENTER, 0, 0);
        progress = (ImageView) view.findViewById(R.id.iv_speech);
        popup_voice.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                progress = null;
            }
        });
    }

    @Override
    protected String getActivityName() {
        // Uses the friend's nickname as the title when it is set, and the generic chat label
        // otherwise.
        if (!StrUtil.isEmpty(nickName)) {
            return nickName;
        }
        return getString(R.string.chat);
    }


    /**
     * On failure, retries the same credentials after 500 ms on a new thread, with no retry limit.
     * On success it sets conversation, sends queued messages in the order they were queued, and
     * reloads history.
     */
    private void chatLogin(final String identifier, final String userSig) {
        TIMManager.getInstance().login(identifier, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                            chatLogin(identifier, userSig);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onSuccess() {

                Log.v("tencent", "登录聊天服务器成功");
                conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, friend_id);
                // Each queued message is loaded into allMessage and sent. With conversation now
                // set, sendMessage sends it instead of queuing it again.
                while (!unsentMessages.isEmpty()) {
                    allMessage = unsentMessages.remove(0);
                    sendMessage();
                }
                refresh();
            }
        });
    }

    /**
     * Messages built while conversation was null, oldest first. They are flushed by chatLogin's
     * success callback.
     */
    private final List<TIMMessage> unsentMessages = new ArrayList<>();

    //发送消息
    private void sendMessage() {
        if (conversation == null) {
            // Kept whole and sent on its own once the login below succeeds.
            unsentMessages.add(allMessage);
            allMessage = new TIMMessage();
            chatLogin(FaceLikeApplication.identifier, FaceLikeApplication.userSig);
            return;
        }
        ChatMessage chatMessage = new ChatMessage(1, allMessage);
        list_main.add(chatMessage);
        chatListAdapter.notifyDataSetChanged();
        conversation.sendMessage(allMessage, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                chatMessage.setType(-1);
                updateSingleRow(lv_main, chatMessage.id, true);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                chatMessage.setType(2);
                updateSingleRow(lv_main, chatMessage.id, true);
            }
        });
        allMessage = new TIMMessage();
        lv_main.setSelection(list_main.size() - 1);
    }

    /**
     * Hides the loading spinner of the row whose ChatMessage id matches. Only visible rows are
     * scanned, and the child index is the position minus the first visible position. For example,
     * with first=5 and a match at 7, child 2 is updated. A row that is off screen is not touched.
     */
    private void updateSingleRow(ListView listView, long messageId, boolean self) {
        if (listView != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();

            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                if (messageId == ((ChatMessage) listView.getItemAtPosition(i)).id) {
                    View view = listView.getChildAt(i - firstVisiblePosition);
                    view.findViewById(self ? R.id.loading_this : R.id.loading_other).setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Sets the alpha of the whole window. Popups use 0.5 to dim the chat behind them, and their
     * dismiss listeners restore 1.
     */
    public void setBackgroundAlpha(float b) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = b;
        getWindow().setAttributes(lp);
    }

    //展示大图
    private void showImage(TIMImageElem timImageElem) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popup_image, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundAlpha(0.5f);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(lv_main, Gravity.NO_GRAVITY, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1);
            }
        });
        if(timImageElem.getImageList().isEmpty()){
            ImageLoaders.loadLocalImage((ImageView) view.findViewById(R.id.iv_show),timImageElem.getPath(),200,200);
        } else {
            ImageLoaders.loadImage(((TIMImage) timImageElem.getImageList().get(timImageElem.getImageList().size() - 1)).getUrl(), (ImageView) view.findViewById(R.id.iv_show), R.drawable.default_image, R.drawable.none, this);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage message : list) {
            if (message.getSender().equals(friend_id)) {
                list_main.add(new ChatMessage(2, message));
                conExt.setReadMessage(message, null);
            }
        }
        chatListAdapter.notifyDataSetChanged();
        return false;
    }

    @OnClick({R.id.btn_send, R.id.btn_speech, R.id.btn_red_packet, R.id.btn_more, R.id.btn_emoji, R.id.btn_image, R.id.btn_gift, R.id.title_image_popu})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // Wraps the current text in a text element and sends it. The field is cleared
                // afterwards, which also lets the TextWatcher swap send back to more.
                TIMTextElem timTextElem = new TIMTextElem();
                timTextElem.setText(et_message.getText().toString());
                allMessage.addElement(timTextElem);
                sendMessage();
                et_message.setText("");
                break;
            case R.id.title_image_popu:
                if (PhotoWallActivity.photoWallActivity != null) {
                    PhotoWallActivity.photoWallActivity.finish();
                }
                // Stores the friend's member id in MainActivity's static field before opening the
                // photo wall with it. A missing or non-numeric extra makes Integer.valueOf throw.
                MainActivity.mMenber_id = Integer.valueOf(getIntent().getStringExtra(MENBER_ID));
                Intent intent = new Intent(getContext(), PhotoWallActivity.class);
                intent.putExtra("menber_id", MainActivity.mMenber_id);
                startActivity(intent);
                break;
            case R.id.btn_speech:
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                ll_more.setVisibility(View.GONE);
                gv_emoji.setVisibility(View.GONE);
                btn_more.setImageResource(R.drawable.chat_more);
                if (isSay) {
                    btn_speech.setImageResource(R.drawable.chat__speech);
                    et_message.setVisibility(View.VISIBLE);
                    btn_say.setVisibility(View.GONE);
                    isSay = false;
                } else {
                    btn_speech.setImageResource(R.drawable.chat_keyboard);
                    et_message.setVisibility(View.GONE);
                    btn_say.setVisibility(View.VISIBLE);
                    isSay = true;
                }
                break;
            case R.id.btn_more:
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                gv_emoji.setVisibility(View.GONE);
                if (ll_more.getVisibility() != View.VISIBLE) {
                    btn_more.setImageResource(R.drawable.chat_more_sel);
                    ll_more.setVisibility(View.VISIBLE);
                } else {
                    btn_more.setImageResource(R.drawable.chat_more);
                    ll_more.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_emoji:
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                ll_more.setVisibility(View.GONE);
                btn_more.setImageResource(R.drawable.chat_more);
                if (gv_emoji.getVisibility() != View.VISIBLE) {
                    gv_emoji.setVisibility(View.VISIBLE);
                } else {
                    gv_emoji.setVisibility(View.GONE);
                }
                btn_speech.setImageResource(R.drawable.chat__speech);
                et_message.setVisibility(View.VISIBLE);
                btn_say.setVisibility(View.GONE);
                isSay = false;
                break;
            case R.id.btn_image:
                // Opens the gallery. The picked image comes back in onActivityResult under PIC.
                mPick.setType("image/*");
                startActivityForResult(mPick, PIC);
                break;
            case R.id.btn_gift:
                // Gifts need the friend's member id, so without it the button does nothing.
                String menber_id = getIntent().getStringExtra(MENBER_ID);
                if(menber_id == null || menber_id.isEmpty()){
                    return;
                }
                // The dialog reports back through sendGiftSuccess or sendGiftFailed, since this
                // activity is passed as its listener.
                SendGiftDialog sendGiftDialog = new SendGiftDialog(this, app, mRequestQueue, this);
                sendGiftDialog.show();
                sendGiftDialog.initData(Integer.valueOf(menber_id), getIntent().getStringExtra(HEAD_IMAGE_URL),this);
                break;
            case R.id.btn_red_packet:
                sendRedEnvelopes();
                break;
        }
    }

    //将Gif解码为静态图片
    public Bitmap decodebitmap(int i) {
        //获取图片
        GifDecoder gifDecoder = new GifDecoder();
        InputStream in = getResources().openRawResource(i);
        try {
            gifDecoder.read(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Bitmap bitmap = gifDecoder.getFrame(0);
        //将图片放大成24dp
        Matrix matrix = new Matrix();
        float x = app.dip2px(24) / (float) bitmap.getWidth();
        matrix.postScale(x, x);
        Bitmap adjustedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // 如果原图与变化后的图片不是同一个图片的时候则将原图进行回收
        if (!adjustedBitmap.equals(bitmap)) {
            bitmap.recycle();
        }
        return adjustedBitmap;
    }


    /**
     * Replaces the list with the 10 most recent messages and marks the whole conversation read. It
     * needs a conversation; without one it starts chatLogin, whose success calls refresh again.
     */
    private void refresh() {
        if (conversation == null) {
            chatLogin(FaceLikeApplication.identifier, FaceLikeApplication.userSig);
            return;
        }

        // conExt is kept in the field because onNewMessages uses it to mark incoming messages
        // read.
        conExt = new TIMConversationExt(conversation);
        if (conExt == null) {
            return;
        }
        //在以下调用中获取消息
        conExt.getMessage(10, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String msg) {
                //错误码code和错误描述msg，可用于定位请求失败原因
                Log.d(tag, "get message failed. code: " + code + " errmsg: " + msg);
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                // Each message is inserted at index 0, so the list ends up in the reverse of the
                // order the SDK returned.
                synchronized (list_main) {
                    list_main.clear();
                    for (TIMMessage timMessage : msgs) {
                        list_main.add(0, new ChatMessage(2, timMessage));
                    }
                    chatListAdapter.notifyDataSetChanged();
                }
            }
        });
        //设置消息已读

        conExt.setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                Log.e(tag, "setReadMessage failed, code: " + code + "|desc: " + desc);
            }

            @Override
            public void onSuccess() {
                Log.d(tag, "setReadMessage succ");
            }
        });
        isRefresh = false;
    }

    //向下加载更多
    private void loadMore() {
        //获取此会话
        final int size = list_main.size() - 1;
        final TIMConversationExt conExt = new TIMConversationExt(conversation);
        conExt.getLocalMessage(10, list_main.get(size).getTimMessage(), new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String msg) {
                //错误码code和错误描述msg，可用于定位请求失败原因
                Log.d(tag, "get message failed. code: " + code + " errmsg: " + msg);
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                synchronized (list_main) {
                    list_main.clear();
                    for (TIMMessage timMessage : msgs) {
                        list_main.add(size, new ChatMessage(2, timMessage));
                    }
                }

            }
        });
        chatListAdapter.notifyDataSetChanged();
    }

    /**
     * Time of the last frame post. The animation thread advances a frame only after 300 ms have
     * passed since then.
     */
    private long time = 0;
    //语音播放动画的计时线程
    private Runnable thread = new Runnable() {
        // Loops until isStop is set, posting what=2 to advance the speaker frame. When it exits it
        // posts what=1 to show the resting frame.
        public void run() {
            for (; ; ) {
                if (isStop) {
                    break;
                }
                //防止消息先后顺序乱掉 减慢语音
                if (System.currentTimeMillis() - time > 300) {
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                    time = System.currentTimeMillis();
                }
            }
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
    /**
     * True whenever no playback animation runs. It starts true so the first play launches the
     * animation thread.
     */
    private boolean isStop = true;
    private boolean isSelf = true;
    private boolean isLastSelf = true;
    /**
     * Speaker icon of the row being played. handler animates it, and it is reset when another
     * voice starts.
     */
    private ImageView sound = null;
    /**
     * Frame counter cycling 0, 1, 2. It starts at -1, so the first tick shows frame 1. A reset
     * sets it to 1, so the next play starts on frame 3 and then wraps to 1 and 2.
     */
    private int count = -1;
    //语音播放
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (sound != null && msg.what == 1) {
                        // The resting icon is frame 3 of the side given by isSelf.
                        sound.setImageResource(isSelf ? R.drawable.speech_mine3 : R.drawable.speech_fri3);
                        count = 1;
                    }
                    break;
                case 2:
                    if (sound != null) {
                        count = count + 1;
                        if (count == 3) {
                            count = 0;
                        }
                        int id;
                        if (isSelf) {
                            if (count == 0) {
                                id = R.drawable.speech_mine1;
                            } else if (count == 1) {
                                id = R.drawable.speech_mine2;
                            } else {
                                id = R.drawable.speech_mine3;
                            }
                        } else {
                            if (count == 0) {
                                id = R.drawable.speech_fri1;
                            } else if (count == 1) {
                                id = R.drawable.speech_fri2;
                            } else {
                                id = R.drawable.speech_fri3;
                            }
                        }
                        sound.setImageResource(id);
                    }
                    break;
                case 5:
                    upDataEmoji(lv_main);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public void sendGiftSuccess(Gift gift) {
        Map<String, String> content = new HashMap<>();
        content.put("messagetype", "gift");
        content.put("gift_id", gift.getId() + "");
        content.put("good_name", gift.getGood_name());
        content.put("file_path", gift.getFile_path());
        TIMCustomElem timCustomElem = new TIMCustomElem();
        timCustomElem.setData(new JSONObject(content).toString().getBytes());
        timCustomElem.setDesc("礼物");
        allMessage.addElement(timCustomElem);
        sendMessage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PIC://相册返回值
                if (resultCode == RESULT_OK) {
                    try {
                        File file = FileUtil.getTempFile(this, data.getData());
                        //压缩图片文件
                        file = CompressHelper.getDefault(getApplicationContext()).compressToFile(file);
                        TIMImageElem timImageElem = new TIMImageElem();
                        timImageElem.setPath(file.getAbsolutePath());
                        allMessage.addElement(timImageElem);
                        sendMessage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 89:
                if (resultCode == Activity.RESULT_OK) {
                    Map<String, String> content = new HashMap<>();
                    content.put("messagetype", "redbag");
                    content.put("redbagid", data.getStringExtra("id"));
                    content.put("redbagmessage", data.getStringExtra("message"));
                    content.put("price", data.getStringExtra("money"));
                    TIMCustomElem timCustomElem = new TIMCustomElem();
                    timCustomElem.setData(new JSONObject(content).toString().getBytes());
                    timCustomElem.setDesc("红包");
                    allMessage.addElement(timCustomElem);
                    sendMessage();
                }
                break;
        }
    }

    @Override
    public void sendGiftFailed() {

    }


    @Override
    public void onUpdate(double volume, long times) {
        if (progress != null) {
            if (volume < 60)
                progress.setImageResource(R.drawable.speech_right1);
            else if (volume < 70)
                progress.setImageResource(R.drawable.speech_right2);
            else if (volume < 80)
                progress.setImageResource(R.drawable.speech_right3);
            else if (volume < 90)
                progress.setImageResource(R.drawable.speech_right4);
            else
                progress.setImageResource(R.drawable.speech_right5);
        }
    }

    @Override
    public void onStop(String time_path, long times) {
        if (times < 1000) {
            showToastMsgShort("录音过短");
            return;
        }
        TIMSoundElem timSoundElem = new TIMSoundElem();
        timSoundElem.setPath(time_path);
        timSoundElem.setDuration(times / 1000);//时间
        allMessage.addElement(timSoundElem);
        sendMessage();
    }

    //发送红包
    private void sendRedEnvelopes() {
        // Opens the red-packet screen with the friend's member id.
        RedPacketActivity.newIntent(this,getIntent().getStringExtra(MENBER_ID));
    }

    //刷新emoji
    private void upDataEmoji(ListView view) {
        // Invalidates both text views of every visible row so their emoji spans redraw. Each row
        // view must contain tv_this and tv_other.
        if (view != null) {
            int firstVisiblePosition = view.getFirstVisiblePosition();
            int lastVisiblePosition = view.getLastVisiblePosition();

            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                view.getChildAt(i - firstVisiblePosition).findViewById(R.id.tv_this).invalidate();
                view.getChildAt(i - firstVisiblePosition).findViewById(R.id.tv_other).invalidate();
            }
        }
    }

    /**
     * True while a history page request is in flight, so scroll and swipe triggers cannot start a
     * second one. Every exit path clears it.
     */
    private boolean isGetingMessage = false;
    /**
     * Number of messages fetched per history page.
     */
    private final int LAST_MESSAGE_NUM = 20;

    /**
     * Loads a page of messages older than the given one, or the latest page when it is null.
     * Nothing is added while list_main is empty. Each result is inserted at index 0, and selecting
     * position timMessages.size() keeps the former top row on screen; after 20 new rows, for
     * example, it sits at position 20.
     */
    public void getMessage(@Nullable TIMMessage message) {
        if (isGetingMessage) {
            return;
        } else {
            isGetingMessage = true;
        }
        if (conversation == null) {
            isGetingMessage = false;
            chatLogin(FaceLikeApplication.identifier, FaceLikeApplication.userSig);
            return;
        }
        TIMConversationExt conExt = new TIMConversationExt(conversation);
        conExt.getMessage(LAST_MESSAGE_NUM, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                isGetingMessage = false;
                Log.e("error", "get message error" + s);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                isGetingMessage = false;
                if (list_main.isEmpty() || timMessages.isEmpty()) return;

                for (TIMMessage message : timMessages) {
                    list_main.add(0, new ChatMessage(2, message));
                }
                chatListAdapter.notifyDataSetChanged();
                lv_main.setSelection(timMessages.size());
            }
        });
    }

    @Override
    public Map<String, String> getIRedPecketParams() {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("id", redPacketId);
        return parmas;
    }

    @Override
    public String getIRedPecketPostUrl() {
        return app.httpUrl.fl_red_packets_info;
    }

    @Override
    public void getSuccess(RedPacketInfoActivity.RedPacketInfo result, TIMMessageExt timMessageExt) {
        if (result.getStatus() == 1 && result.getSend_nickname().equals(nickName)) {
            showPopuWindow(timMessageExt);
        } else {
            RedPacketInfoActivity.newIntent(this, redPacketId);
            if (result.getStatus() == 2) {
                timMessageExt.setCustomInt(1);
            }
        }
    }

    @Override
    public void getFailed() {

    }

    @Override
    public void finish() {
        super.finish();
        if (MainActivity.mainActivity == null) {
            launchActivity(MainActivity.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh) refresh();
        if (chatListAdapter != null) {
            chatListAdapter.notifyDataSetChanged();
        }
    }

    //弹窗
    private void showPopuWindow(final TIMMessageExt ext) {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.popup_red_packet, null);
            final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setBackgroundAlpha(0.5f);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(et_message, Gravity.CENTER, 0, 0);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1);
                }
            });
            ((TextView) view.findViewById(R.id.tv_name)).setText(nickName);
            ImageLoaders.loadImage(getIntent().getStringExtra(HEAD_IMAGE_URL), (ImageView) view.findViewById(R.id.iv_face), R.drawable.default_avatar, R.drawable.default_avatar, this);
            view.findViewById(R.id.btn_open).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Map<String, String> header = new HashMap<>();
                    header.put("deviceid", app.getDeviceid());
                    header.put("token", app.getLoginUser().getToken());
                    header.put("id", redPacketId);
                    HttpUtils.doPost(app.httpUrl.fl_red_packets_get, header, new HttpUtils.HttpResponse<String>(String.class) {
                        @Override
                        public void onSuccess(String result) {
                            TencentChatActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToastMsgShort("领取成功");
                                    ext.setCustomInt(1);
                                    Map<String, String> content = new HashMap<>();
                                    content.put("messagetype", "openredbag");
                                    TIMCustomElem timCustomElem = new TIMCustomElem();
                                    timCustomElem.setData(new JSONObject(content).toString().getBytes());
                                    timCustomElem.setDesc("领取红包通知");
                                    allMessage.addElement(timCustomElem);
                                    sendMessage();
                                    RedPacketInfoActivity.newIntent(TencentChatActivity.this, redPacketId + "");
                                }
                            });
                        }

                        @Override
                        public void onError(String result) {

                        }
                    });
                }
            });
        }catch (Exception e){}
    }

    /**
     * Gift record id saved by the adapter's Action callback and returned by getActionParams.
     */
    private int id;

    @Override
    public String getActionPostUrl() {
        return app.httpUrl.fl_receivedgift_received_url;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer.isPlaying()) {
            isStop = true;
            mediaPlayer.stop();
        }
    }

    /**
     * Written on the UI thread and read by the emoji redraw thread, so it is volatile.
     */
    private volatile boolean chatClosed = false;

    @Override
    protected void onDestroy() {
        chatClosed = true;
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public Map<String, String> getActionParams() {
        Map<String, String> content = new HashMap<>();
        content.put("id", id + "");
        content.put("type", "3");
        return content;
    }

    @Override
    public void ActionSuccess(int result) {

    }

    @Override
    public void ActionFailed() {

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
    protected Context getContext() {
        return this;
    }
}
