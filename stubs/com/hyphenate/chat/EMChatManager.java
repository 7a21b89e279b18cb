// Stand-in for the chat SDK's chat manager: plain, called members only. Sends and delivers
// messages through the in-process server and keeps the current user's conversations.
package com.hyphenate.chat;

import com.hyphenate.EMConversationListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EMChatManager {

    private final ChatServer server;
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<EMConversationListener> conversationListeners = new CopyOnWriteArrayList<>();

    EMChatManager(ChatServer server) {
        this.server = server;
    }

    public void addMessageListener(EMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void addConversationListener(EMConversationListener listener) {
        conversationListeners.add(listener);
    }

    // Conversations are read from the server as they are needed.
    public void loadAllConversations() {
    }

    private void tell(String user, Consumer<EMMessageListener> event) {
        server.post(user, () -> messageListeners.forEach(event));
    }

    // Sends on the worker thread: the status callback hears the result there, and each recipient
    // gets a copy in their conversation.
    public void sendMessage(EMMessage message) {
        message.status = EMMessage.Status.INPROGRESS;
        server.execute(() -> {
            synchronized (server) {
                List<String> recipients;
                try {
                    recipients = recipients(message);
                    if (message.getBody() instanceof EMFileMessageBody) {
                        ((EMFileMessageBody) message.getBody()).upload(server);
                    }
                } catch (HyphenateException e) {
                    message.status = EMMessage.Status.FAIL;
                    if (message.callback != null) {
                        message.callback.onError(e.getErrorCode(), e.getMessage());
                    }
                    return;
                }
                message.msgId = server.nextId();
                message.msgTime = message.localTime = System.currentTimeMillis();
                message.status = EMMessage.Status.SUCCESS;
                server.accounts.get(message.getFrom()).keep(message);
                if (message.callback != null) {
                    message.callback.onSuccess();
                }
                for (String recipient : recipients) {
                    EMMessage copy = message.copy();
                    server.accounts.get(recipient).keep(copy);
                    server.post(recipient, () -> received(message, copy));
                }
            }
        });
    }

    // The users a message goes to; the sender must be known, and a member (not muted) of its
    // group or chat room.
    private List<String> recipients(EMMessage message) throws HyphenateException {
        String from = server.account(message.getFrom()).name;
        List<String> members;
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            return Collections.singletonList(server.account(message.getTo()).name);
        } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            EMGroup group = server.groups.get(message.getTo());
            Long muted = group == null ? null : group.muted.get(from);
            if (muted != null && muted > System.currentTimeMillis()) {
                throw new HyphenateException(ChatServer.DENIED, from + " is muted");
            }
            members = group == null ? null : new ArrayList<>(group.members);
        } else {
            EMChatRoom room = server.rooms.get(message.getTo());
            members = room == null ? null : new ArrayList<>(room.members);
        }
        if (members == null || !members.remove(from)) {
            throw new HyphenateException(ChatServer.DENIED, from + " is not in " + message.getTo());
        }
        return members;
    }

    // The recipient's client takes a copy: it acks the delivery and tells its listeners.
    private void received(EMMessage sent, EMMessage copy) {
        if (copy.recalled) {
            return;
        }
        if (EMClient.getInstance().getOptions().requireDeliveryAck) {
            sent.delivered = true;
            tell(sent.getFrom(), l -> l.onMessageDelivered(Collections.singletonList(sent)));
        }
        for (EMMessageListener listener : messageListeners) {
            if (copy.getType() == EMMessage.Type.CMD) {
                listener.onCmdMessageReceived(Collections.singletonList(copy));
            } else {
                listener.onMessageReceived(Collections.singletonList(copy));
            }
        }
        conversationListeners.forEach(EMConversationListener::onCoversationUpdate);
    }

    public void ackMessageRead(String conversationId, String messageId) throws HyphenateException {
        synchronized (server) {
            EMConversation conversation = server.self().conversations.get(conversationId);
            EMMessage received = conversation == null ? null : conversation.getMessage(messageId, false);
            if (received == null || received.direct != EMMessage.Direct.RECEIVE) {
                throw new HyphenateException(ChatServer.NOT_FOUND, "no received message " + messageId);
            }
            EMMessage sent = server.account(received.getFrom()).find(messageId);
            if (sent != null && EMClient.getInstance().getOptions().requireAck) {
                sent.acked = true;
                tell(sent.getFrom(), l -> l.onMessageRead(Collections.singletonList(sent)));
            }
        }
    }

    // Takes a message the current user sent back from every side.
    public void recallMessage(EMMessage message) throws HyphenateException {
        synchronized (server) {
            // No time limit is checked here, so any message the user sent can be recalled at any
            // age; the service refuses a recall once the message is older than its configured
            // recall window.
            if (!message.getFrom().equals(server.self().name)) {
                throw new HyphenateException(ChatServer.DENIED, "only the sender recalls a message");
            }
            for (ChatServer.Account account : server.accounts.values()) {
                for (EMConversation conversation : account.conversations.values()) {
                    EMMessage taken = conversation.getMessage(message.msgId, false);
                    if (taken != null) {
                        conversation.messages.remove(taken);
                        taken.recalled = true;
                        if (account != server.current) {
                            tell(account.name, l -> l.onMessageRecalled(Collections.singletonList(taken)));
                        }
                    }
                }
                for (List<EMMessage> history : account.history.values()) {
                    history.removeIf(m -> m.msgId.equals(message.msgId));
                }
            }
        }
    }

    public EMCursorResult<EMMessage> fetchHistoryMessages(String conversationId, EMConversation.EMConversationType type,
                                                          int pageSize, String startMsgId) throws HyphenateException {
        synchronized (server) {
            List<EMMessage> history = server.self().history.getOrDefault(conversationId, new ArrayList<>());
            List<EMMessage> page = ChatServer.before(history, startMsgId, pageSize);
            boolean more = !page.isEmpty() && history.indexOf(page.get(0)) > 0;
            return new EMCursorResult<>(more ? page.get(0).msgId : null, page);
        }
    }

    public Map<String, EMConversation> getAllConversations() {
        synchronized (server) {
            Map<String, EMConversation> all = new LinkedHashMap<>();
            for (EMConversation conversation : server.me().conversations.values()) {
                if (!conversation.hidden) {
                    all.put(conversation.conversationId(), conversation);
                }
            }
            return all;
        }
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        return getConversation(id, type, false);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        synchronized (server) {
            Map<String, EMConversation> conversations = server.me().conversations;
            if (createIfNotExists) {
                conversations.computeIfAbsent(id, k -> new EMConversation(k, type)).hidden = false;
            }
            return conversations.get(id);
        }
    }

    // Deletes the conversation from the list; with its messages when deleteMessages is set.
    public boolean deleteConversation(String id, boolean deleteMessages) {
        synchronized (server) {
            Map<String, EMConversation> conversations = server.me().conversations;
            EMConversation conversation = deleteMessages ? conversations.remove(id) : conversations.get(id);
            if (conversation == null) {
                return false;
            }
            conversation.hidden = true;
            return true;
        }
    }

    public EMMessage getMessage(String messageId) {
        synchronized (server) {
            return server.me().find(messageId);
        }
    }

    /**
     * Downloads on the caller's thread and reports only through onMessageChanged, never through
     * the message's own status callback; the SDK downloads in the background and reports the
     * result to that callback.
     */
    public void downloadAttachment(EMMessage message) {
        download(message, false);
    }

    public void downloadThumbnail(EMMessage message) {
        download(message, true);
    }

    // Copies the message's file or thumbnail to the current user's side, then tells the listeners.
    private void download(EMMessage message, boolean thumbnail) {
        EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        try {
            if (thumbnail) {
                body.thumbnailStatus = EMFileMessageBody.EMDownloadStatus.DOWNLOADING;
                body.thumbnailLocal = EMFileMessageBody.download(server, body.thumbnailUrl, body.thumbnailSecret,
                        EMClient.getInstance().downloadDir(), "thumb_" + body.displayName());
                body.thumbnailStatus = EMFileMessageBody.EMDownloadStatus.SUCCESSED;
            } else {
                body.downloadStatus = EMFileMessageBody.EMDownloadStatus.DOWNLOADING;
                body.localUrl = EMFileMessageBody.download(server, body.remoteUrl, body.secret,
                        EMClient.getInstance().downloadDir(), body.displayName());
                body.downloadStatus = EMFileMessageBody.EMDownloadStatus.SUCCESSED;
            }
        } catch (HyphenateException e) {
            if (thumbnail) {
                body.thumbnailStatus = EMFileMessageBody.EMDownloadStatus.FAILED;
            } else {
                body.downloadStatus = EMFileMessageBody.EMDownloadStatus.FAILED;
            }
        }
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageChanged(message, null);
        }
    }
}
