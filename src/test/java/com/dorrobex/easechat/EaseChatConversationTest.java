/*
 * Checks that conversations are kept per chat type and that read marks, ext values and deletion
 * hold, and that chat rooms follow their owner's lifecycle. Each test drives the module only
 * through Page, which runs a call and waits for its callback. A later login switches the acting
 * user while the server keeps what earlier users did. Within a test the steps depend on that
 * order: what one user sends is what the next user sees after logging in.
 */
package com.dorrobex.easechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EaseChatConversationTest {
    private final Page page = new Page();
    private final String alice = Page.user("alice");
    private final String bob = Page.user("bob");
    private final String room = Page.user("room");

    /**
     * Passes chatType explicitly and reports only the callback's status, so a refused send shows
     * up as false rather than an exception.
     */
    private boolean send(String to, String type) throws Exception {
        return page.ret(page.chat::jsmethod_sendText, "{conversationId:'" + to + "',chatType:'" + type + "',text:'t'}").getBoolean("status");
    }

    /**
     * Indexes the conversation list by conversationId so assertions don't depend on list order; a
     * repeated id would keep only its last entry.
     */
    private Map<String, JSONObject> conversations() throws Exception {
        JSONArray all = page.ret(page.chat::jsmethod_getAllConversations, "{}").getJSONArray("conversations");
        Map<String, JSONObject> byId = new HashMap<>();
        for (int i = 0; i < all.length(); i++) {
            byId.put(all.getJSONObject(i).getString("conversationId"), all.getJSONObject(i));
        }
        return byId;
    }

    @Test
    public void keepsConversationsByTypeWithExtReadMarksAndDeletion() throws Exception {
        page.register(alice, bob);
        page.login(alice);
        // The group is created with bob invited, so it later shows up in bob's own conversation
        // list too.
        String group = page.ret(page.chat::jsmethod_createGroup, "{name:'g',invitees:['" + bob + "']}").getJSONObject("group").getString("groupId");
        page.ret(page.chat::jsmethod_joinChatroom, "{conversationId:'" + room + "'}");
        // A single && chain means a failed send to the group stops the room send from being tried
        // at all.
        assertTrue(send(bob, "chat") && send(group, "groupChat") && send(room, "chatRoom"));
        page.ret(page.chat::jsmethod_setConversationExt, "{conversationId:'" + bob + "',ext:{x:1}}");
        // A call with no ext is refused, and the value set just before is still the one read back
        // below.
        assertFalse(page.ret(page.chat::jsmethod_setConversationExt, "{conversationId:'" + bob + "'}").getBoolean("status"));
        // The single-conversation lookup spells the type "GroupChat", while the list below spells
        // it "groupChat"; both spellings are pinned.
        assertEquals("GroupChat", page.ret(page.chat::jsmethod_getConversation, "{conversationId:'" + group + "',type:'groupChat'}")
                .getJSONObject("conversation").getString("type"));
        Map<String, JSONObject> mine = conversations();
        assertEquals("chat", mine.get(bob).getString("type"));
        assertEquals("groupChat", mine.get(group).getString("type"));
        assertEquals("chatRoom", mine.get(room).getString("type"));
        // The ext object comes back as a JSON string, not a nested object.
        assertEquals("{\"x\":1}", mine.get(bob).getString("ext"));

        page.login(bob);
        send(alice, "chat");
        JSONObject chat = page.ret(page.chat::jsmethod_getConversation, "{conversationId:'" + alice + "'}").getJSONObject("conversation");
        // The one unread message is the one alice sent earlier; bob's own send to alice is not
        // counted.
        assertEquals(1, chat.getInt("unreadMessagesCount"));
        // Index 0 is the oldest message, which is alice's, since it came before bob's reply.
        JSONObject received = page.ret(page.chat::jsmethod_getConversationsById, "{conversationId:'" + alice + "'}").getJSONArray("messages").getJSONObject(0);
        page.ret(page.chat::jsmethod_markMessageAsRead, "{conversationId:'" + alice + "',type:'chat',messageId:'" + received.getString("messageId") + "'}");
        page.ret(page.chat::jsmethod_markAllMessagesAsRead, "{conversationId:'" + group + "',type:'groupChat'}");
        mine = conversations();
        assertEquals(0, mine.get(alice).getInt("unreadMessagesCount"));
        // markAllMessagesAsRead is given the chatType along with the id, matching how the
        // conversation was made.
        assertEquals(0, mine.get(group).getInt("unreadMessagesCount"));

        assertTrue(page.ret(page.chat::jsmethod_deleteConversation, "{conversationId:'" + alice + "'}").getBoolean("status"));
        // Deleting an id a second time reports false, so deletion can be used to check existence.
        assertFalse(page.ret(page.chat::jsmethod_deleteConversation, "{conversationId:'" + alice + "'}").getBoolean("status"));
        page.ret(page.chat::jsmethod_deleteConversation, "{conversationId:'" + group + "',isDeleteMessages:false}");
        // Bob never joined the room, so removing the alice and group conversations leaves his list
        // empty.
        assertTrue(conversations().isEmpty());
    }

    @Test
    public void chatRoomsAreMadeByTheFirstJoinAndDestroyedByTheirOwner() throws Exception {
        page.register(alice, bob);
        page.login(alice);
        String id = "{conversationId:'" + room + "'}";
        // The first join makes the room, and the joiner (alice) becomes its owner.
        assertTrue(page.ret(page.chat::jsmethod_joinChatroom, id).getBoolean("status"));
        assertFalse(page.ret(page.chat::jsmethod_joinChatroom, "{conversationId:''}").getBoolean("status"));
        page.login(bob);
        // Bob is not in the room yet, so sending to it is refused.
        assertFalse(send(room, "chatRoom"));
        page.ret(page.chat::jsmethod_joinChatroom, id);
        assertTrue(send(room, "chatRoom"));
        // next() is used instead of ret() because the error half of the callback is checked too.
        JSONObject[] refused = page.call(page.chat::jsmethod_destroyChatroom, id).next();
        assertFalse(refused[0].getBoolean("status"));
        assertEquals(-1, refused[1].getInt("code"));
        assertTrue(page.ret(page.chat::jsmethod_leaveChatroom, id).getBoolean("status"));
        assertFalse(send(room, "chatRoom"));
        page.login(alice);
        assertTrue(page.ret(page.chat::jsmethod_destroyChatroom, id).getBoolean("status"));
        // Once destroyed, the room takes no messages even from its former owner.
        assertFalse(send(room, "chatRoom"));
        // A second destroy fails with a message naming the room id.
        assertEquals("no such room: " + room, page.call(page.chat::jsmethod_destroyChatroom, id).next()[1].getString("msg"));
    }
}
