/*
 * Checks group administration: what the owner may do that members may not, member limits, mutes
 * that expire, paging of public groups, and joining by open access, request or invitation. One
 * group listener is added before any login and kept across later logins, so each user's queued
 * group events come out through it after that user logs in. The states helper reduces events to
 * "state:user" strings. When events may come in any order, the assertions use containsAll; when
 * only one source produces them, they compare the exact list.
 */
package com.dorrobex.easechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EaseChatGroupTest {
    private final Page page = new Page();
    private final String owner = Page.user("owner");
    private final String ann = Page.user("ann");
    private final String ben = Page.user("ben");

    /**
     * Runs a module call and returns only the status flag from its callback.
     */
    private boolean ok(java.util.function.Consumer<com.uzmap.pkg.uzcore.uzmodule.UZModuleContext> method, String args) throws Exception {
        return page.ret(method, args).getBoolean("status");
    }

    // Each event as state:user, in any order (some come through the main thread).
    private List<String> states(Page.Results events) throws Exception {
        List<String> states = new ArrayList<>();
        for (JSONObject event : events.rest()) {
            // optString gives "" when an event carries no user, which is why a mute shows up as
            // "muteMember:".
            states.add(event.getString("state") + ":" + event.optString("user"));
        }
        return states;
    }

    private String create(String args) throws Exception {
        return page.ret(page.chat::jsmethod_createGroup, args).getJSONObject("group").getString("groupId");
    }

    @Test
    public void ownerRunsTheGroupAndMembersHearIt() throws Exception {
        String extra = Page.user("extra");
        page.register(owner, ann, ben, extra);
        Page.Results events = page.call(page.chat::jsmethod_addGroupListener, "{}");
        page.login(owner);
        JSONObject group = page.ret(page.chat::jsmethod_createGroup,
                "{name:'team',description:'d',style:'public',userCount:3,invitees:['" + ann + "']}").getJSONObject("group");
        // The member list puts the owner first, followed by the invitees.
        assertEquals("[\"" + owner + "\",\"" + ann + "\"]", group.getJSONArray("members").toString());
        assertTrue(group.getBoolean("isPublic"));
        String id = group.getString("groupId");
        String ids = "{groupId:'" + id + "',";
        // With userCount 2, the owner plus two invitees would make 3, so creation is refused.
        assertFalse(ok(page.chat::jsmethod_createGroup, "{userCount:2,invitees:['" + ann + "','" + ben + "']}"));
        assertTrue(ok(page.chat::jsmethod_addMembersToGroup, ids + "names:['" + ben + "']}"));
        // userCount 3 is already filled by owner, ann and ben, so a fourth member is refused.
        assertFalse(ok(page.chat::jsmethod_addMembersToGroup, ids + "names:['" + extra + "']}"));
        assertTrue(ok(page.chat::jsmethod_changeGroupSubject, ids + "groupName:'crew'}"));
        assertTrue(ok(page.chat::jsmethod_changeGroupDescription, ids + "description:'ours'}"));
        JSONObject info = page.ret(page.chat::jsmethod_getGroupInfo, "{id:'" + id + "'}").getJSONObject("group");
        assertEquals("crew", info.getString("subject"));
        assertEquals(3, info.getInt("memberCount"));
        assertTrue(ok(page.chat::jsmethod_muteMembers, ids + "muteMembers:['" + ann + "'],muteMilliseconds:60000}"));
        // Only the two join events reach the owner here; the subject and description changes and
        // the mute add nothing to this list.
        assertEquals(List.of("userJoin:" + ann, "userJoin:" + ben), states(events));

        page.login(ann);
        List<String> heard = states(events);
        // Ann gets events from before her login, including her own join (reported as didJoinGroup
        // by the owner) and a mute that names no user.
        assertTrue(heard.containsAll(List.of("didJoinGroup:" + owner, "userJoin:" + ben, "muteMember:")));
        // Ann's 60000 ms mute is still running, so her group message is refused.
        assertFalse(page.ret(page.chat::jsmethod_sendText, "{conversationId:'" + id + "',chatType:'groupChat',text:'x'}").getBoolean("status"));
        assertFalse(ok(page.chat::jsmethod_muteMembers, ids + "muteMembers:['" + ben + "']}"));
        assertFalse(ok(page.chat::jsmethod_destroyGroup, "{id:'" + id + "'}"));
        assertFalse(ok(page.chat::jsmethod_changeGroupDescription, ids + "description:'mine'}"));
        // A plain member may leave, although every owner-only action above was refused.
        assertTrue(ok(page.chat::jsmethod_leaveGroup, "{groupId:'" + id + "'}"));

        page.login(owner);
        assertEquals(List.of("userLeave:" + ann), states(events));
        // the mute lasts the milliseconds given
        assertTrue(ok(page.chat::jsmethod_muteMembers, ids + "muteMembers:['" + ben + "'],muteMilliseconds:100}"));
        Thread.sleep(300);
        page.login(ben);
        assertTrue(page.ret(page.chat::jsmethod_sendText, "{conversationId:'" + id + "',chatType:'groupChat',text:'y'}").getBoolean("status"));
        page.login(owner);
        // The owner can't leave the group; only destroyGroup ends it.
        assertFalse(ok(page.chat::jsmethod_leaveGroup, "{groupId:'" + id + "'}"));
        JSONArray joined = page.ret(page.chat::jsmethod_getGroupsListFromServer, "{}").getJSONArray("groups");
        // The newly created group is the last one in the owner's list.
        assertEquals(id, joined.getJSONObject(joined.length() - 1).getString("groupId"));
        List<String> listed = new ArrayList<>();
        // Paging starts with cursor "0" and stops when a page has no cursor; pageSize 1 means
        // exactly one group is read from each page.
        String cursor = "0";
        while (cursor != null) {
            JSONObject page1 = page.ret(page.chat::jsmethod_getAllPublicGroups, "{pageNum:'" + cursor + "',pageSize:1}");
            listed.add(page1.getJSONArray("groups").getJSONObject(0).getString("groupId"));
            cursor = page1.optString("cursor", null);
        }
        assertTrue(listed.contains(id));
        assertTrue(ok(page.chat::jsmethod_destroyGroup, "{id:'" + id + "'}"));
        // After destruction the group's info can no longer be read.
        assertFalse(ok(page.chat::jsmethod_getGroupInfo, "{id:'" + id + "'}"));
    }

    @Test
    public void usersJoinApplyAndAnswerInvitations() throws Exception {
        page.register(owner, ann, ben);
        Page.Results events = page.call(page.chat::jsmethod_addGroupListener, "{}");
        page.login(owner);
        // openJoin accepts joins directly, public requires the owner's approval, and ownerInvite
        // with IsInviteNeedConfirm requires the invitee to accept.
        String open = create("{name:'o',style:'openJoin'}");
        String approval = create("{name:'a',style:'public'}");
        String closed = create("{name:'c',style:'ownerInvite',IsInviteNeedConfirm:true}");
        String gone = create("{name:'g',style:'ownerInvite',IsInviteNeedConfirm:true,invitees:['" + ann + "']}");
        // This group is destroyed before ann logs in; its invitation carries no message, so the
        // "come" reason checked below shows the first event ann sees belongs to the closed group.
        assertTrue(ok(page.chat::jsmethod_destroyGroup, "{id:'" + gone + "'}"));
        assertTrue(ok(page.chat::jsmethod_inviteUser, "{groupId:'" + closed + "',message:'come',names:['" + ann + "','" + ben + "']}"));

        page.login(ann);
        JSONObject invitation = events.ret();
        assertEquals("groupInvitationDidReceive", invitation.getString("state"));
        assertEquals("come", invitation.getString("receiveReason"));
        assertTrue(ok(page.chat::jsmethod_joinPublicGroup, "{groupId:'" + open + "'}"));
        // A public group can't be joined directly; a join request is needed instead.
        assertFalse(ok(page.chat::jsmethod_joinPublicGroup, "{groupId:'" + approval + "'}"));
        assertTrue(ok(page.chat::jsmethod_requestToJoinPublicGroup, "{groupId:'" + approval + "',aMessage:'pls'}"));
        assertTrue(ok(page.chat::jsmethod_acceptInvitationFromGroup, "{groupId:'" + closed + "',username:'" + owner + "'}"));
        // In an ownerInvite group, a member who joined by accepting may not invite others.
        assertFalse(ok(page.chat::jsmethod_inviteUser, "{groupId:'" + closed + "',names:['" + owner + "']}"));

        page.login(ben);
        assertEquals("groupInvitationDidReceive", events.ret().getString("state"));
        assertTrue(ok(page.chat::jsmethod_declineGroupInvitation, "{groupId:'" + closed + "',username:'" + owner + "',reason:'no'}"));
        // Once ben has declined the invitation, he can no longer accept it.
        assertFalse(ok(page.chat::jsmethod_acceptInvitationFromGroup, "{groupId:'" + closed + "',username:'" + owner + "'}"));
        page.ret(page.chat::jsmethod_requestToJoinPublicGroup, "{groupId:'" + approval + "'}");

        page.login(owner);
        List<String> heard = states(events);
        // containsAll is used because these events come from several actions whose order is not
        // fixed.
        assertTrue(heard.containsAll(List.of("userJoin:" + ann, "joinGroupReceive:" + ann, "groupInvitationDidAccept:" + ann,
                "groupInvitationDidDecline:" + ben, "joinGroupReceive:" + ben)));
        String request = "{groupId:'" + approval + "',username:'";
        assertTrue(ok(page.chat::jsmethod_approveJoinGroupRequest, request + ann + "'}"));
        assertTrue(ok(page.chat::jsmethod_declineJoinGroupRequest, request + ben + "'}"));
        // Ben's request was already declined, so there is nothing left to approve.
        assertFalse(ok(page.chat::jsmethod_approveJoinGroupRequest, request + ben + "'}"));
        // Only the approval adds a member; declining produces no event for the owner.
        assertEquals(List.of("userJoin:" + ann), states(events));
        page.login(ann);
        // The applicant is told the outcome only after logging in, as joinGroupApprove or
        // joinGroupDecline.
        assertEquals("joinGroupApprove", events.ret().getString("state"));
        page.login(ben);
        assertEquals("joinGroupDecline", events.ret().getString("state"));
    }
}
