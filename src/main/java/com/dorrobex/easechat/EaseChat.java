/*
 * Bridges a JavaScript-facing module to the Hyphenate EMClient chat SDK. The public jsmethod_
 * methods read arguments from a UZModuleContext, call the matching account, contact, conversation,
 * message, group or chatroom API, and usually write a JSON reply back through that same context.
 * Many of them call init first. init configures EMOptions from feature values once per instance
 * and registers the message, conversation and group-change listeners. Listener registration
 * methods only store a UZModuleContext in a field; SDK events later read those fields and push
 * JSON to whatever context is stored at that moment. Messages become JSON through msg2Json, which
 * the send, load, fetch and listener paths all share. Blocking SDK calls either run on new threads
 * or run directly on the calling thread, while async SDK calls reply from their callbacks.
 */
package com.dorrobex.easechat;

import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMConversationListener;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupInfo;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMGroupOptions;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMucSharedFile;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.chat.adapter.message.EMAMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends CallModule, whose getFeatureValue, context, runOnUiThread and makeRealPath helpers are
 * called below without being defined in this class.
 */
public class EaseChat extends CallModule {

    public EaseChat(UZWebView webView) {
        super(webView);
        // Field initialisers, including mIsInit, mMsgListener and mConvListener, have already run
        // when this line executes, so init sees mIsInit false and registers non-null listeners;
        // later init calls from jsmethod_ methods then return immediately.
        init();
    }

    /**
     * Context stored by addConnectionListener; ConnectionListener sends it "connected" or
     * "disconnected", and connCallBack skips the send while this is null.
     */
    private UZModuleContext mConnectCallBack;
    /**
     * Context stored by addAccountListener; ConnectionListener.onDisconnected sends it "remove"
     * for error code 207 and "otherLogin" for 206.
     */
    private UZModuleContext mAccountCallBack;
    /**
     * Set by addGroupListener and read by the group-change handlers in setGlobalListeners, which
     * check it for null before building their JSON.
     */
    private UZModuleContext mGroupListener;
    /**
     * This field and the six below form one slot per name accepted by addMessageListener; a second
     * registration under the same name replaces the earlier context, and removeMessageListener
     * sets the slot back to null so msgListCallBack drops those events.
     */
    private UZModuleContext mReceiveCallBack;
    private UZModuleContext mCmdReceiveCallBack;
    private UZModuleContext mReadCallBack;
    private UZModuleContext mDeliverCallBack;

    private UZModuleContext mMsgChangeCallBack;
    private UZModuleContext mMsgAttachmentChangeCallBack;
    /**
     * Fired by mConvListener.onCoversationUpdate through convCallBack, with a null conversation
     * payload.
     */
    private UZModuleContext mConversationListDidUpdateCallBack;

    /**
     * Guards init so EMClient.init and the listener registration happen once per EaseChat
     * instance; it becomes true right after EMClient.init returns.
     */
    private boolean mIsInit = false;
    /**
     * One instance is handed to addConnectionListener by both addConnectionListener and
     * addAccountListener; at event time it reads whichever of mConnectCallBack and
     * mAccountCallBack is currently stored.
     */
    private ConnectionListener mConnectionListener = new ConnectionListener();

