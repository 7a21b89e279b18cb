// Stand-in for the chat SDK's message body: plain. The kinds of body extend it.
package com.hyphenate.chat;

public abstract class EMMessageBody {

    // The body of a recipient's copy; bodies without files are shared.
    EMMessageBody copy() {
        return this;
    }
}
