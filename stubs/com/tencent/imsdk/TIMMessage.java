// Stand-in for the IM SDK (not served; its server is unreachable): an in-process store plays the IM server.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
    private static final AtomicLong SEQ = new AtomicLong();

    private final List<TIMElem> elems = new ArrayList<>();
    long seq = SEQ.incrementAndGet();
    private long time = System.currentTimeMillis() / 1000;
    private String sender = "";
    private boolean self = true;
    private TIMConversation conversation;
    private int customInt;

    /** Returns 0 when added. */
    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public int getElementCount() {
        return elems.size();
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return self;
    }

    /** Seconds. */
    public long timestamp() {
        return time;
    }

    public String getMsgId() {
        return String.valueOf(seq);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** Local-only value (not sent to the peer); read and written through TIMMessageExt. */
    public int getCustomInt() {
        return customInt;
    }

    public void setCustomInt(int customInt) {
        this.customInt = customInt;
    }

    List<TIMElem> elems() {
        return elems;
    }

    /** Called by the store when the message is filed into a conversation. */
    void stored(TIMConversation conversation, String sender, boolean self, long time) {
        this.conversation = conversation;
        this.sender = sender;
        this.self = self;
        this.time = time;
    }

    /** The copy delivered to the peer. */
    TIMMessage copyForPeer() {
        TIMMessage m = new TIMMessage();
        for (TIMElem e : elems) m.elems.add(e.copy());
        return m;
    }
}
