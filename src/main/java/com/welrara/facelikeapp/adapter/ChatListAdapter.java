/*
 * Renders a chat conversation as list rows, one per ChatMessage. Each row shows either the
 * right-hand bubble for the user's own messages or the left-hand bubble for the other party,
 * chosen by TIMMessage.isSelf(). The bubble is filled according to the type of the message's first
 * element: text with inline animated emoticons, an image, a voice clip, or a JSON custom payload
 * for gifts and red packets. Rows are recycled through ViewHolder, so getView hides every optional
 * view first and then shows only what the current message needs. Avatars, VIP badges and the other
 * party's name come from constructor fields shared by all rows, and emoticon spans are cached
 * across calls in memory.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.ChatMessage;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.interfaces.ActionListener;
import com.welrara.facelikeapp.util.TimeUtil;
import com.welrara.facelikeapp.util.xgif.AnimatedGifDrawable;
import com.welrara.facelikeapp.util.xgif.AnimatedImageSpan;
import com.welrara.facelikeapp.util.xgif.FaceManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatListAdapter extends BaseAdapter {

    private Context mContext;
    private List<ChatMessage> mList;
    /**
     * The other party's display name, inserted into the red-packet claim notices.
     */
    private String name;
    private View.OnLongClickListener onLongClickListener;
    private View.OnClickListener onClickListener;
    private FaceManager fm;
    /**
     * Avatar sources passed to ImageLoaders: thisFace for own rows, otherFace for the other
     * party's rows.
     */
    private String thisFace;
    private String otherFace;
    /**
     * VIP grade strings. getView treats "" as "0", shows no badge for "0", svip_head for "4" and
     * vip_head for any other value; a null value would throw on isEmpty().
     */
    private String vip_grade;
    private String my_vip;
    private long lastTime;

    /**
     * Lazy match of a bracketed run with no whitespace. In "hi[smile]!" it matches "[smile]", and
     * "[a][b]" yields two matches rather than one long one.
     */
    private Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
    /**
     * Emoticon spans keyed by raw resource id, so each GIF is decoded once per adapter. Nothing in
     * this class removes entries.
     */
    private Map<Integer, AnimatedImageSpan> memory = new HashMap<Integer, AnimatedImageSpan>();
    private ActionListener actionListener;


    /**
     * The list is stored by reference, not copied, so the caller adds messages to it and then
     * refreshes the adapter.
     */
    public ChatListAdapter(Context context, List<ChatMessage> list, String thisFace, String otherFace, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener, String name,String vip_grade,String my_vip, ActionListener actionListener) {
        this.mContext = context;
        this.mList = list;
        this.name = name;
        this.my_vip = my_vip;
        this.vip_grade = vip_grade;
        this.thisFace = thisFace;
        this.otherFace = otherFace;
        this.onClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
        this.actionListener = actionListener;
        fm = FaceManager.getInstance();
    }

    @Override
    public int getCount() {
        // Both branches return the size, so this is just mList.size() and needs a non-null list.
        return mList.size() == 0 ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }


    /**
     * Typed version of getItem for callers that need a ChatMessage.
     */
    public ChatMessage getData(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when messages are inserted above.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_chat, null);
            holder.iv_other = (ImageView) convertView.findViewById(R.id.iv_other);
            holder.iv_this = (ImageView) convertView.findViewById(R.id.iv_this);
            holder.iv_sendImage = (ImageView) convertView.findViewById(R.id.iv_sendImage);
            holder.iv_getImage = (ImageView) convertView.findViewById(R.id.iv_getImage);

            holder.error_other = (ImageView) convertView.findViewById(R.id.error_other);
            holder.error_this = (ImageView) convertView.findViewById(R.id.error_this);
            holder.iv_listen = (ImageView) convertView.findViewById(R.id.iv_listen);
            holder.other_vip = (ImageView) convertView.findViewById(R.id.other_vip);
            holder.this_vip = (ImageView) convertView.findViewById(R.id.this_vip);
            holder.iv_say = (ImageView) convertView.findViewById(R.id.iv_say);
            holder.tv_other = (TextView) convertView.findViewById(R.id.tv_other);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.tv_send_red_packet = (TextView) convertView.findViewById(R.id.tv_send_red_packet);
            holder.tv_get_red_packet = (TextView) convertView.findViewById(R.id.tv_get_red_packet);
            holder.tv_this = (TextView) convertView.findViewById(R.id.tv_this);
            holder.tv_say = (TextView) convertView.findViewById(R.id.tv_say);
            holder.tv_listen = (TextView) convertView.findViewById(R.id.tv_listen);
            holder.ll_this = (RelativeLayout) convertView.findViewById(R.id.ll_this);
            holder.ll_other = (RelativeLayout) convertView.findViewById(R.id.ll_other);
            holder.loading_this = (ProgressBar) convertView.findViewById(R.id.loading_this);
            holder.loading_other = (ProgressBar) convertView.findViewById(R.id.loading_other);
            holder.ll_triangle_left = (LinearLayout) convertView.findViewById(R.id.ll_triangle_left);
            holder.ll_triangle_right = (LinearLayout) convertView.findViewById(R.id.ll_triangle_right);
            holder.rl_send_gift = (RelativeLayout) convertView.findViewById(R.id.rl_send_gift);
            holder.rl_get_gift = (RelativeLayout) convertView.findViewById(R.id.rl_get_gift);
            holder.tv_send_gift = (TextView) convertView.findViewById(R.id.tv_send_gift);
            holder.tv_get_gift = (TextView) convertView.findViewById(R.id.tv_get_gift);
            holder.iv_send_gift = (ImageView) convertView.findViewById(R.id.iv_send_gift);
            holder.iv_get_gift = (ImageView) convertView.findViewById(R.id.iv_get_gift);
            // Badges are set only when a row is inflated, not when it is reused. That is enough
            // because the grade fields are the same for every row. The empty-to-"0" normalisation
            // is written back into the field.
            if (vip_grade.isEmpty()) vip_grade = "0";
            if (vip_grade.equals("0")) {
                holder.other_vip.setImageBitmap(null);
            } else if (vip_grade.equals("4")) {
                holder.other_vip.setImageResource(R.drawable.svip_head);
            } else {
                holder.other_vip.setImageResource(R.drawable.vip_head);
            }
            if (my_vip.isEmpty()) my_vip = "0";
            if (my_vip.equals("0")) {
                holder.this_vip.setImageBitmap(null);
            } else if (my_vip.equals("4")) {
                holder.this_vip.setImageResource(R.drawable.svip_head);
            } else {
                holder.this_vip.setImageResource(R.drawable.vip_head);
            }

            //设置长按事件
            holder.tv_other.setOnLongClickListener(onLongClickListener);
            // Long-click is attached only to the two text bubbles.
            holder.tv_this.setOnLongClickListener(onLongClickListener);

            //设置点击事件
            holder.ll_this.setOnClickListener(onClickListener);
            holder.ll_other.setOnClickListener(onClickListener);
            holder.iv_this.setOnClickListener(onClickListener);
            holder.iv_other.setOnClickListener(onClickListener);

            // The holder is stored as the tag, so recycled rows skip the findViewById calls.
            convertView.setTag(holder);
        } else {
            //取出绑定的ViewHolder
            holder = (ViewHolder) convertView.getTag();
        }
        //数据初始化
        final ChatMessage data = mList.get(position);
        // Only element 0 decides how the row looks; any further elements in the message are not
        // drawn.
        final TIMMessage msg = data.getTimMessage();
        // The wrapper exposes the message's custom int, which the red-packet branch reads as its
        // claimed flag.
        final TIMMessageExt data_Message = new TIMMessageExt(msg);
        final TIMElem elem = msg.getElement(0);
        // A reused row may still show views from a gift, red packet or timestamp, so everything
        // optional is reset before binding.
        holder.ll_this.setVisibility(View.GONE);
        holder.ll_other.setVisibility(View.GONE);
        holder.rl_send_gift.setVisibility(View.GONE);
        holder.rl_get_gift.setVisibility(View.GONE);
        holder.message.setVisibility(View.GONE);
        holder.tv_send_red_packet.setVisibility(View.GONE);
        holder.tv_get_red_packet.setVisibility(View.GONE);
        holder.ll_triangle_right.setVisibility(View.VISIBLE);
        holder.ll_triangle_left.setVisibility(View.VISIBLE);
        TextView message;
        TextView tv_say;
        ImageView iv_say;
        ImageView iv_getImage;
        // The local variables point at the chosen side's widgets, so the type branches below work
        // the same way for either side.
        if (msg.isSelf()) {
            holder.ll_this.setVisibility(View.VISIBLE);
            message = holder.tv_this;
            tv_say = holder.tv_say;
            iv_say = holder.iv_say;
            // The ChatMessage is set as the tag so the shared click listener can tell which
            // message was tapped.
            holder.ll_this.setTag(data);

            ImageLoaders.loadImage(thisFace, holder.iv_this, R.drawable.default_avatar, R.drawable.default_avatar, this);

            iv_getImage = holder.iv_sendImage;
            // getType() 1 shows the sending spinner and -1 shows the error icon; any other value
            // hides both.
            holder.loading_this.setVisibility(data.getType() == 1 ? View.VISIBLE : View.GONE);
            holder.error_this.setVisibility(data.getType() == -1 ? View.VISIBLE : View.GONE);
        } else {//左侧
            holder.ll_other.setVisibility(View.VISIBLE);
            message = holder.tv_other;
            tv_say = holder.tv_listen;
            iv_say = holder.iv_listen;
            holder.ll_other.setTag(data);

            ImageLoaders.loadImage(otherFace, holder.iv_other, R.drawable.default_avatar, R.drawable.default_avatar, this);

            iv_getImage = holder.iv_getImage;
            holder.loading_other.setVisibility(data.getType() == 1 ? View.VISIBLE : View.GONE);
            holder.error_other.setVisibility(data.getType() == -1 ? View.VISIBLE : View.GONE);
        }
        // Timestamps are in seconds. A header is shown on the first row or when the gap to the
        // previous row exceeds 300 s. For example, 1000 then 1301 shows a header, but 1000 then
        // 1300 does not. The value is multiplied by 1000 because the formatter takes milliseconds.
        if (position == 0 || msg.timestamp() - mList.get(position - 1).getTimMessage().timestamp() > 5*60) {
            holder.message.setVisibility(View.VISIBLE);
            holder.message.setText(TimeUtil.getDateTimeFromMillisecond(msg.timestamp()*1000, "yyyy-MM-dd HH:mm:ss"));
        }
        // The content views of the chosen side are hidden so that only the branch below reveals
        // the one it needs.
        iv_getImage.setVisibility(View.GONE);
        tv_say.setVisibility(View.GONE);
        iv_say.setVisibility(View.GONE);
        message.setVisibility(View.GONE);

        TIMElemType elemType = elem.getType();
        // Custom payloads are drawn as cards with their own background, so the bubble pointers are
        // hidden. If the payload has no "messagetype" key or an unlisted value, the chosen side
        // stays visible with all of its content hidden.
        if (elemType == TIMElemType.Custom) {
            holder.ll_triangle_right.setVisibility(View.GONE);
            holder.ll_triangle_left.setVisibility(View.GONE);
            try {
                // The bytes are decoded with the platform default charset before JSON parsing.
                byte[] data1 = ((TIMCustomElem) elem).getData();
                JSONObject obj = new JSONObject(new String(data1));
                if (obj.has("messagetype")) {
                    switch (obj.getString("messagetype")) {
                        // A claim notice hides both bubbles and uses the centred holder.message
                        // line. That is the same view as the time header, so it replaces any
                        // timestamp set above.
                        case "openredbag":
                            holder.ll_this.setVisibility(View.GONE);
                            holder.ll_other.setVisibility(View.GONE);
                            holder.message.setVisibility(View.VISIBLE);
                            String text;
                            if (msg.isSelf()){
                                // The leading "l" is a placeholder character; the ImageSpan below
                                // covers range 0 to 1 and draws the red-envelope icon in its
                                // place.
                                text = "l您领取了" + name + "的红包";
                            }else{
                                text = "l" + name + "领取了您的红包";
                            }
                            final SpannableString chatContext = new SpannableString(text);
                            // The icon bitmap is decoded from resources every time such a row is
                            // bound.
                            final ImageSpan localImageSpan = new ImageSpan(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.chat_red_envelopes));
                            chatContext.setSpan(localImageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.message.setText(chatContext);
                            break;
                        case "gift":
                            // Gson maps the whole payload object onto GiftBean to read the gift
                            // name and image path.
                            ChatMessage.GiftBean gift = new Gson().fromJson(obj.toString(), ChatMessage.GiftBean.class);
                            if (msg.isSelf()) {
                                holder.rl_send_gift.setVisibility(View.VISIBLE);
                                holder.tv_send_gift.setText("成功送出" + gift.getGood_name());
                                ImageLoaders.loadImage(gift.getFile_path(), holder.iv_send_gift, R.drawable.default_image, R.drawable.default_image, this);
                            } else {
                                holder.rl_get_gift.setVisibility(View.VISIBLE);
                                holder.tv_get_gift.setText("收到一个" + gift.getGood_name());
                                ImageLoaders.loadImage(gift.getFile_path(), holder.iv_get_gift, R.drawable.default_image, R.drawable.default_image, this);
                            }
                            break;
                        case "redbag":
                            // Own red packets use the right-hand card and received ones use the
                            // left-hand card. Both get the ChatMessage as tag for the click
                            // listener.
                            TextView red_packet;
                            if (msg.isSelf()) {
                                red_packet = holder.tv_send_red_packet;
                            } else {
                                red_packet = holder.tv_get_red_packet;
                            }
                            red_packet.setVisibility(View.VISIBLE);
                            ChatMessage.RedPacketBean redPacket = new Gson().fromJson(obj.toString(), ChatMessage.RedPacketBean.class);
                            red_packet.setText(redPacket.getRedbagmessage());
                            red_packet.setOnClickListener(onClickListener);
                            red_packet.setTag(data);
                            // A custom int of 0 is treated as unclaimed, which appends "claim red
                            // packet" and uses the plain background. Any other value appends
                            // "claimed" and uses the received background.
                            if (data_Message.getCustomInt()==0){
                                red_packet.append("\n领取红包");
                                red_packet.setBackgroundResource(msg.isSelf() ? R.drawable.red_envelopes_none : R.drawable.red_envelopes2_none);
                            }else {
                                red_packet.append("\n已领取");
                                red_packet.setBackgroundResource(msg.isSelf() ? R.drawable.red_envelopes_received_none : R.drawable.red_envelopes2_received_none);
                            }
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (elemType == TIMElemType.Text) {
            message.setVisibility(View.VISIBLE);
            // The text goes through the emoticon converter, so tokens like "[smile]" become
            // animated images.
            message.setText(convertNormalStringToSpannableString(((TIMTextElem) elem).getText()));
        } else if (elemType == TIMElemType.Image) {
            TIMImageElem el = (TIMImageElem) elem;
            iv_getImage.setVisibility(View.VISIBLE);
            holder.ll_triangle_right.setVisibility(View.GONE);
            holder.ll_triangle_left.setVisibility(View.GONE);
            // For own images that still have a local path, the local file is tried first, scaled
            // within 200 by 400. The path is stored as the tag so rebinding the same path skips
            // the reload.
            if (msg.isSelf() && !el.getPath().isEmpty()) {
                if (iv_getImage.getTag() == null || !iv_getImage.getTag().equals(el.getPath())) {
                    Bitmap b = ImageLoaders.loadLocalImage(iv_getImage, el.getPath(), 200, 400);
                    if (b != null) {
                        iv_getImage.setTag(el.getPath());
                    } else {
                        // If the local file cannot be decoded, the first entry of the image list
                        // is loaded by URL instead.
                        TIMImage timImage = el.getImageList().get(0);
                        if (iv_getImage.getTag() == null || !iv_getImage.getTag().equals(el)) {
                            ImageLoaders.loadImage(timImage.getUrl(), iv_getImage, R.drawable.default_image, R.drawable.default_image, this);
                            iv_getImage.setTag(timImage.getUrl());
                        }
                    }
                }
            } else {
                // Images from the other party, or own images with an empty path, are loaded from
                // the URL of the first image-list entry, which is then stored as the tag.
                TIMImage timImage = el.getImageList().get(0);
                if (iv_getImage.getTag() == null || !iv_getImage.getTag().equals(el)) {
                    ImageLoaders.loadImage(timImage.getUrl(), iv_getImage, R.drawable.default_image, R.drawable.default_image, this);
                    iv_getImage.setTag(timImage.getUrl());
                }
            }
        } else if (elemType == TIMElemType.Sound) {
            TIMSoundElem el = (TIMSoundElem) elem;
            tv_say.setText(el.getDuration() + "\"");
            // The voice bar grows with the clip length: a duration of 10 gives 100 + 2 * 10 = 120
            // pixels.
            iv_say.getLayoutParams().width = (int) (100 + (2 * el.getDuration()));
            tv_say.setVisibility(View.VISIBLE);
            iv_say.setVisibility(View.VISIBLE);
            data_Message.getCustomInt();
        }
        return convertView;
    }


    /**
     * Replaces each bracketed emoticon token in the message with an animated GIF span. Matches of
     * 8 or more characters, or tokens for which getFaceId returns -1, are left as plain text. For
     * example, "[smile]" spans 7 characters and is eligible, while "[laughing]" spans 10 and is
     * not. Each match gets a new AnimatedImageSpan built from the cached one, so one text can show
     * the same emoticon several times.
     */
    private SpannableString convertNormalStringToSpannableString(String message) {
        SpannableString value = SpannableString.valueOf(message);
        Matcher localMatcher = EMOTION_URL.matcher(value);
        long seconds = System.currentTimeMillis();
        while (localMatcher.find()) {
            String str2 = localMatcher.group(0);
            int k = localMatcher.start();
            int m = localMatcher.end();
            int resId = fm.getFaceId(str2);
            // end minus start is the token length including both brackets.
            if (m - k < 8 && -1 != resId) {
                AnimatedImageSpan span;
                if (memory.containsKey(resId)) {
                    span = memory.get(resId);
                } else {
                    // The GIF is read from the raw resource stream only on the first use of that
                    // id; later matches reuse the cached span.
                    AnimatedGifDrawable drawable = new AnimatedGifDrawable(mContext.getResources().openRawResource(resId), null);
                    span = new AnimatedImageSpan(drawable);
                    memory.put(resId, span);
                }
                WeakReference ref = new WeakReference<AnimatedImageSpan>(
                        span);
                value.setSpan(new AnimatedImageSpan(
                        (AnimatedImageSpan) ref.get()), k, m,
                        Spanned.SPAN_MARK_MARK);
            }
        }
        return value;
    }

    /**
     * Caches the views of one row layout. Each row contains both sides plus the gift, red-packet
     * and header views, and getView shows only the ones needed.
     */
    class ViewHolder {
        ImageView other_vip;
        ImageView this_vip;
        TextView tv_send_gift;
        TextView tv_get_gift;
        ImageView iv_send_gift;
        ImageView iv_get_gift;
        ProgressBar loading_other;
        ProgressBar loading_this;
        TextView tv_other;
        TextView message;
        TextView tv_this;
        TextView tv_say;
        TextView tv_listen;
        TextView tv_send_red_packet;
        TextView tv_get_red_packet;
        ImageView iv_other;
        ImageView iv_this;
        ImageView iv_listen;
        ImageView iv_say;
        ImageView error_other;
        ImageView error_this;
        ImageView iv_sendImage;
        ImageView iv_getImage;
        RelativeLayout ll_this;
        RelativeLayout ll_other;
        RelativeLayout rl_send_gift;
        RelativeLayout rl_get_gift;
        LinearLayout ll_triangle_left;
        LinearLayout ll_triangle_right;
    }
}
