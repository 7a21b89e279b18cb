// Stand-in for the chat SDK's native message type: only the chat type names that are called.
package com.hyphenate.chat.adapter.message;

public class EMAMessage {
    public enum EMAChatType {
        SINGLE, GROUP, CHATROOM
    }
}
