// Stand-in for the chat SDK's conversation: plain, called members only. Each user's conversations
// are kept on the in-process server.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String id;
    private final EMConversationType type;
    final List<EMMessage> messages = new CopyOnWriteArrayList<>();
    private String extField = "";
    // Deleted from the list while its messages are kept.
    boolean hidden;

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public String getExtField() {
        return extField;
    }

    public void setExtField(String ext) {
        extField = ext;
    }

    public int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * Gives every stored message of the conversation, not only those loaded so far; in the SDK
     * this list holds just the messages in memory, which loadMoreMsgFromDB adds to.
     */
    public List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public EMMessage getMessage(String messageId, boolean markAsRead) {
        for (EMMessage message : messages) {
            if (message.msgId.equals(messageId)) {
                message.unread &= !markAsRead;
                return message;
            }
        }
        return null;
    }

    public void markMessageAsRead(String messageId) {
        getMessage(messageId, true);
    }

    public void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.unread = false;
        }
    }

    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        return ChatServer.before(messages, startMsgId, pageSize);
    }
}
