// Stand-in for the IM SDK (not served; its server is unreachable): an in-process store plays the IM server.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Session of this process plus the static store standing for the IM server: every user's
 * conversations keyed by user id, then by peer. Callbacks run on the main looper.
 */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private static final Map<String, Map<String, TIMConversation>> STORE = new HashMap<>();

    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String loginUser = "";
    private File fileDir;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        if (context != null) fileDir = new File(context.getCacheDir(), "imstore");
        return true;
    }

    /** Any non-empty identifier signs in; the app's backend issues and checks the sig. */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (identifier == null || identifier.isEmpty()) {
            fail(cb, 6011, "invalid identifier");
            return;
        }
        loginUser = identifier;
        ok(cb);
    }

    public void logout(TIMCallBack cb) {
        loginUser = "";
        ok(cb);
    }

    /** "" when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String user = loginUser;
        return user.isEmpty() ? new TIMConversation("", peer) : conversation(user, peer);
    }

    /** The login user's conversations that hold messages, most recent first (a new list). */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        synchronized (TIMManager.class) {
            Map<String, TIMConversation> mine = STORE.get(loginUser);
            if (mine != null) for (TIMConversation c : mine.values()) if (!c.messages.isEmpty()) list.add(c);
            list.sort((a, b) -> Long.compare(last(b), last(a)));
        }
        return list;
    }

    public long getConversationCount() {
        return getConversationList().size();
    }

    /** Drops the login user's conversation with peer and its messages; the peer keeps theirs. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        synchronized (TIMManager.class) {
            Map<String, TIMConversation> mine = STORE.get(loginUser);
            return mine != null && mine.remove(peer) != null;
        }
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    static synchronized TIMConversation conversation(String owner, String peer) {
        Map<String, TIMConversation> mine = STORE.get(owner);
        if (mine == null) STORE.put(owner, mine = new HashMap<>());
        TIMConversation c = mine.get(peer);
        if (c == null) mine.put(peer, c = new TIMConversation(owner, peer));
        return c;
    }

    private static long last(TIMConversation c) {
        return c.messages.get(c.messages.size() - 1).seq;
    }

    void deliver(TIMMessage msg) {
        final List<TIMMessage> list = new ArrayList<>();
        list.add(msg);
        post(() -> {
            for (TIMMessageListener l : listeners) if (l.onNewMessages(list)) break;
        });
    }

    /** Folder of the store's files (sent images and sounds). */
    File fileDir() {
        File dir = fileDir != null ? fileDir : new File(System.getProperty("java.io.tmpdir"), "imstore");
        dir.mkdirs();
        return dir;
    }

    static String newUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static void copyFile(File from, File to) throws IOException {
        if (!from.isFile()) throw new IOException("no file " + from);
        File parent = to.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void ok(TIMCallBack cb) {
        if (cb != null) post(cb::onSuccess);
    }

    static void fail(TIMCallBack cb, int code, String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }

    static <T> void ok(TIMValueCallBack<T> cb, T value) {
        if (cb != null) post(() -> cb.onSuccess(value));
    }

    static void fail(TIMValueCallBack<?> cb, int code, String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }
}
