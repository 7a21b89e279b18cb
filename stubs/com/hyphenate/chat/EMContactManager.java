// Stand-in for the chat SDK's contact manager: plain, called members only. Friend requests, their
// answers and deletions reach each side's contact listener, at once or at its login.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Keeps friendships on the in-process server: a request waits on the invitee's record until that
 * user answers it. Accepting adds each side to the other's contacts and tells both, and declining
 * tells only the requester.
 */
public class EMContactManager {

    private final ChatServer server;
    private volatile EMContactListener listener;

    EMContactManager(ChatServer server) {
        this.server = server;
    }

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }

    private void tell(String user, Consumer<EMContactListener> event) {
        server.post(user, () -> {
            if (listener != null) {
                event.accept(listener);
            }
        });
    }

    public void addContact(String username, String reason) throws HyphenateException {
        synchronized (server) {
            ChatServer.Account me = server.self();
            ChatServer.Account other = server.account(username);
            if (other == me) {
                throw new HyphenateException(ChatServer.INVALID, "cannot add oneself");
            }
            other.requests.put(me.name, reason);
            server.post(username, () -> {
                // A client that accepts requests by itself answers one still pending.
                if (!EMClient.getInstance().getOptions().acceptInvitationAlways) {
                    tell(username, l -> l.onContactInvited(me.name, reason));
                } else if (other.requests.remove(me.name) != null) {
                    answer(other, me.name, true);
                }
            });
        }
    }

    public void acceptInvitation(String username) throws HyphenateException {
        synchronized (server) {
            answer(pending(username), username, true);
        }
    }

    public void declineInvitation(String username) throws HyphenateException {
        synchronized (server) {
            answer(pending(username), username, false);
        }
    }

    // The current user, with the request from username taken off its pending ones.
    private ChatServer.Account pending(String username) throws HyphenateException {
        ChatServer.Account me = server.self();
        if (me.requests.remove(username) == null) {
            throw new HyphenateException(ChatServer.NOT_FOUND, "no friend request from " + username);
        }
        return me;
    }

    private void answer(ChatServer.Account me, String requester, boolean accept) {
        if (!accept) {
            tell(requester, l -> l.onFriendRequestDeclined(me.name));
            return;
        }
        me.contacts.add(requester);
        server.accounts.get(requester).contacts.add(me.name);
        tell(requester, l -> {
            l.onFriendRequestAccepted(me.name);
            l.onContactAdded(me.name);
        });
        tell(me.name, l -> l.onContactAdded(requester));
    }

    public void deleteContact(String username) throws HyphenateException {
        synchronized (server) {
            ChatServer.Account me = server.self();
            if (!me.contacts.remove(username)) {
                throw new HyphenateException(ChatServer.NOT_FOUND, username + " is no contact");
            }
            server.account(username).contacts.remove(me.name);
            tell(username, l -> l.onContactDeleted(me.name));
            tell(me.name, l -> l.onContactDeleted(username));
        }
    }

    public void aysncGetAllContactsFromServer(EMValueCallBack<List<String>> callback) {
        server.async(() -> new ArrayList<>(server.self().contacts), callback);
    }
}
