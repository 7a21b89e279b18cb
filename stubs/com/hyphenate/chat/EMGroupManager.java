// Stand-in for the chat SDK's group manager: plain, called members only. Group rules run on the
// in-process server; each change reaches the affected users' group listeners, at once for the
// current user, else at their login.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Runs group rules against the in-process server's group records. A call finds the group, checks
 * the current user's right, then changes members, mutes, invitations or join requests. It queues
 * an event for each affected user, which runs on this client's listeners at once or at that user's
 * next login. The async calls do this under the server lock on its worker thread and answer
 * through the callback there. createGroup, getGroupFromServer, getBlockedUsers and
 * changeGroupDescription lock the server on the caller's thread. Invitations wait for an answer
 * only when the group options ask for it.
 */
public class EMGroupManager {

    public enum EMGroupStyle {
        EMGroupStylePrivateOnlyOwnerInvite,
        EMGroupStylePrivateMemberCanInvite,
        EMGroupStylePublicJoinNeedApproval,
        EMGroupStylePublicOpenJoin
    }

    private final ChatServer server;
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMGroupManager(ChatServer server) {
        this.server = server;
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        listeners.add(listener);
    }

    // Groups are read from the server as they are needed.
    public void loadAllGroups() {
    }

    private void tell(String user, Consumer<EMGroupChangeListener> event) {
        server.post(user, () -> listeners.forEach(event));
    }

    private EMGroup group(String groupId) throws HyphenateException {
        EMGroup group = server.groups.get(groupId);
        if (group == null) {
            throw new HyphenateException(ChatServer.NOT_FOUND, "no such group: " + groupId);
        }
        return group;
    }

    /**
     * Only the owner passes this check, because the stub keeps no group admins, whereas the real
     * service also lets admins manage members, mutes and join requests.
     */
    private EMGroup owned(String groupId) throws HyphenateException {
        EMGroup group = group(groupId);
        if (!group.owner.equals(server.self().name)) {
            throw new HyphenateException(ChatServer.DENIED, "only the owner may do this");
        }
        return group;
    }

    private void join(EMGroup group, String user) throws HyphenateException {
        if (group.members.size() >= group.options.maxUsers) {
            throw new HyphenateException(ChatServer.FULL, "group is full");
        }
        for (String member : group.members) {
            tell(member, l -> l.onMemberJoined(group.id, user));
        }
        group.members.add(user);
    }

    // Adds the invitee at once, or leaves them an invitation to confirm.
    private void invite(EMGroup group, String inviter, String invitee, String reason) throws HyphenateException {
        server.account(invitee);
        if (group.members.contains(invitee)) {
            return;
        }
        if (!group.options.inviteNeedConfirm) {
            join(group, invitee);
            tell(invitee, l -> l.onAutoAcceptInvitationFromGroup(group.id, inviter, reason));
            return;
        }
        group.invitations.put(invitee, inviter);
        server.post(invitee, () -> {
            // An invitation to a group destroyed meanwhile is dropped.
            if (!server.groups.containsKey(group.id)) {
                return;
            }
            // A client that accepts group invitations by itself answers one still pending.
            if (EMClient.getInstance().getOptions().autoAcceptGroupInvitation) {
                try {
                    accept(group, invitee);
                    listeners.forEach(l -> l.onAutoAcceptInvitationFromGroup(group.id, inviter, reason));
                    return;
                } catch (HyphenateException e) {
                    // answered already, or the group is full: the invitation is shown instead
                }
            }
            listeners.forEach(l -> l.onInvitationReceived(group.id, group.name, inviter, reason));
        });
    }

    private EMGroup accept(EMGroup group, String invitee) throws HyphenateException {
        String inviter = group.invitations.get(invitee);
        if (inviter == null) {
            throw new HyphenateException(ChatServer.NOT_FOUND, "no invitation to " + group.id);
        }
        join(group, invitee);
        group.invitations.remove(invitee);
        tell(inviter, l -> l.onInvitationAccepted(group.id, invitee, null));
        return group;
    }