    /**
     * Creates an account from username and password; createAccount is called directly and throws
     * HyphenateException, so it is moved onto a new thread and the reply is sent from that thread.
     */
    public void jsmethod_easeRegister(final UZModuleContext moduleContext) {
        init();
        final String username = moduleContext.optString("username");
        final String password = moduleContext.optString("password");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().createAccount(username, password);
                    // Success replies with status true through callBack; failure carries the
                    // exception's error code and message in err.
                    callBack(moduleContext, true, 0, null);
                } catch (HyphenateException e) {
                    callBack(moduleContext, false, e.getErrorCode(), e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Logs in through the async EMClient.login; the reply is sent from the SDK callback, not from
     * this method.
     */
    public void jsmethod_login(final UZModuleContext moduleContext) {
        init();
        String username = moduleContext.optString("username");
        String password = moduleContext.optString("password");
        EMClient.getInstance().login(username, password, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                // Groups and conversations are loaded before the success reply, so a caller that
                // waits for that reply can call getAllConversations or the group methods straight
                // away.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                callBack(moduleContext, true, 0, null);
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(final int code, final String message) {
                // The SDK error code and message are forwarded unchanged as err.code and err.msg.
                callBack(moduleContext, false, code, message);
            }
        });
    }

    /**
     * Passes token to EMClient.sendHMSPushTokenToServer and sends no reply to the context.
     */
    public void jsmethod_sendHMSPushTokenToServer(UZModuleContext moduleContext) {
        String token = moduleContext.optString("token");
        String appId = moduleContext.optString("appid");
        EMClient.getInstance().sendHMSPushTokenToServer(token);
    }

    /**
     * Logs out through EMClient.logout with true as its first argument and replies through
     * callBack once the SDK reports success or error.
     */
    public void jsmethod_logout(final UZModuleContext moduleContext) {
        init();
        EMClient.getInstance().logout(true, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                callBack(moduleContext, true, 0, null);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                callBack(moduleContext, false, code, message);
            }
        });
    }


    /**
     * Stores the connection-state context and registers the shared mConnectionListener; calling it
     * again replaces the stored context.
     */
    public void jsmethod_addConnectionListener(UZModuleContext moduleContext) {
        init();
        mConnectCallBack = moduleContext;
        EMClient.getInstance().addConnectionListener(mConnectionListener);

    }

    /**
     * Stores the account-event context; the same mConnectionListener instance is registered here
     * as in addConnectionListener, so account events come from its onDisconnected.
     */
    public void jsmethod_addAccountListener(UZModuleContext moduleContext) {
        init();
        mAccountCallBack = moduleContext;
        EMClient.getInstance().addConnectionListener(mConnectionListener);

    }

    /**
     * Creates a group on a worker thread, because createGroup is called directly and throws
     * HyphenateException. Arguments default to 200 maximum users, style "openJoin" and no invite
     * confirmation.
     */
    public void jsmethod_createGroup(final UZModuleContext moduleContext) {
        init();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String groupName = moduleContext.optString("name");
                String desc = moduleContext.optString("description");
                String reason = moduleContext.optString("message");
                int maxUsers = moduleContext.optInt("userCount", 200);
                String style = moduleContext.optString("style", "openJoin");
                boolean inviteNeedConfirm = moduleContext.optBoolean("IsInviteNeedConfirm", false);
                EMGroupOptions option = new EMGroupOptions();
                option.maxUsers = maxUsers;
                // EMGroupStylePublicOpenJoin is the starting value; only the three style strings
                // tested below replace it, so "openJoin" or an unknown string keeps it. Example:
                // style "public" becomes EMGroupStylePublicJoinNeedApproval.
                option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;
                option.inviteNeedConfirm = inviteNeedConfirm;

                if (style != null) {
                    if (style.equals("ownerInvite")) {
                        option.style = EMGroupManager.EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite;
                    } else if (style.equals("memberCanInvite")) {
                        option.style = EMGroupManager.EMGroupStyle.EMGroupStylePrivateMemberCanInvite;
                    } else if (style.equals("public")) {
                        option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicJoinNeedApproval;
                    }
                }
                // members stays null when invitees is missing or empty, so createGroup receives
                // null instead of a zero-length array; invitees ["a","b"] gives a two-element
                // array.
                String[] members = null;
                JSONArray array = moduleContext.optJSONArray("invitees");
                if (array != null) {
                    int len = array.length();
                    if (len > 0) {
                        members = new String[len];
                        for (int i = 0; i < len; i++) {
                            members[i] = array.optString(i);
                        }
                    }
                }

                try {
                    EMGroup group = EMClient.getInstance().groupManager().createGroup(groupName, desc, members, reason, option);
                    // A null group with no exception is reported as a failure with code -1 and a
                    // null message.
                    if (group != null) {
                        // style and maxUsers are passed as the caller supplied them, not read back
                        // from the created group.
                        groupInfoCallBack(moduleContext, group, 0, null, true, style, maxUsers);
                    } else {
                        groupInfoCallBack(moduleContext, null, -1, null, false, style, maxUsers);
                    }
                } catch (HyphenateException e) {
                    groupInfoCallBack(moduleContext, null, e.getErrorCode(), e.getMessage(), false, style, maxUsers);
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Fetches the group from the server on a worker thread, because getGroupFromServer is called
     * directly and throws HyphenateException; style and maxUserCount are passed as null and 0.
     */
    public void jsmethod_getGroupInfo(final UZModuleContext moduleContext) {
        init();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = moduleContext.optString("id");
                try {
                    EMGroup group = EMClient.getInstance().groupManager().getGroupFromServer(id);
                    if (group != null) {
                        groupInfoCallBack(moduleContext, group, 0, null, true, null, 0);
                    } else {
                        groupInfoCallBack(moduleContext, null, -1, null, false, null, 0);
                    }
                } catch (HyphenateException e) {
                    groupInfoCallBack(moduleContext, null, e.getErrorCode(), e.getMessage(), false, null, 0);
                    e.printStackTrace();
                }
            }
        }).start();

    }


    /**
     * Sends a friend request directly on the calling thread; contCallBack replies with the name on
     * success or the exception's code and message on failure.
     */
    public void jsmethod_addContact(UZModuleContext moduleContext) {
        init();
        String userName = moduleContext.optString("name");
        String reason = moduleContext.optString("message");
        try {
            EMClient.getInstance().contactManager()
                    .addContact(userName, reason);
            contCallBack(moduleContext, userName, true, 0, null);
        } catch (HyphenateException e) {
            contCallBack(moduleContext, userName, false, e.getErrorCode(), e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Accepts the pending friend request from name directly on the calling thread and replies
     * through contCallBack.
     */
    public void jsmethod_approveFriendRequest(UZModuleContext moduleContext) {
        init();
        String userName = moduleContext.optString("name");
        try {
            EMClient.getInstance().contactManager()
                    .acceptInvitation(userName);
            contCallBack(moduleContext, userName, true, 0, null);
        } catch (HyphenateException e) {
            contCallBack(moduleContext, userName, false, e.getErrorCode(), e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Declines the pending friend request from name directly on the calling thread and replies
     * through contCallBack.
     */
    public void jsmethod_declineFriendRequest(UZModuleContext moduleContext) {
        init();
        String userName = moduleContext.optString("name");
        try {
            EMClient.getInstance().contactManager()
                    .declineInvitation(userName);
            contCallBack(moduleContext, userName, true, 0, null);
        } catch (HyphenateException e) {
            contCallBack(moduleContext, userName, false, e.getErrorCode(), e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Deletes the contact directly on the calling thread; the reply echoes the name on success.
     */
    public void jsmethod_deleteContact(UZModuleContext moduleContext) {
        init();
        final String userName = moduleContext.optString("name");
        try {
            EMClient.getInstance().contactManager()
                    .deleteContact(userName);
            contCallBack(moduleContext, userName, true, 0, null);
        } catch (final HyphenateException e) {
            contCallBack(moduleContext, userName, false, e.getErrorCode(), e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Installs an SDK contact listener that pushes a "state" string and the username to this
     * context for each contact event. No field keeps the context: it is captured inside the
     * anonymous listener, and a later call installs a new listener holding the new context.
     */
    public void jsmethod_addContactListener(final UZModuleContext moduleContext) {
        EMClient.getInstance().contactManager().setContactListener(new EMContactListener() {
            @Override
            public void onContactAdded(String username) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("state", "friendshipDidAddByUser");
                    jsonObject.put("username", username);
                    moduleContext.success(jsonObject, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onContactInvited(String username, String reason) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("state", "friendRequestDidReceiveFromUser");
                    jsonObject.put("username", username);
                    jsonObject.put("message", reason);
                    moduleContext.success(jsonObject, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFriendRequestAccepted(String username) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("state", "friendRequestDidApproveByUser");
                    jsonObject.put("username", username);
                    moduleContext.success(jsonObject, false);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFriendRequestDeclined(String username) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("state", "friendRequestDidDeclineByUser");
                    jsonObject.put("username", username);
                    moduleContext.success(jsonObject, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onContactDeleted(String username) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("state", "friendshipDidRemoveByUser");
                    jsonObject.put("username", username);
                    moduleContext.success(jsonObject, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Changes the accept-invitation option on the running client's options. init sets it to false
     * at start-up, while this method defaults to true when the argument is absent. No reply is
     * sent.
     */
    public void jsmethod_setAutoAcceptFriendInvitation(UZModuleContext moduleContext) {
        boolean auto = moduleContext.optBoolean("isAutoAcceptFriendInvitation", true);
        EMClient.getInstance().getOptions().setAcceptInvitationAlways(auto);
    }

    /**
     * Fetches the contact list asynchronously; getContCallBack turns the list into a JSON array on
     * success.
     */
    public void jsmethod_getContacts(final UZModuleContext moduleContext) {
        init();
        EMClient.getInstance().contactManager().aysncGetAllContactsFromServer(new EMValueCallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> list) {
                getContCallBack(moduleContext, list, true);
            }

            @Override
            public void onError(int code, String error) {
                // The SDK code and error text are discarded here, so the failure reply carries
                // status false alone.
                getContCallBack(moduleContext, null, false);
            }

        });
    }

    /**
     * Deletes one conversation, with its messages unless isDeleteMessages is false, and replies
     * with the SDK's boolean result through callBack; a false result arrives through error with
     * code 0.
     */
    public void jsmethod_deleteConversation(UZModuleContext moduleContext) {
        init();
        String conversationId = moduleContext.optString("conversationId");
        boolean delMsg = moduleContext.optBoolean("isDeleteMessages", true);
        boolean result = EMClient.getInstance().chatManager().deleteConversation(conversationId, delMsg);
        callBack(moduleContext, result, 0, null);
    }

    /**
     * Deletes each listed id in order and replies true once the loop finishes; the per-id results
     * are not checked. When conversationIds is missing or empty, no reply is sent.
     */
    public void jsmethod_deleteConversations(UZModuleContext moduleContext){
        init();
        JSONArray array = moduleContext.optJSONArray("conversationIds");
        boolean delMsg = moduleContext.optBoolean("isDeleteMessages", true);
        String conversationId ;
        if (array != null){
           int len = array.length();
            if (len >0){
                for (int i = 0; i < len; i++){
                    conversationId = array.optString(i);
                    EMClient.getInstance().chatManager().deleteConversation(conversationId,delMsg);
                }
                callBack(moduleContext, true, 0, null);
            }
        }

    }

    /**
     * Gets a conversation of the requested type, creating it unless ifCreate is false; type
     * strings other than "chat", "chatRoom" and "groupChat" keep Chat.
     */
    public void jsmethod_getConversation(UZModuleContext moduleContext) {
        try {
            init();
            String conversationId = moduleContext.optString("conversationId");
            String type = moduleContext.optString("type", "chat");
            boolean ifCreate = moduleContext.optBoolean("ifCreate", true);
            EMConversation.EMConversationType convType = EMConversation.EMConversationType.Chat;
            if (type.equals("chat")) {
                convType = EMConversation.EMConversationType.Chat;
            } else if (type.equals("chatRoom")) {
                convType = EMConversation.EMConversationType.ChatRoom;
            } else if (type.equals("groupChat")) {
                convType = EMConversation.EMConversationType.GroupChat;
            }

            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId, convType, ifCreate);
            JSONObject jsonObject = new JSONObject();
            JSONObject convJson = new JSONObject();
            if (conversation != null) {
                jsonObject.put("status", true);
                convJson.put("conversationId", conversation.conversationId());
                convJson.put("unreadMessagesCount", conversation.getUnreadMsgCount());
                // ext is the string stored by setConversationExt, or whatever the SDK holds for
                // that conversation.
                convJson.put("ext", conversation.getExtField());
                // convType is put as the enum value itself, not mapped to the lowercase "chat",
                // "groupChat" and "chatRoom" strings that getAllConversations and msg2Json use.
                convJson.put("type", convType);
                // msg2Json turns a null last message into an empty JSON object, so latestMessage
                // is present even for a new conversation.
                convJson.put("latestMessage", msg2Json(conversation.getLastMessage()));
                jsonObject.put("conversation", convJson);
            } else {
                jsonObject.put("status", false);
            }
            // The reply reaches the caller through success even when status is false.
            moduleContext.success(jsonObject, false);
        } catch (Exception e) {

        }
    }

    /**
     * Looks up a message by messageId and recalls it. Both outcomes are reported through
     * moduleContext.error: success sends status true with an empty err object, and an unknown id
     * or any exception sends status false with code -1 and msg "error".
     */
    public void jsmethod_recallMessage(UZModuleContext moduleContext) {
        JSONObject jsonObject = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            moduleContext.optString("conversationId");
            String type = moduleContext.optString("type", "chat");
            // the chat type is resolved but not passed on to the recall
            EMAMessage.EMAChatType chatType = EMAMessage.EMAChatType.SINGLE;
            if (type.equals("chat")) {
                chatType = EMAMessage.EMAChatType.SINGLE;
            } else if (type.equals("chatRoom")) {
                chatType = EMAMessage.EMAChatType.CHATROOM;
            } else if (type.equals("groupChat")) {
                chatType = EMAMessage.EMAChatType.GROUP;
            }
            String messageId = moduleContext.optString("messageId");
            EMMessage message = EMClient.getInstance().chatManager().getMessage(messageId);
            if (message == null) {
                jsonObject.put("status", false);
                err.put("code", -1);
                err.put("msg", "error");
                moduleContext.error(jsonObject, err, false);
            } else {
                // An exception thrown by the recall goes to the catch below and produces the same
                // -1 reply as an unknown id.
                EMClient.getInstance().chatManager().recallMessage(message);
                jsonObject.put("status", true);
                moduleContext.error(jsonObject, err, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                jsonObject.put("status", false);
                err.put("code", -1);
                err.put("msg", "error");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            moduleContext.error(jsonObject, err, false);
        }
    }

    /**
     * Gets, creating it if needed, the conversation of the given type and stores the ext object
     * serialised with toString; a missing ext gives status false and changes nothing.
     */
    public void jsmethod_setConversationExt(UZModuleContext moduleContext) {
        try {
            String conversationId = moduleContext.optString("conversationId");
            String type = moduleContext.optString("type", "chat");
            JSONObject ext = moduleContext.optJSONObject("ext");
            EMConversation.EMConversationType convType = EMConversation.EMConversationType.Chat;
            if (type.equals("chat")) {
                convType = EMConversation.EMConversationType.Chat;
            } else if (type.equals("chatRoom")) {
                convType = EMConversation.EMConversationType.ChatRoom;
            } else if (type.equals("groupChat")) {
                convType = EMConversation.EMConversationType.GroupChat;
            }

            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId, convType, true);
            JSONObject jsonObject = new JSONObject();
            if (conversation != null && ext != null) {
                // Example: ext {"pinned":true} is stored as the text {"pinned":true}, and
                // getConversation returns it as that string.
                conversation.setExtField(ext.toString());
                jsonObject.put("status", true);
            } else {
                jsonObject.put("status", false);
            }
            moduleContext.success(jsonObject, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the messages that getAllMessages yields for the conversation, each converted by
     * msg2Json; getConversation is called without a create flag here.
     */
    public void jsmethod_getConversationsById(UZModuleContext moduleContext) {
        try {
            String conversationId = moduleContext.optString("conversationId");
            String type = moduleContext.optString("type", "chat");
            EMConversation.EMConversationType convType = EMConversation.EMConversationType.Chat;
            if (type.equals("chat")) {
                convType = EMConversation.EMConversationType.Chat;
            } else if (type.equals("chatRoom")) {
                convType = EMConversation.EMConversationType.ChatRoom;
            } else if (type.equals("groupChat")) {
                convType = EMConversation.EMConversationType.GroupChat;
            }

            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId, convType);
            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            // A missing conversation becomes an empty list, so the reply is {"messages":[]}.
            List<EMMessage> list = conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    array.put(msg2Json(list.get(i)));
                }
                jsonObject.put("messages", array);
                moduleContext.success(jsonObject, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one JSON entry per stored conversation, in the map's key iteration order, and replies
     * through convsCallBack.
     */
    public void jsmethod_getAllConversations(UZModuleContext moduleContext) {
        init();
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        JSONArray convsArr = new JSONArray();
        if (conversations != null && conversations.size() > 0) {
            Set<String> keys = conversations.keySet();
            for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                JSONObject json = new JSONObject();
                // The entry is appended before it is filled; the array holds a reference to the
                // same object, so fields put afterwards still appear in the reply.
                convsArr.put(json);
                EMConversation conv = conversations.get(it.next());
                try {
                    json.put("conversationId", conv.conversationId());
                    json.put("unreadMessagesCount", conv.getUnreadMsgCount());
                    json.put("ext", conv.getExtField());
                    String type = "chat";
                    EMConversation.EMConversationType convType = conv.getType();
                    // Chat stays "chat", ChatRoom and GroupChat map to "chatRoom" and "groupChat",
                    // and any other type also stays "chat".
                    if (convType != EMConversation.EMConversationType.Chat) {
                        if (convType == EMConversation.EMConversationType.ChatRoom) {
                            type = "chatRoom";
                        } else if (convType == EMConversation.EMConversationType.GroupChat) {
                            type = "groupChat";
                        }
                    }
                    json.put("type", type);
                    json.put("latestMessage", msg2Json(conv.getLastMessage()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        // Sent even when there are no conversations, with an empty array.
        convsCallBack(moduleContext, convsArr);
    }

    /**
     * Builds a text message, overrides from and to (defaulting to the current user and
     * conversationId), copies ext attributes, sets the chat type and sends it. The caller gets its
     * reply from the status callback.
     */
    public void jsmethod_sendText(final UZModuleContext moduleContext) {
        init();
        String conversationId = moduleContext.optString("conversationId");
        String text = moduleContext.optString("text");
        String type = moduleContext.optString("chatType", "chat");
        String from = moduleContext.optString("from", EMClient.getInstance().getCurrentUser());
        String to = moduleContext.optString("to", conversationId);
        String ext = moduleContext.optString("ext");

        // The factory addresses the message to conversationId; setTo then applies the "to"
        // argument, which equals conversationId unless the caller passed another value.
        EMMessage message = EMMessage.createTxtSendMessage(text, conversationId);
        message.setFrom(from);
        message.setTo(to);
        setMsgExt(message,ext);
        // A chatType string other than the three tested leaves the chat type set by the factory in
        // place.
        if (TextUtils.equals(type, "chat")) {
            message.setChatType(EMMessage.ChatType.Chat);
        } else if (TextUtils.equals(type, "groupChat")) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (TextUtils.equals(type, "chatRoom")) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        // The callback is attached before sendMessage so outcomes are reported to it; message is
        // effectively final, so the anonymous class can read it and msg2Json sees the status at
        // the moment of success.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                try {
                    callMsg(moduleContext, msg2Json(message), true, 0, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String error) {
                callMsg(moduleContext, null, false, code, error);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        // sendMessage returns without a result; the callback above sends the reply.
        EMClient.getInstance().chatManager().sendMessage(message);

    }

    /**
     * Same flow as sendText. The path is resolved with makeRealPath first and printed to standard
     * output, and createImageSendMessage receives true as its second argument.
     */
    public void jsmethod_sendImage(final UZModuleContext moduleContext) {
        init();
        String conversationId = moduleContext.optString("conversationId");
        String path = moduleContext.optString("path");
        String type = moduleContext.optString("chatType", "chat");
        String from = moduleContext.optString("from", EMClient.getInstance().getCurrentUser());
        String to = moduleContext.optString("to", conversationId);
        String ext = moduleContext.optString("ext");
        String imagePath = makeRealPath(path);
        System.out.println(imagePath);
        EMMessage message = EMMessage.createImageSendMessage(imagePath, true, conversationId);
        message.setFrom(from);
        message.setTo(to);
        setMsgExt(message,ext);
        if (TextUtils.equals(type, "chat")) {
            message.setChatType(EMMessage.ChatType.Chat);
        } else if (TextUtils.equals(type, "groupChat")) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (TextUtils.equals(type, "chatRoom")) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                try {
                    callMsg(moduleContext, msg2Json(message), true, 0, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String error) {
                callMsg(moduleContext, null, false, code, error);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);


    }

    /**
     * Same flow as sendText with a location body built from latitude, longitude and address; both
     * coordinates come from optDouble with no explicit default.
     */
    public void jsmethod_sendLocation(final UZModuleContext moduleContext) {
        init();
        String conversationId = moduleContext.optString("conversationId");
        String address = moduleContext.optString("address");
        String type = moduleContext.optString("chatType", "chat");
        String from = moduleContext.optString("from", EMClient.getInstance().getCurrentUser());
        String to = moduleContext.optString("to", conversationId);
        String ext = moduleContext.optString("ext");
        double latitude = moduleContext.optDouble("latitude");
        double longitude = moduleContext.optDouble("longitude");
        EMMessage message = EMMessage.createLocationSendMessage(latitude, longitude, address, conversationId);
        message.setFrom(from);
        message.setTo(to);
        setMsgExt(message,ext);
        if (TextUtils.equals(type, "chat")) {
            message.setChatType(EMMessage.ChatType.Chat);
        } else if (TextUtils.equals(type, "groupChat")) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (TextUtils.equals(type, "chatRoom")) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                try {
                    callMsg(moduleContext, msg2Json(message), true, 0, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String error) {
                callMsg(moduleContext, null, false, code, error);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);

    }

    /**
     * Same flow as sendText for a voice file: the path goes through makeRealPath, and the "length"
     * argument becomes the duration passed to the factory.
     */
    public void jsmethod_sendVoice(UZModuleContext moduleContext) {
        init();
        String conversationId = moduleContext.optString("conversationId");
        String path = moduleContext.optString("path");
        String type = moduleContext.optString("chatType", "chat");
        String from = moduleContext.optString("from", EMClient.getInstance().getCurrentUser());
        String to = moduleContext.optString("to", conversationId);
        String ext = moduleContext.optString("ext");
        int duration = moduleContext.optInt("length");
        String voicePath = makeRealPath(path);
        EMMessage message = EMMessage.createVoiceSendMessage(voicePath, duration, conversationId);
        message.setFrom(from);
        message.setTo(to);
        setMsgExt(message,ext);
        if (TextUtils.equals(type, "chat")) {
            message.setChatType(EMMessage.ChatType.Chat);
        } else if (TextUtils.equals(type, "groupChat")) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (TextUtils.equals(type, "chatRoom")) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }

        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                try {
                    callMsg(moduleContext, msg2Json(message), true, 0, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String error) {
                callMsg(moduleContext, null, false, code, error);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * Same flow as sendText for a video: the video and thumbnail paths both go through
     * makeRealPath, and "length" becomes the duration.
     */
    public void jsmethod_sendVideo(UZModuleContext moduleContext) {
        init();
        String conversationId = moduleContext.optString("conversationId");
        String path = moduleContext.optString("path");
        String thumbPath = moduleContext.optString("thumbPath");
        String type = moduleContext.optString("chatType", "chat");
        String from = moduleContext.optString("from", EMClient.getInstance().getCurrentUser());
        String to = moduleContext.optString("to", conversationId);
        String ext = moduleContext.optString("ext");
        int duration = moduleContext.optInt("length");
        String videoPath = makeRealPath(path);
        String thumb = makeRealPath(thumbPath);
        EMMessage message = EMMessage.createVideoSendMessage(videoPath, thumb, duration, conversationId);
        message.setFrom(from);
        message.setTo(to);
        setMsgExt(message,ext);
        if (TextUtils.equals(type, "chat")) {
            message.setChatType(EMMessage.ChatType.Chat);
        } else if (TextUtils.equals(type, "groupChat")) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (TextUtils.equals(type, "chatRoom")) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }

        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                try {
                    callMsg(moduleContext, msg2Json(message), true, 0, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String error) {
                callMsg(moduleContext, null, false, code, error);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * Same flow as sendText for a generic file whose path is resolved with makeRealPath.
     */
    public void jsmethod_sendFile(UZModuleContext moduleContext) {
        init();
        String conversationId = moduleContext.optString("conversationId");
        String path = moduleContext.optString("path");
        String type = moduleContext.optString("chatType", "chat");
        String from = moduleContext.optString("from", EMClient.getInstance().getCurrentUser());
        String to = moduleContext.optString("to", conversationId);
        String ext = moduleContext.optString("ext");
        String filePath = makeRealPath(path);
        EMMessage message = EMMessage.createFileSendMessage(filePath, conversationId);
        message.setFrom(from);
        message.setTo(to);
        setMsgExt(message,ext);
        if (TextUtils.equals(type, "chat")) {
            message.setChatType(EMMessage.ChatType.Chat);
        } else if (TextUtils.equals(type, "groupChat")) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (TextUtils.equals(type, "chatRoom")) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }

        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                try {
                    callMsg(moduleContext, msg2Json(message), true, 0, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String error) {
                callMsg(moduleContext, null, false, code, error);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * Shared reply for the send methods. It puts status and the message JSON on success, or code
     * and msg in err on failure. Both branches go through moduleContext.error with false as the
     * last argument, so on success err is an empty object.
     */
    private void callMsg(UZModuleContext moduleContext, JSONObject message, boolean status, int code, String msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject err = new JSONObject();
            jsonObject.put("status", status);
            if (status) {
                jsonObject.put("message", message);
            } else {
                err.put("code", code);
                err.put("msg", msg);
            }
            moduleContext.error(jsonObject, err, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses attributes as a JSON object and stores each key as a message attribute through
     * optString, so non-string values become text: {"n":1,"ok":true} sets n to "1" and ok to
     * "true". Null or empty input sets nothing, and unparseable text is logged and otherwise
     * ignored.
     */
    private void setMsgExt(EMMessage message, String attributes) {
        try {
            if (!TextUtils.isEmpty(attributes)) {
                JSONObject obj = new JSONObject(attributes);
                Iterator<String> iterator = obj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    message.setAttribute(key, obj.optString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a CMD message from createSendMessage and an EMCmdMessageBody carrying action. That
     * factory takes no receiver, so setTo is what addresses it, with conversationId as the
     * default.
     */
    public void jsmethod_sendCmd(UZModuleContext moduleContext) {
        init();
        String conversationId = moduleContext.optString("conversationId");
        String action = moduleContext.optString("action");
        String type = moduleContext.optString("chatType", "chat");
        String from = moduleContext.optString("from", EMClient.getInstance().getCurrentUser());
        String to = moduleContext.optString("to", conversationId);
        String ext = moduleContext.optString("ext");
        EMMessage cmdMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
        cmdMessage.addBody(cmdBody);
        cmdMessage.setFrom(from);
        cmdMessage.setTo(to);
        setMsgExt(cmdMessage,ext);
        if (TextUtils.equals(type, "chat")) {
            cmdMessage.setChatType(EMMessage.ChatType.Chat);
        } else if (TextUtils.equals(type, "groupChat")) {
            cmdMessage.setChatType(EMMessage.ChatType.GroupChat);
        } else if (TextUtils.equals(type, "chatRoom")) {
            cmdMessage.setChatType(EMMessage.ChatType.ChatRoom);
        }

        cmdMessage.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                try {
                    callMsg(moduleContext, msg2Json(cmdMessage), true, 0, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String error) {
                callMsg(moduleContext, null, false, code, error);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(cmdMessage);

    }

    /**
     * Sends a read acknowledgement for one message directly on the calling thread. Success replies
     * with status true and no message; a HyphenateException replies with status false, still
     * through success.
     */
    public void jsmethod_sendMessageReadAck(UZModuleContext moduleContext) {
        init();
        String conversationId = moduleContext.optString("conversationId");
        String messageId = moduleContext.optString("messageId");
        try {
            EMClient.getInstance().chatManager().ackMessageRead(conversationId, messageId);
            msgCallBack(moduleContext, null);
        } catch (HyphenateException e) {
            msgCallBackFail(moduleContext);
            e.printStackTrace();
        }
    }

    /**
     * Stores the context in the slot named by "name", which defaults to "receive"; mMsgListener
     * and mConvListener read these slots when events arrive. A name outside the seven tested
     * stores nothing.
     */
    public void jsmethod_addMessageListener(UZModuleContext moduleContext) {
        init();
        String name = moduleContext.optString("name", "receive");
        if (name.equals("receive")) {
            mReceiveCallBack = moduleContext;
        } else if (name.equals("cmdReceive")) {
            mCmdReceiveCallBack = moduleContext;
        } else if (name.equals("read")) {
            mReadCallBack = moduleContext;
        } else if (name.equals("deliver")) {
            mDeliverCallBack = moduleContext;
        } else if (name.equals("msgChange")) {
            mMsgChangeCallBack = moduleContext;
        } else if (name.equals("msgAttachmentChange")) {
            mMsgAttachmentChangeCallBack = moduleContext;
        } else if (name.equals("conversationListDidUpdate")) {
            mConversationListDidUpdateCallBack = moduleContext;
        }
    }

    /**
     * Clears the slot matching "name" so msgListCallBack or convCallBack drop that event type from
     * then on; an unmatched name clears nothing.
     */
    public void jsmethod_removeMessageListener(UZModuleContext moduleContext) {
        String name = moduleContext.optString("name", "receive");
        if (name.equals("receive")) {
            mReceiveCallBack = null;
        } else if (name.equals("cmdReceive")) {
            mCmdReceiveCallBack = null;
        } else if (name.equals("read")) {
            mReadCallBack = null;
        } else if (name.equals("deliver")) {
            mDeliverCallBack = null;
        } else if (name.equals("msgChange")) {
            mMsgChangeCallBack = null;
        } else if (name.equals("msgAttachmentChange")) {
            mMsgAttachmentChangeCallBack = null;
        } else if (name.equals("conversationListDidUpdate")) {
            mConversationListDidUpdateCallBack = null;
        }
    }

    /**
     * Finds one message inside a conversation of the given type; type strings other than
     * "chatRoom" and "groupChat" use Chat. A missing conversation or message replies through
     * msgCallBackFail with status false.
     */
    public void jsmethod_loadMessageWithId(UZModuleContext moduleContext) {
        init();
        String type = moduleContext.optString("type", "chat");
        String conversationId = moduleContext.optString("conversationId");
        String messageId = moduleContext.optString("messageId");
        EMConversation.EMConversationType cvType = EMConversation.EMConversationType.Chat;
        if (type.equals("chatRoom")) {
            cvType = EMConversation.EMConversationType.ChatRoom;
        } else if (type.equals("groupChat")) {
            cvType = EMConversation.EMConversationType.GroupChat;
        }

        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId, cvType);
        // getMessage receives false as its second argument.
        EMMessage message = conversation == null ? null : conversation.getMessage(messageId, false);
        if (message == null) {
            msgCallBackFail(moduleContext);
            return;
        }
        try {
            msgCallBack(moduleContext, msg2Json(message));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the message up by id across the chat manager, requests its thumbnail, and replies with
     * the message JSON built right after downloadThumbnail returns.
     */
    public void jsmethod_downloadMessageThumbnail(UZModuleContext moduleContext) {
        init();
        String messageId = moduleContext.optString("messageId");
        EMMessage message = EMClient.getInstance().chatManager().getMessage(messageId);
        if (message == null) {
            msgCallBackFail(moduleContext);
            return;
        }
        EMClient.getInstance().chatManager().downloadThumbnail(message);
        try {
            msgCallBack(moduleContext, msg2Json(message));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as downloadMessageThumbnail but calls downloadAttachment; the reply's downloadStatus is
     * read when the reply is built.
     */
    public void jsmethod_downloadMessageAttachments(UZModuleContext moduleContext) {
        init();
        String messageId = moduleContext.optString("messageId");
        EMMessage message = EMClient.getInstance().chatManager().getMessage(messageId);
        if (message == null) {
            msgCallBackFail(moduleContext);
            return;
        }
        EMClient.getInstance().chatManager().downloadAttachment(message);
        try {
            msgCallBack(moduleContext, msg2Json(message));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks one message read. messageId and conversationId must both be non-empty, or no reply is
     * sent. type has no default and must be "chat", "groupChat" or "chatRoom"; otherwise no
     * conversation is found and status is false.
     */
    public void jsmethod_markMessageAsRead(UZModuleContext moduleContext) {
        try {
            String conversationId = moduleContext.optString("conversationId");
            String type = moduleContext.optString("type");
            String messageId = moduleContext.optString("messageId");
            if (!TextUtils.isEmpty(messageId) && !TextUtils.isEmpty(conversationId)) {
                EMConversation conversation = null;
                if (TextUtils.equals("chat", type)) {
                    conversation = EMClient.getInstance().chatManager().getConversation(conversationId, EMConversation.EMConversationType.Chat);
                } else if (TextUtils.equals("groupChat", type)) {
                    conversation = EMClient.getInstance().chatManager().getConversation(conversationId, EMConversation.EMConversationType.GroupChat);
                } else if (TextUtils.equals("chatRoom", type)) {
                    conversation = EMClient.getInstance().chatManager().getConversation(conversationId, EMConversation.EMConversationType.ChatRoom);
                }
                if (conversation != null) {
                    conversation.markMessageAsRead(messageId);
                }
                JSONObject jsonObject = new JSONObject();
                JSONObject err = new JSONObject();
                // status reflects whether the conversation was found, not whether the message id
                // existed in it.
                jsonObject.put("status", conversation != null);
                moduleContext.error(jsonObject, err, false);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Marks every message in the conversation as read, with the same rules as markMessageAsRead
     * minus the messageId check.
     */
    public void jsmethod_markAllMessagesAsRead(UZModuleContext moduleContext) {
        try {
            String conversationId = moduleContext.optString("conversationId");
            String type = moduleContext.optString("type");
            if (!TextUtils.isEmpty(conversationId)) {
                EMConversation conversation = null;
                if (TextUtils.equals("chat", type)) {
                    conversation = EMClient.getInstance().chatManager().getConversation(conversationId, EMConversation.EMConversationType.Chat);
                } else if (TextUtils.equals("groupChat", type)) {
                    conversation = EMClient.getInstance().chatManager().getConversation(conversationId, EMConversation.EMConversationType.GroupChat);
                } else if (TextUtils.equals("chatRoom", type)) {
                    conversation = EMClient.getInstance().chatManager().getConversation(conversationId, EMConversation.EMConversationType.ChatRoom);
                }
                if (conversation != null) {
                    conversation.markAllMessagesAsRead();
                }
                JSONObject jsonObject = new JSONObject();
                JSONObject err = new JSONObject();
                jsonObject.put("status", conversation != null);
                moduleContext.error(jsonObject, err, false);
            }
        } catch (Exception e) {

        }
    }

    /**
     * "names" must be supplied, because array.length() is called on it directly; its entries
     * become the user array for asyncAddUsersToGroup.
     */
    public void jsmethod_addMembersToGroup(final UZModuleContext moduleContext) {
        String groupId = moduleContext.optString("groupId");
        JSONArray array = moduleContext.optJSONArray("names");
        String[] names = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            names[i] = array.optString(i);
        }
        // The reply comes from the async callback through callback_group.
        EMClient.getInstance().groupManager().asyncAddUsersToGroup(groupId, names, new EMCallBack() {
            @Override
            public void onSuccess() {
                callback_group(moduleContext, true, 0, "");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String error) {
                callback_group(moduleContext, false, code, error);
            }
        });
    }

    /**
     * Mutes the listed members for muteMilliseconds. A missing muteMembers array becomes an empty
     * list.
     */
    public void jsmethod_muteMembers(final UZModuleContext moduleContext) {
        JSONArray array = moduleContext.optJSONArray("muteMembers");
        // The duration is read with optInt and then widened, so values are limited to the int
        // range; Integer.MAX_VALUE milliseconds is about 24.8 days.
        long muteMillis = moduleContext.optInt("muteMilliseconds");
        String groupId = moduleContext.optString("groupId");
        if (array == null) {
            array = new JSONArray();
        }
        List<String> members = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            members.add(array.optString(i));
        }
        // Both outcomes reply through moduleContext.error; success adds code 0 and msg "OK" to
        // err, and failure adds the SDK code and text.
        EMClient.getInstance().groupManager().aysncMuteGroupMembers(groupId, members, muteMillis,
                new EMValueCallBack<EMGroup>() {
                    @Override
                    public void onError(int code, String error) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            JSONObject err = new JSONObject();
                            jsonObject.put("status", false);
                            err.put("code", code);
                            err.put("msg", error);
                            moduleContext.error(jsonObject, err, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(EMGroup emGroup) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            JSONObject err = new JSONObject();
                            jsonObject.put("status", true);
                            err.put("code", 0);
                            err.put("msg", "OK");
                            moduleContext.error(jsonObject, err, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Unmutes the users listed under the same "muteMembers" key that muteMembers reads; the reply
     * format matches muteMembers.
     */
    public void jsmethod_unmuteMembers(final UZModuleContext moduleContext) {
        JSONArray array = moduleContext.optJSONArray("muteMembers");
        String groupId = moduleContext.optString("groupId");
        if (array == null) {
            array = new JSONArray();
        }
        List<String> members = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            members.add(array.optString(i));
        }
        EMClient.getInstance().groupManager().asyncUnMuteGroupMembers(groupId, members, new EMValueCallBack<EMGroup>() {
            @Override
            public void onSuccess(EMGroup emGroup) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject err = new JSONObject();
                    jsonObject.put("status", true);
                    err.put("code", 0);
                    err.put("msg", "OK");
                    moduleContext.error(jsonObject, err, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String error) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject err = new JSONObject();
                    jsonObject.put("status", false);
                    err.put("code", code);
                    err.put("msg", error);
                    moduleContext.error(jsonObject, err, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches one page of server history, 10 messages by default, starting at startMsgId.
     * fetchHistoryMessages is called directly on the calling thread. A HyphenateException replies
     * through callBack with its code, and a null result sends no reply.
     */
    public void jsmethod_fetchHistoryMessagesFromServer(UZModuleContext moduleContext) {
        try {
            String conversationId = moduleContext.optString("conversationId");
            String type = moduleContext.optString("type", "chat");
            String startMsgId = moduleContext.optString("startMsgId");
            int pagesize = moduleContext.optInt("pagesize", 10);
            // The nested conditional maps "chat", "groupChat" and "chatRoom"; any other value
            // falls through to Chat.
            EMConversation.EMConversationType cvType = TextUtils.equals(type, "chat") ? EMConversation.EMConversationType.Chat :
                    TextUtils.equals(type, "groupChat") ? EMConversation.EMConversationType.GroupChat :
                            TextUtils.equals(type, "chatRoom") ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
            EMCursorResult<EMMessage> result = EMClient.getInstance().chatManager().fetchHistoryMessages(conversationId,
                    cvType, pagesize, startMsgId);
            if (result != null) {
                JSONObject obj = new JSONObject();
                // The cursor from the result is returned so the caller can request the next page.
                obj.put("cursor", result.getCursor());
                List<EMMessage> list = result.getData();
                // "messages" is left out when the page is empty, so a reply without that key means
                // no messages.
                if (list != null && list.size() > 0) {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < list.size(); i++) {
                        array.put(msg2Json(list.get(i)));
                    }
                    obj.put("messages", array);
                }
                moduleContext.success(obj, false);
            }
        } catch (HyphenateException e) {
            callBack(moduleContext, false, e.getErrorCode(), e.getMessage());
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads up to pagesize messages, 10 by default, from the conversation through
     * loadMoreMsgFromDB, starting at startMsgId, and replies with them converted by msg2Json.
     */
    public void jsmethod_loadMessageFromDB(UZModuleContext moduleContext) {
        try {
            String conversationId = moduleContext.optString("conversationId");
            String type = moduleContext.optString("type", "chat");
            String startMsgId = moduleContext.optString("startMsgId");
            int pagesize = moduleContext.optInt("pagesize", 10);
            EMConversation.EMConversationType cvType = EMConversation.EMConversationType.Chat;
            if (type.equals("chat")) {
                cvType = EMConversation.EMConversationType.Chat;
            } else if (type.equals("chatRoom")) {
                cvType = EMConversation.EMConversationType.ChatRoom;
            } else if (type.equals("groupChat")) {
                cvType = EMConversation.EMConversationType.GroupChat;
            }
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId, cvType);
            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            // A missing conversation gives an empty list, so the reply is {"messages":[]}.
            List<EMMessage> list = conversation == null ? new ArrayList<EMMessage>() : conversation.loadMoreMsgFromDB(startMsgId, pagesize);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    array.put(msg2Json(list.get(i)));
                }
                jsonObject.put("messages", array);
                moduleContext.success(jsonObject, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Common reply for group operations: status, plus code and msg in err when status is false,
     * always sent through moduleContext.error with false as the last argument.
     */
    private void callback_group(UZModuleContext moduleContext, boolean status, int code, String msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject err = new JSONObject();
            jsonObject.put("status", status);
            if (!status) {
                err.put("code", code);
                err.put("msg", msg);
            }
            moduleContext.error(jsonObject, err, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Invites the listed users with "message" as the reason; as in addMembersToGroup, "names" must
     * be supplied because its length is read directly.
     */
    public void jsmethod_inviteUser(final UZModuleContext moduleContext) {
        String groupId = moduleContext.optString("groupId");
        JSONArray array = moduleContext.optJSONArray("names");
        String reason = moduleContext.optString("message");
        String[] names = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            names[i] = array.optString(i);
        }
        EMClient.getInstance().groupManager().asyncInviteUser(groupId, names, reason, new EMCallBack() {
            @Override
            public void onSuccess() {
                callback_group(moduleContext, true, 0, "");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String error) {
                callback_group(moduleContext, false, code, error);
            }
        });

    }

    /**
     * Removes the listed users from the group; "names" must be supplied, and its entries are
     * copied into a List for the async call.
     */
    public void jsmethod_removeMembersFromGroup(final UZModuleContext moduleContext) {
        String groupId = moduleContext.optString("groupId");
        JSONArray array = moduleContext.optJSONArray("names");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            names.add(array.optString(i));
        }
        EMClient.getInstance().groupManager().asyncRemoveUsersFromGroup(groupId, names, new EMCallBack() {
            @Override
            public void onSuccess() {
                callback_group(moduleContext, true, 0, "");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String error) {
                callback_group(moduleContext, false, code, error);
            }
        });

    }

    /**
     * Renames the group asynchronously and replies from the callback through callback_group.
     */
    public void jsmethod_changeGroupSubject(final UZModuleContext moduleContext) {
        String groupId = moduleContext.optString("groupId");
        String groupName = moduleContext.optString("groupName");
        EMClient.getInstance().groupManager().asyncChangeGroupName(groupId, groupName, new EMCallBack() {
            @Override
            public void onSuccess() {
                callback_group(moduleContext, true, 0, "");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String error) {
                callback_group(moduleContext, false, code, error);
            }
        });

    }

    /**
     * changeGroupDescription is called directly and throws HyphenateException, so it runs on a new
     * thread; the arguments are final so the Runnable can capture them.
     */
    public void jsmethod_changeGroupDescription(final UZModuleContext moduleContext) {
        final String groupId = moduleContext.optString("groupId");
        final String groupDescription = moduleContext.optString("description");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager()
                            .changeGroupDescription(groupId, groupDescription);
                    callback_group(moduleContext, true, 0, "");
                } catch (HyphenateException e) {
                    callback_group(moduleContext, false, e.getErrorCode(), e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Leaves the group asynchronously; the reply comes from the SDK callback.
     */
    public void jsmethod_leaveGroup(final UZModuleContext moduleContext) {
        String groupId = moduleContext.optString("groupId");
        EMClient.getInstance().groupManager().asyncLeaveGroup(groupId, new EMCallBack() {
            @Override
            public void onSuccess() {
                callback_group(moduleContext, true, 0, "");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String error) {
                callback_group(moduleContext, false, code, error);
            }
        });

    }

    /**
     * Joins a group directly through asyncJoinGroup; the SDK reports the result to the callback.
     */
    public void jsmethod_joinPublicGroup(final UZModuleContext moduleContext) {
        String groupId = moduleContext.optString("groupId");
        EMClient.getInstance().groupManager().asyncJoinGroup(groupId, new EMCallBack() {
            @Override
            public void onSuccess() {
                callback_group(moduleContext, true, 0, "");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String error) {
                callback_group(moduleContext, false, code, error);
            }
        });
    }

    /**
     * Applies to join a group; the application reason is read from "aMessage".
     */
    public void jsmethod_requestToJoinPublicGroup(final UZModuleContext moduleContext) {
        String groupId = moduleContext.optString("groupId");
        String reason = moduleContext.optString("aMessage");
        EMClient.getInstance().groupManager().asyncApplyJoinToGroup(groupId, reason, new EMCallBack() {
            @Override
            public void onSuccess() {
                callback_group(moduleContext, true, 0, "");

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String error) {
                callback_group(moduleContext, false, code, error);
            }
        });

    }

    /**
     * Approves a join request. asyncAcceptApplication takes the applicant's username first and the
     * groupId second.
     */
    public void jsmethod_approveJoinGroupRequest(final UZModuleContext moduleContext) {
        String groupId = moduleContext.optString("groupId");
        String username = moduleContext.optString("username");
        EMClient.getInstance().groupManager().asyncAcceptApplication(username, groupId, new EMCallBack() {
            @Override
            public void onSuccess() {
                callback_group(moduleContext, true, 0, "");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String error) {
                callback_group(moduleContext, false, code, error);
            }
        });

    }

    /**
     * Declines a join request with a reason; the argument order is username, groupId, reason.
     */
    public void jsmethod_declineJoinGroupRequest(final UZModuleContext moduleContext) {
        String groupId = moduleContext.optString("groupId");
        String username = moduleContext.optString("username");
        String reason = moduleContext.optString("reason");
        EMClient.getInstance().groupManager().asyncDeclineApplication(username, groupId, reason, new EMCallBack() {
            @Override
            public void onSuccess() {
                callback_group(moduleContext, true, 0, "");

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String error) {
                callback_group(moduleContext, false, code, error);

            }
        });

    }

    /**
     * Accepts a group invitation. Here groupId comes first and the inviter's username second, the
     * reverse of the application calls above.
     */
    public void jsmethod_acceptInvitationFromGroup(final UZModuleContext moduleContext) {
        String groupId = moduleContext.optString("groupId");
        String username = moduleContext.optString("username");
        EMClient.getInstance().groupManager().asyncAcceptInvitation(groupId, username, new EMValueCallBack<EMGroup>() {
            @Override
            public void onSuccess(EMGroup emGroup) {
                callback_group(moduleContext, true, 0, "");
            }

            @Override
            public void onError(int code, String error) {
                callback_group(moduleContext, false, code, error);
            }
        });

    }

    /**
     * Declines a group invitation, passing groupId, inviter username and reason in that order.
     */
    public void jsmethod_declineGroupInvitation(final UZModuleContext moduleContext) {
        String groupId = moduleContext.optString("groupId");
        String username = moduleContext.optString("username");
        String reason = moduleContext.optString("reason");
        EMClient.getInstance().groupManager().asyncDeclineInvitation(groupId, username, reason, new EMCallBack() {
            @Override
            public void onSuccess() {
                callback_group(moduleContext, true, 0, "");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String error) {
                callback_group(moduleContext, false, code, error);
            }
        });
    }

    /**
     * Changes the auto-accept option for group invitations on the running client, defaulting to
     * true when the argument is absent, and replies status true through success.
     */
    public void jsmethod_setAutoAcceptGroupInvitation(UZModuleContext moduleContext) {
        try {
            boolean auto = moduleContext.optBoolean("isAutoAcceptGroupInvitation", true);
            EMClient.getInstance().getOptions().setAutoAcceptGroupInvitation(auto);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", true);
            moduleContext.success(jsonObject, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches joined groups page by page; page defaults to 1 and pageSize to -1, and both are
     * passed to the SDK unchanged.
     */
    public void jsmethod_getGroupsListFromServer(final UZModuleContext moduleContext) {
        int page = moduleContext.optInt("pageNum", 1);
        int pageSize = moduleContext.optInt("pageSize", -1);
        EMClient.getInstance().groupManager().asyncGetJoinedGroupsFromServer(page, pageSize, new EMValueCallBack<List<EMGroup>>() {
            @Override
            public void onSuccess(List<EMGroup> emGroups) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject err = new JSONObject();
                    jsonObject.put("status", true);
                    JSONArray array = new JSONArray();
                    // Each group contributes id, name, description, member count, owner, public
                    // flag and blocked flag; the list is sent through moduleContext.error with an
                    // empty err.
                    for (int i = 0; i < emGroups.size(); i++) {
                        EMGroup group = emGroups.get(i);
                        JSONObject obj = new JSONObject();
                        obj.put("groupId", group.getGroupId());
                        obj.put("subject", group.getGroupName());
                        obj.put("description", group.getDescription());
                        obj.put("memberCount", group.getMemberCount());
                        obj.put("owner", group.getOwner());
                        obj.put("isPublic", group.isPublic());
                        obj.put("isBlocked", group.isMsgBlocked());
                        array.put(obj);
                    }
                    jsonObject.put("groups", array);
                    moduleContext.error(jsonObject, err, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String error) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject err = new JSONObject();
                    jsonObject.put("status", false);
                    // The failure reply carries only the SDK code; the error text is not included,
                    // and an exception while building the reply is dropped without a reply.
                    err.put("code", code);
                    moduleContext.error(jsonObject, err, false);
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Fetches public groups by cursor. pageNum is read as a string, default "0", and passed as the
     * cursor; pageSize defaults to -1.
     */
    public void jsmethod_getAllPublicGroups(final UZModuleContext moduleContext) {
        String cursor = moduleContext.optString("pageNum", "0");
        int pagesize = moduleContext.optInt("pageSize", -1);
        EMClient.getInstance().groupManager().asyncGetPublicGroupsFromServer(pagesize, cursor, new EMValueCallBack<EMCursorResult<EMGroupInfo>>() {
            @Override
            public void onSuccess(EMCursorResult<EMGroupInfo> emGroups) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject err = new JSONObject();
                    jsonObject.put("status", true);
                    // The result's cursor is returned so the caller can pass it back as pageNum
                    // for the next page.
                    jsonObject.put("cursor", emGroups.getCursor());
                    JSONArray array = new JSONArray();
                    List<EMGroupInfo> list = emGroups.getData();
                    for (int i = 0; i < list.size(); i++) {
                        EMGroupInfo group = list.get(i);
                        JSONObject obj = new JSONObject();
                        obj.put("groupId", group.getGroupId());
                        obj.put("subject", group.getGroupName());
                        array.put(obj);
                    }
                    jsonObject.put("groups", array);
                    moduleContext.error(jsonObject, err, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String error) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject err = new JSONObject();
                    jsonObject.put("status", false);
                    err.put("code", code);
                    moduleContext.error(jsonObject, err, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Stores the context read by the group-change handlers that init registers; init is not called
     * here, and the constructor has already run it.
     */
    public void jsmethod_addGroupListener(UZModuleContext moduleContext) {
        this.mGroupListener = moduleContext;
    }


    /**
     * Destroys the group identified by "id" asynchronously and replies through callback_group.
     */
    public void jsmethod_destroyGroup(final UZModuleContext moduleContext) {
        String id = moduleContext.optString("id");
        EMClient.getInstance().groupManager().asyncDestroyGroup(id, new EMCallBack() {
            @Override
            public void onSuccess() {
                callback_group(moduleContext, true, 0, "");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String error) {
                callback_group(moduleContext, false, code, error);
            }
        });
    }

    /**
     * Runs once per instance. It reads optional easeChat feature values, builds EMOptions,
     * initialises EMClient with the module's context, then registers the message, conversation and
     * group listeners.
     */
    private void init() {
        if (!mIsInit) {
            EMLog.debugMode = false;
            String dnsConfig = getFeatureValue("easeChat", "enableDnsConfig");
            String chatPort = getFeatureValue("easeChat", "chatPort");
            String chatServer = getFeatureValue("easeChat", "chatServer");
            String restServer = getFeatureValue("easeChat", "restServer");
            String dnsUrl = getFeatureValue("easeChat", "dnsURL");
            String miAppId = getFeatureValue("easeChat", "miAppId");
            String miAppKey = getFeatureValue("easeChat", "miAppKey");
            EMOptions options = new EMOptions();

            // Mi push is configured only when both miAppId and miAppKey are non-empty.
            if (!TextUtils.isEmpty(miAppId) && !TextUtils.isEmpty(miAppKey)) {
                options.setMipushConfig(miAppId, miAppKey);
            }
            if (!TextUtils.isEmpty(dnsConfig)) {
                // Boolean.valueOf gives true only for "true" in any letter case, so a value such
                // as "yes" turns DNS config off.
                options.enableDNSConfig(Boolean.valueOf(dnsConfig));
            }

            if (!TextUtils.isEmpty(chatPort)) {
                // Integer.parseInt throws NumberFormatException on a value such as "5222a". That
                // leaves init before mIsInit is set, so the next call that reaches init tries
                // again.
                options.setImPort(Integer.parseInt(chatPort));
            }

            if (!TextUtils.isEmpty(chatServer)) {
                options.setIMServer(chatServer);
            }

            if (!TextUtils.isEmpty(restServer)) {
                options.setRestServer(restServer);
            }

            if (!TextUtils.isEmpty(dnsUrl)) {
                options.setDnsUrl(dnsUrl);
            }
            // These three settings are fixed at start-up: friend invitations are not auto-accepted
            // until setAutoAcceptFriendInvitation changes it, and read and delivery
            // acknowledgements are requested.
            options.setAcceptInvitationAlways(false);
            options.setRequireAck(true);
            options.setRequireDeliveryAck(true);
            // Listener registration comes after this call, so the managers it uses belong to the
            // client just configured.
            EMClient.getInstance().init(context(), options);
            mIsInit = true;
            setEaseUIProviders();
            setGlobalListeners();
        }
    }

    /**
     * Attaches the field listeners mMsgListener and mConvListener; because they are field
     * initialisers, they already exist when the constructor's init reaches this point.
     */
    private void setEaseUIProviders() {
        EMClient.getInstance().chatManager().addMessageListener(mMsgListener);
        EMClient.getInstance().chatManager().addConversationListener(mConvListener);
    }

    /**
     * Registers one anonymous group-change listener that turns selected group events into "state"
     * JSON for mGroupListener; the events with empty bodies produce nothing. Some handlers post
     * through runOnUiThread, while others reply on the thread that delivered the event.
     */
    private void setGlobalListeners() {
        EMClient.getInstance().groupManager().addGroupChangeListener(new EMGroupChangeListener() {
            @Override
            public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
                try {
                    if (mGroupListener != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("state", "groupInvitationDidReceive");
                        jsonObject.put("user", inviter);
                        jsonObject.put("groupId", groupId);
                        jsonObject.put("receiveReason", reason);
                        mGroupListener.success(jsonObject, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onRequestToJoinReceived(final String groupId, String groupName, final String applyer, final String reason) {
                // mGroupListener is read when the Runnable runs, not when the event arrived, so a
                // context set or replaced in between is the one notified.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mGroupListener != null) {

                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("state", "joinGroupReceive");
                                jsonObject.put("user", applyer);
                                jsonObject.put("groupId", groupId);
                                jsonObject.put("receiveReason", reason);
                                mGroupListener.success(jsonObject, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onRequestToJoinAccepted(final String groupId, String groupName, final String accepter) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mGroupListener != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("state", "joinGroupApprove");
                                jsonObject.put("groupId", groupId);
                                mGroupListener.success(jsonObject, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onRequestToJoinDeclined(final String groupId, String groupName, final String decliner, final String reason) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mGroupListener != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("state", "joinGroupDecline");
                                jsonObject.put("groupId", groupId);
                                mGroupListener.success(jsonObject, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onInvitationAccepted(final String groupId, final String inviter, String reason) {
                try {
                    if (mGroupListener != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("state", "groupInvitationDidAccept");
                        jsonObject.put("user", inviter);
                        jsonObject.put("groupId", groupId);
                        mGroupListener.success(jsonObject, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInvitationDeclined(String groupId, String invitee, String reason) {
                try {
                    if (mGroupListener != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("state", "groupInvitationDidDecline");
                        jsonObject.put("user", invitee);
                        jsonObject.put("groupId", groupId);
                        jsonObject.put("receiveReason", reason);
                        mGroupListener.success(jsonObject, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onUserRemoved(String groupId, String groupName) {

            }

            @Override
            public void onGroupDestroyed(String groupId, String groupName) {

            }

            @Override
            public void onMemberJoined(final String groupId, final String member) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mGroupListener != null) {

                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("state", "userJoin");
                                jsonObject.put("user", member);
                                jsonObject.put("groupId", groupId);
                                mGroupListener.success(jsonObject, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onMemberExited(final String groupId, final String member) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mGroupListener != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("state", "userLeave");
                                jsonObject.put("user", member);
                                jsonObject.put("groupId", groupId);
                                mGroupListener.success(jsonObject, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onAnnouncementChanged(String groupId, String announcement) {

            }

            @Override
            public void onSharedFileAdded(String groupId, EMMucSharedFile sharedFile) {

            }

            @Override
            public void onSharedFileDeleted(String groupId, String fileId) {

            }

            @Override
            public void onAdminAdded(String groupId, String administrator) {

            }

            @Override
            public void onAdminRemoved(String groupId, String administrator) {

            }

            @Override
            public void onOwnerChanged(String groupId, String newOwner, String oldOwner) {

            }

            @Override
            public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
                try {
                    if (mGroupListener != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("state", "didJoinGroup");
                        jsonObject.put("user", inviter);
                        jsonObject.put("groupId", groupId);
                        jsonObject.put("receiveReason", inviteMessage);
                        mGroupListener.success(jsonObject, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onMuteListAdded(final String groupId, final List<String> mutes, long muteExpire) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mGroupListener != null) {

                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("state", "muteMember");
                                jsonObject.put("groupId", groupId);
                                JSONArray array = new JSONArray();
                                for (int i = 0; i < mutes.size(); i++) {
                                    array.put(mutes.get(i));
                                }
                                jsonObject.put("muteMembers", array);
                                mGroupListener.success(jsonObject, false);
                            }
                        } catch (Exception e) {

                        }
                    }
                });

            }

            @Override
            public void onMuteListRemoved(final String groupId, final List<String> mutes) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mGroupListener != null) {

                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("state", "unmuteMember");
                                jsonObject.put("groupId", groupId);
                                JSONArray array = new JSONArray();
                                for (int i = 0; i < mutes.size(); i++) {
                                    array.put(mutes.get(i));
                                }
                                jsonObject.put("unmuteMembers", array);
                                mGroupListener.success(jsonObject, false);

                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }

            @Override
            public void onWhiteListAdded(String groupId, List<String> whitelist) {

            }

            @Override
            public void onWhiteListRemoved(String groupId, List<String> whitelist) {

            }

            @Override
            public void onAllMemberMuteStateChanged(String groupId, boolean isMuted) {

            }
        });
    }

    /**
     * Generic reply: status true through success, or status false plus code and msg through error.
     * Both pass true as the last argument, unlike the listener-style replies in this class, which
     * pass false.
     */
    private void callBack(UZModuleContext moduleContext, boolean status, int code, String msg) {
        JSONObject jsonObject = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            jsonObject.put("status", status);
            if (status) {
                moduleContext.success(jsonObject, true);
            } else {
                err.put("code", code);
                err.put("msg", msg);
                moduleContext.error(jsonObject, err, true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * message may be null, as sendMessageReadAck passes; org.json's put with a null value stores
     * nothing, so the reply then has no "message" key.
     */
    private void msgCallBack(UZModuleContext moduleContext, JSONObject message) {
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("status", true);
            jsonResult.put("message", message);
            moduleContext.success(jsonResult, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failure is signalled through success with status false, so callers must check status rather
     * than rely on the error path.
     */
    private void msgCallBackFail(UZModuleContext moduleContext) {
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("status", false);
            moduleContext.success(jsonResult, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the array under "conversations" and replies through success with true as the last
     * argument.
     */
    private void convsCallBack(UZModuleContext moduleContext, JSONArray conversations) {
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("conversations", conversations);
            moduleContext.success(jsonResult, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * mConvListener passes a null conversation, so the reply has no "conversation" key; a null
     * context, meaning nothing is registered, is skipped.
     */
    private void convCallBack(UZModuleContext moduleContext, JSONObject conversation) {
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("conversation", conversation);
            if (moduleContext != null) {
                moduleContext.success(jsonResult, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Contact-operation reply: name and status on success, or code and msg in err on failure.
     */
    private void contCallBack(UZModuleContext moduleContext, String name, boolean status, int code, String msg) {
        JSONObject jsonResult = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            jsonResult.put("status", status);
            if (status) {
                jsonResult.put("name", name);
                moduleContext.success(jsonResult, true);
            } else {
                err.put("code", code);
                err.put("msg", msg);
                moduleContext.error(jsonResult, err, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the list is copied into a JSON array, left empty when the list is null or empty;
     * on failure the reply holds only status false and still goes through success.
     */
    private void getContCallBack(UZModuleContext moduleContext, List<String> list, boolean status) {
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("status", status);
            if (status) {
                JSONArray array = new JSONArray();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        array.put(list.get(i));
                    }
                }
                jsonResult.put("list", array);
            }
            moduleContext.success(jsonResult, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the reply when no connection context has been registered.
     */
    private void connCallBack(UZModuleContext moduleContext, String state) {
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("state", state);
            if (moduleContext != null) {
                moduleContext.success(jsonResult, true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the reply when no account context has been registered.
     */
    private void accountCallBack(UZModuleContext moduleContext, String eventType) {
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("eventType", eventType);
            if (moduleContext != null) {
                moduleContext.success(jsonResult, true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the connection and account registrations. Each disconnect is first reported as
     * "disconnected" to the connection context; codes 207 and 206 then also send "remove" or
     * "otherLogin" to the account context, and other codes send nothing there.
     */
    private class ConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {
            connCallBack(mConnectCallBack, "connected");
        }

        @Override
        public void onDisconnected(final int error) {
            connCallBack(mConnectCallBack, "disconnected");
            if (error == 207) {
                accountCallBack(mAccountCallBack, "remove");
            } else if (error == 206) {
                accountCallBack(mAccountCallBack, "otherLogin");
            }
        }
    }

    /**
     * Builds the group reply for createGroup and getGroupInfo. On success it writes the group
     * fields, adds "members" and "blackList" only when they are non-empty, and replies through
     * success; otherwise code and msg go through error.
     */
    private void groupInfoCallBack(UZModuleContext moduleContext, EMGroup group, int code, String msg, boolean status, String style, int maxUserCount) {
        JSONObject jsonObject = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            jsonObject.put("status", status);
            if (status) {
                JSONObject groupJson = new JSONObject();
                groupJson.put("groupId", group.getGroupId());
                groupJson.put("subject", group.groupSubject());
                groupJson.put("description", group.getDescription());
                groupJson.put("memberCount", group.getMemberCount());
                groupJson.put("owner", group.getOwner());
                groupJson.put("isPublic", group.isPublic());
                groupJson.put("isBlocked", group.isMsgBlocked());

                JSONObject optionsjson = new JSONObject();
                optionsjson.put("style", style);
                optionsjson.put("maxUserCount", maxUserCount);
                List<String> members = group.getMembers();
                if (members != null && members.size() > 0) {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < members.size(); i++) {
                        array.put(members.get(i));
                    }
                    groupJson.put("members", array);
                }
                try {
                    // getBlockedUsers is a further SDK call made on the caller's worker thread; if
                    // it throws, the reply is still sent without "blackList".
                    List<String> blacklist = EMClient.getInstance().groupManager().getBlockedUsers(group.getGroupId());
                    if (blacklist != null && blacklist.size() > 0) {
                        JSONArray array = new JSONArray();
                        for (int i = 0; i < blacklist.size(); i++) {
                            array.put(blacklist.get(i));
                        }
                        groupJson.put("blackList", array);
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }

                jsonObject.put("group", groupJson);
                moduleContext.success(jsonObject, true);
            } else {
                err.put("code", code);
                err.put("msg", msg);
                moduleContext.error(jsonObject, err, true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the SDK message events to the context stored for each one. Recalls are only logged;
     * a single changed message is wrapped in a one-element list so msgListCallBack handles it like
     * the batched events.
     */
    private EMMessageListener mMsgListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> list) {

            msgListCallBack(mReceiveCallBack, list);

        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
            msgListCallBack(mCmdReceiveCallBack, list);
        }

        @Override
        public void onMessageRead(List<EMMessage> list) {
            msgListCallBack(mReadCallBack, list);
        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {
            msgListCallBack(mDeliverCallBack, list);
        }

        @Override
        public void onMessageRecalled(List<EMMessage> list) {
            Log.e("Tim", "recall");
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            List<EMMessage> list = new ArrayList<>();
            list.add(message);
            msgListCallBack(mMsgChangeCallBack, list);
        }
    };


    /**
     * Reports conversation-list updates with an empty payload through convCallBack; read events on
     * a conversation are not forwarded.
     */
    private EMConversationListener mConvListener = new EMConversationListener() {
        @Override
        public void onCoversationUpdate() {
            convCallBack(mConversationListDidUpdateCallBack, null);
        }

        @Override
        public void onConversationRead(String from, String to) {

        }
    };

    /**
     * Drops the event when no context is registered for that event type; otherwise sends
     * {"messages":[...]} through success with false as the last argument.
     */
    private void msgListCallBack(UZModuleContext moduleContext, List<EMMessage> list) {
        JSONObject jsonResult = new JSONObject();
        if (moduleContext != null) {
            try {
                jsonResult.put("messages", msgs2Json(list));
                moduleContext.success(jsonResult, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A message that fails to convert is logged and skipped, so the array can be shorter than the
     * input; null or empty input gives an empty array.
     */
    private JSONArray msgs2Json(List<EMMessage> list) {
        JSONArray array = new JSONArray();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                try {
                    array.put(msg2Json(list.get(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    /**
     * Converts one message to the JSON shape shared across this class, and a null message gives an
     * empty object. Common fields are written first, then ext, then a type-specific "body".
     */
    private JSONObject msg2Json(EMMessage message) throws JSONException {
        JSONObject messageObj = new JSONObject();
        if (message != null) {
            messageObj.put("messageId", message.getMsgId());
            messageObj.put("conversationId", message.conversationId());

            String direction = "send";
            // Any direction other than SEND is reported as "receive".
            if (message.direct() != EMMessage.Direct.SEND) {
                direction = "receive";
            }
            messageObj.put("direction", direction);
            messageObj.put("from", message.getFrom());
            messageObj.put("to", message.getTo());
            messageObj.put("timestamp", message.getMsgTime());
            messageObj.put("localTime", message.localTime());
            messageObj.put("chatType", type(message.getChatType()));

            EMMessage.Status status = message.status();
            // Status names are mapped by hand: CREATE becomes "pending" and INPROGRESS
            // "delivering". A status outside these four leaves "status" out.
            if (status == EMMessage.Status.SUCCESS) {
                messageObj.put("status", "successed");
            } else if (status == EMMessage.Status.CREATE) {
                messageObj.put("status", "pending");
            } else if (status == EMMessage.Status.INPROGRESS) {
                messageObj.put("status", "delivering");
            } else if (status == EMMessage.Status.FAIL) {
                messageObj.put("status", "failed");
            }

            messageObj.put("isReadAcked", message.isAcked());
            messageObj.put("isDeliverAcked", message.isDelivered());
            // isRead is the inverse of isUnread.
            messageObj.put("isRead", !message.isUnread());

            Map<String, Object> extMap = message.ext();
            JSONObject ext = new JSONObject();
            if (extMap != null && extMap.size() > 0) {
                Set<String> keys = extMap.keySet();
                for (String key : keys) {
                    // ext values are copied as the SDK holds them; attributes set through
                    // setMsgExt are strings.
                    ext.put(key, extMap.get(key));
                }
            }
            messageObj.put("ext", ext);

            JSONObject body = new JSONObject();
            // body is attached before it is filled; messageObj holds the same object, so the later
            // puts still appear in the result.
            messageObj.put("body", body);
            EMMessage.Type type = message.getType();
            if (type == EMMessage.Type.CMD) {
                body.put("type", "cmd");
                EMCmdMessageBody msgBody = (EMCmdMessageBody) message.getBody();
                body.put("action", msgBody.action());
            } else if (type == EMMessage.Type.FILE) {
                body.put("type", "file");
                EMFileMessageBody msgBody = (EMFileMessageBody) message.getBody();
                body.put("displayName", msgBody.displayName());
                body.put("localPath", msgBody.getLocalUrl());
                body.put("remotePath", msgBody.getRemoteUrl());
                body.put("secretKey", msgBody.getSecret());

                // Download states are mapped separately for each file-backed type; an unmapped
                // state leaves downloadStatus out.
                EMFileMessageBody.EMDownloadStatus downloadStatus = msgBody.downloadStatus();
                if (downloadStatus == EMFileMessageBody.EMDownloadStatus.DOWNLOADING) {
                    body.put("downloadStatus", "downloading");
                } else if (downloadStatus == EMFileMessageBody.EMDownloadStatus.SUCCESSED) {
                    body.put("downloadStatus", "successed");
                } else if (downloadStatus == EMFileMessageBody.EMDownloadStatus.FAILED) {
                    body.put("downloadStatus", "failed");
                } else if (downloadStatus == EMFileMessageBody.EMDownloadStatus.PENDING) {
                    body.put("downloadStatus", "pending");
                }
            } else if (type == EMMessage.Type.IMAGE) {
                body.put("type", "image");
                EMImageMessageBody msgBody = (EMImageMessageBody) message.getBody();
                body.put("displayName", msgBody.displayName());
                body.put("localPath", msgBody.getLocalUrl());
                body.put("remotePath", msgBody.getRemoteUrl());
                body.put("secretKey", msgBody.getSecret());
                EMFileMessageBody.EMDownloadStatus downloadStatus = msgBody.downloadStatus();
                if (downloadStatus == EMFileMessageBody.EMDownloadStatus.DOWNLOADING) {
                    body.put("downloadStatus", "downloading");
                } else if (downloadStatus == EMFileMessageBody.EMDownloadStatus.SUCCESSED) {
                    body.put("downloadStatus", "successed");
                } else if (downloadStatus == EMFileMessageBody.EMDownloadStatus.FAILED) {
                    body.put("downloadStatus", "failed");
                } else if (downloadStatus == EMFileMessageBody.EMDownloadStatus.PENDING) {
                    body.put("downloadStatus", "pending");
                }

                // Images carry a second state for the thumbnail, mapped the same way under
                // thumbnailDownloadStatus.
                downloadStatus = msgBody.thumbnailDownloadStatus();
                if (downloadStatus == EMFileMessageBody.EMDownloadStatus.DOWNLOADING) {
                    body.put("thumbnailDownloadStatus", "downloading");
                } else if (downloadStatus == EMFileMessageBody.EMDownloadStatus.SUCCESSED) {
                    body.put("thumbnailDownloadStatus", "successed");
                } else if (downloadStatus == EMFileMessageBody.EMDownloadStatus.FAILED) {
                    body.put("thumbnailDownloadStatus", "failed");
                } else if (downloadStatus == EMFileMessageBody.EMDownloadStatus.PENDING) {
                    body.put("thumbnailDownloadStatus", "pending");
                }

                // size is attached first and filled afterwards, giving {"width": w, "height": h}.
                JSONObject size = new JSONObject();
                body.put("size", size);
                size.put("width", msgBody.getWidth());
                size.put("height", msgBody.getHeight());
                body.put("thumbnailRemotePath", msgBody.getThumbnailUrl());
                body.put("thumbnailSecretKey", msgBody.getThumbnailSecret());
                // Image thumbnails take their local path from thumbnailLocalPath, while videos
                // below use getLocalThumb.
                body.put("thumbnailLocalPath", msgBody.thumbnailLocalPath());

            } else if (type == EMMessage.Type.LOCATION) {
                body.put("type", "location");
                EMLocationMessageBody msgBody = (EMLocationMessageBody) message.getBody();
                body.put("address", msgBody.getAddress());
                body.put("latitude", msgBody.getLatitude());
                body.put("longitude", msgBody.getLongitude());
            } else if (type == EMMessage.Type.TXT) {
                body.put("type", "text");
                EMTextMessageBody msgBody = (EMTextMessageBody) message.getBody();
                body.put("text", msgBody.getMessage());
            } else if (type == EMMessage.Type.VIDEO) {
                body.put("type", "video");
                EMVideoMessageBody msgBody = (EMVideoMessageBody) message.getBody();
                // Videos report both a duration and the video file length alongside the usual file
                // fields.
                body.put("duration", msgBody.getDuration());
                body.put("fileLength", msgBody.getVideoFileLength());
                body.put("displayName", msgBody.displayName());
                body.put("localPath", msgBody.getLocalUrl());
                body.put("remotePath", msgBody.getRemoteUrl());
                body.put("secretKey", msgBody.getSecret());

                EMFileMessageBody.EMDownloadStatus downloadStatus = msgBody.downloadStatus();
                if (downloadStatus == EMFileMessageBody.EMDownloadStatus.DOWNLOADING) {
                    body.put("downloadStatus", "downloading");
                } else if (downloadStatus == EMFileMessageBody.EMDownloadStatus.SUCCESSED) {
                    body.put("downloadStatus", "successed");
                } else if (downloadStatus == EMFileMessageBody.EMDownloadStatus.FAILED) {
                    body.put("downloadStatus", "failed");
                } else if (downloadStatus == EMFileMessageBody.EMDownloadStatus.PENDING) {
                    body.put("downloadStatus", "pending");
                }

                downloadStatus = msgBody.thumbnailDownloadStatus();
                if (downloadStatus == EMFileMessageBody.EMDownloadStatus.DOWNLOADING) {
                    body.put("thumbnailDownloadStatus", "downloading");
                } else if (downloadStatus == EMFileMessageBody.EMDownloadStatus.SUCCESSED) {
                    body.put("thumbnailDownloadStatus", "successed");
                } else if (downloadStatus == EMFileMessageBody.EMDownloadStatus.FAILED) {
                    body.put("thumbnailDownloadStatus", "failed");
                } else if (downloadStatus == EMFileMessageBody.EMDownloadStatus.PENDING) {
                    body.put("thumbnailDownloadStatus", "pending");
                }

                body.put("thumbnailRemotePath", msgBody.getThumbnailUrl());
                body.put("thumbnailSecretKey", msgBody.getThumbnailSecret());
                body.put("thumbnailLocalPath", msgBody.getLocalThumb());
            } else if (type == EMMessage.Type.VOICE) {
                // Voice bodies have no thumbnail fields; duration comes from getLength.
                body.put("type", "voice");
                EMVoiceMessageBody msgBody = (EMVoiceMessageBody) message.getBody();
                body.put("duration", msgBody.getLength());
                body.put("displayName", msgBody.displayName());
                body.put("localPath", msgBody.getLocalUrl());
                body.put("remotePath", msgBody.getRemoteUrl());
                body.put("secretKey", msgBody.getSecret());
                EMFileMessageBody.EMDownloadStatus downloadStatus = msgBody.downloadStatus();
                if (downloadStatus == EMFileMessageBody.EMDownloadStatus.DOWNLOADING) {
                    body.put("downloadStatus", "downloading");
                } else if (downloadStatus == EMFileMessageBody.EMDownloadStatus.SUCCESSED) {
                    body.put("downloadStatus", "successed");
                } else if (downloadStatus == EMFileMessageBody.EMDownloadStatus.FAILED) {
                    body.put("downloadStatus", "failed");
                } else if (downloadStatus == EMFileMessageBody.EMDownloadStatus.PENDING) {
                    body.put("downloadStatus", "pending");
                }
            }
        }
        return messageObj;
    }

    /**
     * Maps ChatType to the lowercase strings used by the jsmethod_ arguments; Chat and any value
     * not listed give "chat".
     */
    private String type(EMMessage.ChatType chatType) {
        String type = "chat";
        if (chatType != EMMessage.ChatType.Chat) {
            if (chatType == EMMessage.ChatType.ChatRoom) {
                type = "chatRoom";
            } else if (chatType == EMMessage.ChatType.GroupChat) {
                type = "groupChat";
            }
        }
        return type;
    }

    /**
     * 加入聊天室
     */
    public void jsmethod_joinChatroom(final UZModuleContext moduleContext) {
        // The chatroom id is read from "conversationId"; the join is asynchronous and replies
        // through MouleUtil from the SDK callback.
        String id = moduleContext.optString("conversationId");
        EMClient.getInstance().chatroomManager().joinChatRoom(id, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom value) {
                MouleUtil.succes(moduleContext);
            }

            @Override
            public void onError(int error, String errorMsg) {
                MouleUtil.error(moduleContext, error, errorMsg);
            }
        });
    }

    /**
     * 离开聊天室
     */
    public void jsmethod_leaveChatroom(UZModuleContext moduleContext) {
        String id = moduleContext.optString("conversationId");
        // leaveChatRoom takes no callback here, so success is reported right after the call.
        EMClient.getInstance().chatroomManager().leaveChatRoom(id);
        MouleUtil.succes(moduleContext);
    }


    /***
     * 销毁聊天室
     */
    public void jsmethod_destroyChatroom(UZModuleContext moduleContext) {
        String id = moduleContext.optString("conversationId");
        try {
            // destroyChatRoom is called directly on the calling thread and throws
            // HyphenateException; failures reply through the two-argument MouleUtil.error with the
            // exception message and no code.
            EMClient.getInstance().chatroomManager().destroyChatRoom(id);
            MouleUtil.succes(moduleContext);
        } catch (HyphenateException e) {
            e.printStackTrace();
            MouleUtil.error(moduleContext, e.getMessage());
        }

    }
}
