// Stand-in for the chat SDK's group shared file: plain. Only named by the group listener; no call
// here shares a file in a group.
package com.hyphenate.chat;

public class EMMucSharedFile {
}
