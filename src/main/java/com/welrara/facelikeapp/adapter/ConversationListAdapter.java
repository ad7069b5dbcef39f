/*
 * Renders chat conversations from the instant-messaging SDK and looks up each peer's name, avatar
 * and VIP grade in a cache. Unread state lives in one static set shared by every instance.
 * newMessage adds a peer to it, and choice removes the opened peer, records that peer for
 * highlighting and redraws. Rows are recycled through a ViewHolder, so getView sets every field on
 * each call, including for null placeholder entries.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.app.FaceLikeApplication;
import com.welrara.facelikeapp.imageloader.ImageLoaders;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 会话列表。好友的昵称、头像、会员等级取自 "friend" 缓存（键为 peer + name/face/vip_grade）；
 * 收到新消息的会话显示未读标记，点开后清除。列表末尾可能有 null 占位项，显示为空行。
 */
public class ConversationListAdapter extends ListBaseAdapter<TIMConversation> {
    /**
     * 有未读新消息的会话 peer，由消息监听在任意时刻加入
     */
    private static final Set<String> newMessagePeers = new HashSet<>();
    /**
     * Peer of the conversation opened last; its row gets a grey background.
     */
    private String choicePeer;

    public ConversationListAdapter(List<TIMConversation> list, Context context, String token) {
        super(context, list);
    }

    /**
     * 记下收到新消息的会话，下次刷新列表时显示未读标记
     */
    public static void newMessage(TIMConversation conversation) {
        // HashSet is not thread-safe, so every read and write locks on the set itself.
        synchronized (newMessagePeers) {
            newMessagePeers.add(conversation.getPeer());
        }
    }

    /**
     * 选中（打开）某个会话：高亮并清除其未读标记
     */
    public void choice(String peer) {
        choicePeer = peer;
        synchronized (newMessagePeers) {
            newMessagePeers.remove(peer);
        }
        // Redraws so the highlight moves and this peer's unread marker disappears right away.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_conversation, parent, false);
            holder = new ViewHolder();
            holder.iv_face = (ImageView) convertView.findViewById(R.id.iv_face);
            holder.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TIMConversation conversation = list.get(position);
        // A null entry is drawn as an empty row. Each view is reset because the recycled row may
        // last have shown a conversation.
        if (conversation == null) {
            holder.iv_face.setVisibility(View.INVISIBLE);
            holder.iv_vip.setVisibility(View.GONE);
            holder.tv_name.setText("");
            holder.tv_count.setVisibility(View.GONE);
            convertView.setBackgroundColor(0x00000000);
            return convertView;
        }
        String peer = conversation.getPeer();
        // Made visible again in case this row was last used as a placeholder.
        holder.iv_face.setVisibility(View.VISIBLE);
        ImageLoaders.loadImage(FaceLikeApplication.getStringData(peer + "face", "friend"), holder.iv_face,
                R.drawable.default_avatar, R.drawable.default_avatar, this);
        holder.tv_name.setText(FaceLikeApplication.getStringData(peer + "name", "friend"));
        // 0 或无缓存不显示徽章，4 为尊贵会员，其他为普通会员
        String vip = FaceLikeApplication.getStringData(peer + "vip_grade", "friend");
        if (vip.isEmpty() || "0".equals(vip)) {
            holder.iv_vip.setVisibility(View.GONE);
        } else {
            holder.iv_vip.setVisibility(View.VISIBLE);
            holder.iv_vip.setImageResource("4".equals(vip) ? R.drawable.svip_head : R.drawable.vip_head);
        }
        boolean unread;
        // Copies the membership under the lock, then updates the view outside it.
        synchronized (newMessagePeers) {
            unread = newMessagePeers.contains(peer);
        }
        holder.tv_count.setVisibility(unread ? View.VISIBLE : View.GONE);
        // The background is set on both branches so a recycled highlighted row doesn't keep its
        // grey.
        convertView.setBackgroundColor(peer.equals(choicePeer) ? 0xfff2f2f2 : 0x00000000);
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_face, iv_vip;
        TextView tv_name, tv_count;
    }
}
