// Stand-in for the chat SDK's options: plain, called members only.
package com.hyphenate.chat;

public class EMOptions {

    boolean acceptInvitationAlways;
    boolean autoAcceptGroupInvitation;
    boolean requireAck;
    boolean requireDeliveryAck;

    // Friend requests reaching this client are accepted by it.
    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    // Group invitations reaching this client are accepted by it.
    public void setAutoAcceptGroupInvitation(boolean value) {
        autoAcceptGroupInvitation = value;
    }

    // This client acks read messages to their senders.
    public void setRequireAck(boolean value) {
        requireAck = value;
    }

    // This client acks delivered messages to their senders.
    public void setRequireDeliveryAck(boolean value) {
        requireDeliveryAck = value;
    }

    // The in-process server has no address, DNS or push service to set.
    public void enableDNSConfig(boolean enable) {
    }

    public void setImPort(int port) {
    }

    public void setIMServer(String server) {
    }

    public void setRestServer(String server) {
    }

    public void setDnsUrl(String url) {
    }

    public void setMipushConfig(String appId, String appKey) {
    }
}
