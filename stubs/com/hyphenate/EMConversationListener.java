// Stand-in for the chat SDK's conversation listener: plain, called members only.
package com.hyphenate;

public interface EMConversationListener {
    void onCoversationUpdate();

    void onConversationRead(String from, String to);
}
