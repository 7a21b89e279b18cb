// Stand-in for the chat SDK's chat room: plain. The server's record of a room; the module reads
// nothing of it.
package com.hyphenate.chat;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class EMChatRoom {

    final String id;
    final String owner;
    final Set<String> members = new CopyOnWriteArraySet<>();

    EMChatRoom(String id, String owner) {
        this.id = id;
        this.owner = owner;
    }
}
