// Stand-in for the chat SDK's group: plain, called members only. The server's record of a group:
// its members (the owner first), mutes, pending invitations and join requests.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class EMGroup {

    final String id;
    final String owner;
    final EMGroupOptions options;
    String name;
    String description;
    final Set<String> members = new CopyOnWriteArraySet<>();
    // Muted members and when their mute ends.
    final Map<String, Long> muted = new ConcurrentHashMap<>();
    // Pending invitations: invitee and inviter.
    final Map<String, String> invitations = new ConcurrentHashMap<>();
    final Set<String> applicants = new CopyOnWriteArraySet<>();

    EMGroup(String id, String name, String description, String owner, EMGroupOptions options) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.owner = owner;
        this.options = options;
        members.add(owner);
    }

    public String getGroupId() {
        return id;
    }

    public String getGroupName() {
        return name;
    }

    public String groupSubject() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    public int getMemberCount() {
        return members.size();
    }

    public List<String> getMembers() {
        return new ArrayList<>(members);
    }

    public boolean isPublic() {
        return options.style == EMGroupManager.EMGroupStyle.EMGroupStylePublicJoinNeedApproval
                || options.style == EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;
    }

    // No call here blocks a group's messages.
    public boolean isMsgBlocked() {
        return false;
    }
}
