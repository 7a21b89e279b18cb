// Stand-in for the chat SDK's message: plain, called members only. sendMessage gives it its id and
// time; each recipient gets its own copy.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    private final Type type;
    private EMMessageBody body;
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    private final Map<String, Object> ext = new LinkedHashMap<>();
    String msgId;
    long msgTime;
    long localTime;
    Direct direct = Direct.SEND;
    volatile Status status = Status.CREATE;
    boolean acked;
    boolean delivered;
    boolean unread;
    // Taken back by its sender: a copy still waiting for its recipient is not delivered.
    boolean recalled;
    EMCallBack callback;

    private EMMessage(Type type, EMMessageBody body, String to) {
        this.type = type;
        this.body = body;
        this.to = to;
        from = EMClient.getInstance().getCurrentUser();
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, null, null);
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(Type.TXT, new EMTextMessageBody(content), username);
    }

    // The server keeps the image as given, so sendOriginalImage changes nothing here.
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String username) {
        return new EMMessage(Type.IMAGE, new EMImageMessageBody(filePath), username);
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String address, String username) {
        return new EMMessage(Type.LOCATION, new EMLocationMessageBody(address, latitude, longitude), username);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String username) {
        return new EMMessage(Type.VOICE, new EMVoiceMessageBody(filePath, timeLength), username);
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String username) {
        return new EMMessage(Type.VIDEO, new EMVideoMessageBody(videoPath, thumbPath, timeLength), username);
    }

    public static EMMessage createFileSendMessage(String filePath, String username) {
        return new EMMessage(Type.FILE, new EMFileMessageBody(filePath), username);
    }

    // The copy delivered to a recipient: received and unread, its files not yet downloaded.
    EMMessage copy() {
        EMMessage copy = new EMMessage(type, body.copy(), to);
        copy.from = from;
        copy.chatType = chatType;
        copy.ext.putAll(ext);
        copy.msgId = msgId;
        copy.msgTime = msgTime;
        copy.localTime = System.currentTimeMillis();
        copy.direct = Direct.RECEIVE;
        copy.status = Status.SUCCESS;
        copy.unread = true;
        return copy;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    // The other side of a one-to-one chat; the group or chat room otherwise.
    public String conversationId() {
        return chatType == ChatType.Chat && direct == Direct.RECEIVE ? from : to;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    public void setAttribute(String attribute, String value) {
        ext.put(attribute, value);
    }

    public Map<String, Object> ext() {
        return ext;
    }

    /**
     * Null until sendMessage sets it, whereas the SDK gives a message its id as soon as it is
     * created.
     */
    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public long localTime() {
        return localTime;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public boolean isAcked() {
        return acked;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public boolean isUnread() {
        return unread;
    }
}
