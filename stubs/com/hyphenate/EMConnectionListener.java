// Stand-in for the chat SDK's connection listener: plain, called members only.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
