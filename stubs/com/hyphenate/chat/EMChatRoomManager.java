// Stand-in for the chat SDK's chat room manager: plain, called members only. The first join makes
// the room, with the joining user as its owner.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

public class EMChatRoomManager {

    private final ChatServer server;

    EMChatRoomManager(ChatServer server) {
        this.server = server;
    }

    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        server.async(() -> {
            if (TextUtils.isEmpty(roomId)) {
                throw new HyphenateException(ChatServer.INVALID, "empty room id");
            }
            String me = server.self().name;
            // An unknown id makes a new room here, owned by the joiner; in the SDK, joining a room
            // that does not exist fails with an error.
            EMChatRoom room = server.rooms.computeIfAbsent(roomId, id -> new EMChatRoom(id, me));
            room.members.add(me);
            return room;
        }, callback);
    }

    public void leaveChatRoom(String roomId) {
        synchronized (server) {
            EMChatRoom room = server.rooms.get(roomId);
            if (room != null) {
                room.members.remove(server.me().name);
            }
        }
    }

    public void destroyChatRoom(String roomId) throws HyphenateException {
        synchronized (server) {
            EMChatRoom room = server.rooms.get(roomId);
            if (room == null) {
                throw new HyphenateException(ChatServer.NOT_FOUND, "no such room: " + roomId);
            }
            if (!room.owner.equals(server.self().name)) {
                throw new HyphenateException(ChatServer.DENIED, "only the owner destroys room " + roomId);
            }
            server.rooms.remove(roomId);
        }
    }
}