    public EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason, EMGroupOptions option)
            throws HyphenateException {
        synchronized (server) {
            String owner = server.self().name;
            List<String> invitees = allMembers == null ? new ArrayList<>() : Arrays.asList(allMembers);
            for (String invitee : invitees) {
                server.account(invitee);
            }
            if (invitees.stream().filter(invitee -> !invitee.equals(owner)).distinct().count() >= option.maxUsers) {
                throw new HyphenateException(ChatServer.FULL, "group is full");
            }
            EMGroup group = new EMGroup(server.nextId(), groupName, desc, owner, option);
            server.groups.put(group.id, group);
            for (String invitee : invitees) {
                invite(group, owner, invitee, reason);
            }
            return group;
        }
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        synchronized (server) {
            return group(groupId);
        }
    }

    // No call here blocks a user from a group, so the list is empty for any group.
    public List<String> getBlockedUsers(String groupId) throws HyphenateException {
        synchronized (server) {
            group(groupId);
            return new ArrayList<>();
        }
    }

    public void changeGroupDescription(String groupId, String description) throws HyphenateException {
        synchronized (server) {
            owned(groupId).description = description;
        }
    }

    public void asyncChangeGroupName(String groupId, String changedGroupName, EMCallBack callback) {
        server.async(() -> owned(groupId).name = changedGroupName, callback);
    }

    public void asyncAddUsersToGroup(String groupId, String[] newmembers, EMCallBack callback) {
        server.async(() -> {
            EMGroup group = owned(groupId);
            for (String user : newmembers) {
                server.account(user);
                if (!group.members.contains(user)) {
                    join(group, user);
                    tell(user, l -> l.onAutoAcceptInvitationFromGroup(group.id, group.owner, null));
                }
            }
            return null;
        }, callback);
    }

    // The owner and, in a group where members invite, any member may invite.
    public void asyncInviteUser(String groupId, String[] beInvitedUsernames, String reason, EMCallBack callback) {
        server.async(() -> {
            EMGroup group = group(groupId);
            String me = server.self().name;
            boolean memberInvites = group.options.style == EMGroupStyle.EMGroupStylePrivateMemberCanInvite;
            if (!group.owner.equals(me) && !(memberInvites && group.members.contains(me))) {
                throw new HyphenateException(ChatServer.DENIED, me + " may not invite to " + groupId);
            }
            for (String user : beInvitedUsernames) {
                invite(group, me, user, reason);
            }
            return null;
        }, callback);
    }

    // Removes no one unless all are members other than the owner.
    public void asyncRemoveUsersFromGroup(String groupId, List<String> members, EMCallBack callback) {
        server.async(() -> {
            EMGroup group = owned(groupId);
            if (members.contains(group.owner) || !group.members.containsAll(members)) {
                throw new HyphenateException(ChatServer.NOT_FOUND, "not all are members to remove");
            }
            for (String username : members) {
                group.members.remove(username);
                tell(username, l -> l.onUserRemoved(group.id, group.name));
            }
            return null;
        }, callback);
    }

    public void aysncMuteGroupMembers(String groupId, List<String> muteMembers, long duration, EMValueCallBack<EMGroup> callback) {
        server.async(() -> {
            EMGroup group = owned(groupId);
            if (!group.members.containsAll(muteMembers)) {
                throw new HyphenateException(ChatServer.NOT_FOUND, "not all are members");
            }
            long until = System.currentTimeMillis() + duration;
            for (String member : muteMembers) {
                group.muted.put(member, until);
                tell(member, l -> l.onMuteListAdded(group.id, muteMembers, until));
            }
            return group;
        }, callback);
    }

    public void asyncUnMuteGroupMembers(String groupId, List<String> members, EMValueCallBack<EMGroup> callback) {
        server.async(() -> {
            EMGroup group = owned(groupId);
            for (String member : members) {
                if (group.muted.remove(member) != null) {
                    tell(member, l -> l.onMuteListRemoved(group.id, members));
                }
            }
            return group;
        }, callback);
    }

    public void asyncDestroyGroup(String groupId, EMCallBack callback) {
        server.async(() -> {
            EMGroup group = owned(groupId);
            server.groups.remove(groupId);
            for (String member : group.members) {
                if (!member.equals(group.owner)) {
                    tell(member, l -> l.onGroupDestroyed(group.id, group.name));
                }
            }
            return null;
        }, callback);
    }

    public void asyncLeaveGroup(String groupId, EMCallBack callback) {
        server.async(() -> {
            EMGroup group = group(groupId);
            String me = server.self().name;
            if (group.owner.equals(me) || !group.members.remove(me)) {
                throw new HyphenateException(ChatServer.DENIED, "the owner and non-members cannot leave");
            }
            for (String member : group.members) {
                tell(member, l -> l.onMemberExited(group.id, me));
            }
            return null;
        }, callback);
    }

    public void asyncJoinGroup(String groupId, EMCallBack callback) {
        server.async(() -> {
            EMGroup group = group(groupId);
            if (group.options.style != EMGroupStyle.EMGroupStylePublicOpenJoin) {
                throw new HyphenateException(ChatServer.DENIED, "group " + groupId + " is not open to join");
            }
            String me = server.self().name;
            if (!group.members.contains(me)) {
                join(group, me);
            }
            return null;
        }, callback);
    }

    public void asyncApplyJoinToGroup(String groupId, String reason, EMCallBack callback) {
        server.async(() -> {
            EMGroup group = group(groupId);
            if (group.options.style != EMGroupStyle.EMGroupStylePublicJoinNeedApproval) {
                throw new HyphenateException(ChatServer.DENIED, "group " + groupId + " takes no requests");
            }
            String me = server.self().name;
            group.applicants.add(me);
            tell(group.owner, l -> l.onRequestToJoinReceived(group.id, group.name, me, reason));
            return null;
        }, callback);
    }

    public void asyncAcceptApplication(String username, String groupId, EMCallBack callback) {
        server.async(() -> {
            EMGroup group = applied(groupId, username);
            join(group, username);
            group.applicants.remove(username);
            tell(username, l -> l.onRequestToJoinAccepted(group.id, group.name, group.owner));
            return null;
        }, callback);
    }

    public void asyncDeclineApplication(String username, String groupId, String reason, EMCallBack callback) {
        server.async(() -> {
            EMGroup group = applied(groupId, username);
            group.applicants.remove(username);
            tell(username, l -> l.onRequestToJoinDeclined(group.id, group.name, group.owner, reason));
            return null;
        }, callback);
    }

    // The owner's group with a pending request from username.
    private EMGroup applied(String groupId, String username) throws HyphenateException {
        EMGroup group = owned(groupId);
        if (!group.applicants.contains(username)) {
            throw new HyphenateException(ChatServer.NOT_FOUND, "no request from " + username);
        }
        return group;
    }

    public void asyncAcceptInvitation(String groupId, String inviter, EMValueCallBack<EMGroup> callback) {
        server.async(() -> accept(group(groupId), server.self().name), callback);
    }

    public void asyncDeclineInvitation(String groupId, String inviter, String reason, EMCallBack callback) {
        server.async(() -> {
            EMGroup group = group(groupId);
            String me = server.self().name;
            String by = group.invitations.remove(me);
            if (by == null) {
                throw new HyphenateException(ChatServer.NOT_FOUND, "no invitation to " + groupId);
            }
            tell(by, l -> l.onInvitationDeclined(group.id, me, reason));
            return null;
        }, callback);
    }

    // Pages start at one; a page size below one gives all of them.
    public void asyncGetJoinedGroupsFromServer(int pageIndex, int pageSize, EMValueCallBack<List<EMGroup>> callback) {
        server.async(() -> {
            String me = server.self().name;
            List<EMGroup> joined = new ArrayList<>();
            for (EMGroup group : server.groups.values()) {
                if (group.members.contains(me)) {
                    joined.add(group);
                }
            }
            return ChatServer.page(joined, (pageIndex - 1) * Math.max(0, pageSize), pageSize);
        }, callback);
    }

    // The cursor is the index of the page's first group; empty for the first page.
    public void asyncGetPublicGroupsFromServer(int pageSize, String cursor, EMValueCallBack<EMCursorResult<EMGroupInfo>> callback) {
        server.async(() -> {
            List<EMGroupInfo> open = new ArrayList<>();
            for (EMGroup group : server.groups.values()) {
                if (group.isPublic()) {
                    open.add(new EMGroupInfo(group.id, group.name));
                }
            }
            int from;
            try {
                from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
            } catch (NumberFormatException e) {
                throw new HyphenateException(ChatServer.INVALID, "bad cursor: " + cursor);
            }
            List<EMGroupInfo> page = ChatServer.page(open, from, pageSize);
            int next = from + page.size();
            return new EMCursorResult<>(next < open.size() ? String.valueOf(next) : null, page);
        }, callback);
    }
}
