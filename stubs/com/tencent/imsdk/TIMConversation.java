// Stand-in for the IM SDK (not served; its server is unreachable): an in-process store plays the IM server.
package com.tencent.imsdk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** One user's conversation with one peer, as the store keeps it. */
public class TIMConversation {
    final String owner;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();
    /** Index of the last message marked read. */
    private int readUpTo = -1;

    TIMConversation(String owner, String peer) {
        this.owner = owner;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return TIMConversationType.C2C;
    }

    /**
     * Files msg in this conversation and a copy in the peer's conversation with the owner (unread
     * there); the peer's listeners get the copy when the peer is the user logged in. A conversation
     * taken before login sends as the user logged in now.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager manager = TIMManager.getInstance();
        if (owner.isEmpty()) {
            if (manager.getLoginUser().isEmpty()) {
                TIMManager.fail(cb, 6014, "not logged in");
            } else {
                manager.getConversation(TIMConversationType.C2C, peer).sendMessage(msg, cb);
            }
            return;
        }
        if (msg == null || msg.getElementCount() == 0) {
            TIMManager.fail(cb, 6017, "empty message");
            return;
        }
        try {
            for (TIMElem e : msg.elems()) e.upload(manager.fileDir());
        } catch (IOException e) {
            TIMManager.fail(cb, 6004, "file upload failed: " + e.getMessage());
            return;
        }
        TIMMessage copy = msg.copyForPeer();
        long now = System.currentTimeMillis() / 1000;
        synchronized (TIMManager.class) {
            msg.stored(this, owner, true, now);
            messages.add(msg);
            TIMConversation other = TIMManager.conversation(peer, owner);
            copy.stored(other, owner, false, now);
            other.messages.add(copy);
        }
        TIMManager.ok(cb, msg);
        if (peer.equals(manager.getLoginUser())) manager.deliver(copy);
    }

    /** Up to count messages older than lastMsg (the newest when null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> page = new ArrayList<>();
        synchronized (TIMManager.class) {
            int end = lastMsg == null ? messages.size() : indexOf(lastMsg);
            for (int i = end - 1; i >= 0 && page.size() < count; i--) page.add(messages.get(i));
        }
        TIMManager.ok(cb, page);
    }

    /** Marks the messages up to lastMsg (all when null) read. */
    public void setReadMessage(TIMMessage lastMsg, TIMCallBack cb) {
        synchronized (TIMManager.class) {
            readUpTo = Math.max(readUpTo, lastMsg == null ? messages.size() - 1 : indexOf(lastMsg));
        }
        TIMManager.ok(cb);
    }

    public long getUnreadMessageNum() {
        synchronized (TIMManager.class) {
            int n = 0;
            for (int i = readUpTo + 1; i < messages.size(); i++) if (!messages.get(i).isSelf()) n++;
            return n;
        }
    }

    /** The newest count messages, newest first. */
    public List<TIMMessage> getLastMsgs(long count) {
        synchronized (TIMManager.class) {
            List<TIMMessage> list = new ArrayList<>();
            for (int i = messages.size() - 1; i >= 0 && list.size() < count; i--) list.add(messages.get(i));
            return list;
        }
    }

    private int indexOf(TIMMessage msg) {
        for (int i = 0; i < messages.size(); i++) if (messages.get(i).seq == msg.seq) return i;
        return -1;
    }
}
