// Stand-in for the chat SDK's client: plain, called members only. One client per process, for the
// user logged in on it, over the in-process ChatServer.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Owns one in-process ChatServer and the four managers built over it, so every call works on local
 * state instead of the vendor's network service; login and logout run on the server's worker
 * thread and answer through the callback there.
 */
public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    final ChatServer server = new ChatServer();
    private final EMChatManager chatManager = new EMChatManager(server);
    private final EMContactManager contactManager = new EMContactManager(server);
    private final EMGroupManager groupManager = new EMGroupManager(server);
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager(server);
    final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private Context context;
    private EMOptions options = new EMOptions();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    // The first call sets the client up; later calls leave it as it is.
    public void init(Context context, EMOptions options) {
        if (this.context == null) {
            this.context = context;
            this.options = options;
        }
    }

    public EMOptions getOptions() {
        return options;
    }

    public void createAccount(String username, String password) throws HyphenateException {
        synchronized (server) {
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                throw new HyphenateException(ChatServer.INVALID, "empty user name or password");
            }
            if (server.accounts.containsKey(username)) {
                throw new HyphenateException(ChatServer.TAKEN, "user name taken: " + username);
            }
            server.accounts.put(username, new ChatServer.Account(username, password));
        }
    }

    public void login(String username, String password, EMCallBack callback) {
        server.async(() -> {
            server.login(username, password);
            return null;
        }, callback);
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        server.async(() -> {
            if (unbindToken) {
                server.me().pushToken = null;
            }
            server.current = null;
            return null;
        }, callback);
    }

    public String getCurrentUser() {
        return server.me().name;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    /**
     * This only records the token on the current user's server record; nothing is sent to a push
     * service.
     */
    public void sendHMSPushTokenToServer(String token) {
        synchronized (server) {
            server.me().pushToken = token;
        }
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    // Where the current user's downloads go.
    File downloadDir() {
        return new File(context.getFilesDir(), "chat/" + getCurrentUser());
    }
}
