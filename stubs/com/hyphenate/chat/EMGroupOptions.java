// Stand-in for the chat SDK's group options: plain, called members only.
package com.hyphenate.chat;

public class EMGroupOptions {
    public int maxUsers;
    public EMGroupManager.EMGroupStyle style;
    // Whether invitees confirm before they join.
    public boolean inviteNeedConfirm;
}
