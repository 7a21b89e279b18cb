// Stand-in for the chat SDK's service: the one in-process server the SDK stand-in talks to. It holds
// accounts, contacts and friend requests, groups, chat rooms, stored files and each user's
// conversations, and keeps what reaches a user who is not the current one until they log in. Its own
// side (removeAccount, loginElsewhere) is played by a host, never by the SDK's callers.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ChatServer {

    // The codes of the errors the server gives.
    static final int INVALID = 1;
    static final int TAKEN = 2;
    static final int AUTH = 3;
    static final int NOT_FOUND = 4;
    static final int DENIED = 5;
    static final int FILE = 6;
    static final int FULL = 7;
    // What a client's connection listeners hear when the service ends its user's session.
    static final int LOGGED_IN_ELSEWHERE = 206;
    static final int REMOVED = 207;

    static final class Account {
        final String name;
        final String password;
        final Set<String> contacts = new LinkedHashSet<>();
        // Pending friend requests to this user: requester and reason.
        final Map<String, String> requests = new LinkedHashMap<>();
        // The user's own conversations, and the server's copy of each.
        final Map<String, EMConversation> conversations = new LinkedHashMap<>();
        final Map<String, List<EMMessage>> history = new HashMap<>();
        // What reached the user while another one was current.
        final List<Runnable> inbox = new ArrayList<>();
        String pushToken;

        Account(String name, String password) {
            this.name = name;
            this.password = password;
        }

        // Keeps a sent or received message in the user's conversation and the server's copy; command
        // messages are only delivered.
        void keep(EMMessage message) {
            if (message.getType() == EMMessage.Type.CMD) {
                return;
            }
            String id = message.conversationId();
            EMConversation conversation = conversations.computeIfAbsent(id,
                    k -> new EMConversation(k, EMConversation.EMConversationType.values()[message.getChatType().ordinal()]));
            conversation.hidden = false;
            conversation.messages.add(message);
            history.computeIfAbsent(id, k -> new ArrayList<>()).add(message);
        }

        EMMessage find(String msgId) {
            for (EMConversation conversation : conversations.values()) {
                EMMessage message = conversation.getMessage(msgId, false);
                if (message != null) {
                    return message;
                }
            }
            return null;
        }
    }

    interface Call<T> {
        T call() throws HyphenateException;
    }

    // Stands for the current user while nobody is logged in.
    private static final Account NOBODY = new Account(null, null);

    final Map<String, Account> accounts = new HashMap<>();
    final Map<String, EMGroup> groups = new LinkedHashMap<>();
    final Map<String, EMChatRoom> rooms = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> secrets = new HashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "chat-worker");
        thread.setDaemon(true);
        return thread;
    });
    Account current;
    private long ids;

    synchronized String nextId() {
        return String.valueOf(++ids);
    }

    Account account(String name) throws HyphenateException {
        Account account = accounts.get(name);
        if (account == null) {
            throw new HyphenateException(NOT_FOUND, "no such user: " + name);
        }
        return account;
    }

    Account self() throws HyphenateException {
        if (current == null) {
            throw new HyphenateException(AUTH, "not logged in");
        }
        return current;
    }

    Account me() {
        return current != null ? current : NOBODY;
    }

    // Hands an event to the user: at once when they are current, else at their next login.
    synchronized void post(String user, Runnable event) {
        if (current != null && current.name.equals(user)) {
            event.run();
        } else if (accounts.containsKey(user)) {
            accounts.get(user).inbox.add(event);
        }
    }

    synchronized void login(String name, String password) throws HyphenateException {
        Account account = account(name);
        if (!account.password.equals(password)) {
            throw new HyphenateException(AUTH, "wrong password");
        }
        current = account;
        for (EMConnectionListener listener : EMClient.getInstance().connectionListeners) {
            listener.onConnected();
        }
        List<Runnable> events = new ArrayList<>(account.inbox);
        account.inbox.clear();
        for (Runnable event : events) {
            event.run();
        }
    }

    // The service deletes the account: it is taken from contacts, requests, groups and rooms.
    public static void removeAccount(String user) {
        ChatServer server = EMClient.getInstance().server;
        synchronized (server) {
            server.accounts.remove(user);
            for (Account account : server.accounts.values()) {
                account.contacts.remove(user);
                account.requests.remove(user);
            }
            for (EMGroup group : server.groups.values()) {
                group.members.remove(user);
                group.invitations.remove(user);
                group.applicants.remove(user);
            }
            for (EMChatRoom room : server.rooms.values()) {
                room.members.remove(user);
            }
            server.disconnect(user, REMOVED);
        }
    }

    // The user logs in on another device.
    public static void loginElsewhere(String user) {
        ChatServer server = EMClient.getInstance().server;
        synchronized (server) {
            server.disconnect(user, LOGGED_IN_ELSEWHERE);
        }
    }

    // Logs the user out of this client, telling its connection listeners why, if it is current.
    private void disconnect(String user, int error) {
        if (current != null && current.name.equals(user)) {
            current = null;
            for (EMConnectionListener listener : EMClient.getInstance().connectionListeners) {
                listener.onDisconnected(error);
            }
        }
    }

    // Stores a file; gives its remote path and the secret that reads it back.
    synchronized String[] store(String path) throws HyphenateException {
        try {
            byte[] data = Files.readAllBytes(Paths.get(path));
            String remote = "chat-server://files/" + nextId();
            String secret = UUID.randomUUID().toString();
            files.put(remote, data);
            secrets.put(remote, secret);
            return new String[]{remote, secret};
        } catch (IOException e) {
            throw new HyphenateException(FILE, "cannot read " + path);
        }
    }

    synchronized byte[] fetch(String remote, String secret) throws HyphenateException {
        if (!files.containsKey(remote) || !secrets.get(remote).equals(secret)) {
            throw new HyphenateException(FILE, "no such file: " + remote);
        }
        return files.get(remote);
    }

    // Runs a call on the worker thread under the server's lock and calls back there.
    <T> void async(Call<T> call, EMValueCallBack<? super T> callback) {
        worker.execute(() -> {
            T value;
            try {
                synchronized (this) {
                    value = call.call();
                }
            } catch (HyphenateException e) {
                callback.onError(e.getErrorCode(), e.getMessage());
                return;
            }
            callback.onSuccess(value);
        });
    }

    void async(Call<?> call, EMCallBack callback) {
        async(call, new EMValueCallBack<Object>() {
            @Override
            public void onSuccess(Object value) {
                callback.onSuccess();
            }

            @Override
            public void onError(int error, String errorMsg) {
                callback.onError(error, errorMsg);
            }
        });
    }

    void execute(Runnable work) {
        worker.execute(work);
    }

    // Up to size items from index from on (all the rest for a size below one).
    static <T> List<T> page(List<T> items, int from, int size) {
        from = Math.max(0, Math.min(from, items.size()));
        int to = size < 1 ? items.size() : Math.min(items.size(), from + size);
        return new ArrayList<>(items.subList(from, to));
    }

    // Up to size messages before the one with startMsgId, or the latest ones for an empty id.
    static List<EMMessage> before(List<EMMessage> messages, String startMsgId, int size) {
        int end = messages.size();
        if (startMsgId != null && !startMsgId.isEmpty()) {
            end = 0;
            for (int i = 0; i < messages.size(); i++) {
                if (startMsgId.equals(messages.get(i).getMsgId())) {
                    end = i;
                }
            }
        }
        return page(messages.subList(0, end), size < 1 ? 0 : end - size, size);
    }
}
