/*
 * Checks the chat module's account and contact calls end to end. Each test passes JSON-like
 * argument text to the module's js methods through a page, then asserts on ret objects and, for
 * failures, on the code in the err object. Listener results are read back in the order they
 * arrive, and ChatServer calls make the service side act.
 */
package com.dorrobex.easechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hyphenate.chat.ChatServer;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EaseChatAccountTest {
    /**
     * JUnit makes a new test object for each test, so each test gets its own page.
     */
    private final Page page = new Page();

    @Test
    public void registersLogsInAndOut() throws Exception {
        String alice = Page.user("alice");
        // The connection listener is added before login so it sees the connected state the login
        // brings.
        Page.Results connection = page.call(page.chat::jsmethod_addConnectionListener, "{}");
        assertTrue(page.ret(page.chat::jsmethod_easeRegister, "{username:'" + alice + "',password:'pw'}").getBoolean("status"));
        // A taken name fails with code 2 even with another password, and an empty name fails too.
        JSONObject[] again = page.call(page.chat::jsmethod_easeRegister, "{username:'" + alice + "',password:'x'}").next();
        assertFalse(again[0].getBoolean("status"));
        assertEquals(2, again[1].getInt("code"));
        assertFalse(page.ret(page.chat::jsmethod_easeRegister, "{username:'',password:'pw'}").getBoolean("status"));

        // A wrong password fails with code 3; the right one then logs in and the listener reports
        // connected.
        JSONObject[] wrong = page.call(page.chat::jsmethod_login, "{username:'" + alice + "',password:'no'}").next();
        assertFalse(wrong[0].getBoolean("status"));
        assertEquals(3, wrong[1].getInt("code"));
        assertTrue(page.ret(page.chat::jsmethod_login, "{username:'" + alice + "',password:'pw'}").getBoolean("status"));
        assertEquals("connected", connection.ret().getString("state"));
        assertTrue(page.ret(page.chat::jsmethod_logout, "{}").getBoolean("status"));

    }

    @Test
    public void theServiceEndsTheSessionWithAnAccountEvent() throws Exception {
        String alice = Page.user("alice");
        page.register(alice);
        Page.Results connection = page.call(page.chat::jsmethod_addConnectionListener, "{}");
        Page.Results account = page.call(page.chat::jsmethod_addAccountListener, "{}");
        page.login(alice);
        // A login elsewhere sends otherLogin to the account listener and ends the session, so
        // getContacts then fails.
        ChatServer.loginElsewhere(alice);
        assertEquals("otherLogin", account.ret().getString("eventType"));
        assertFalse(page.ret(page.chat::jsmethod_getContacts, "{}").getBoolean("status"));
        page.login(alice);
        ChatServer.removeAccount(alice);
        assertEquals("remove", account.ret().getString("eventType"));
        // Over both sessions the connection listener sees connected and disconnected twice, a pair
        // for each login and the session the service ended.
        assertEquals(List.of("connected", "disconnected", "connected", "disconnected"),
                connection.rest().stream().map(event -> event.optString("state")).collect(Collectors.toList()));
        // A removed account can no longer log in and fails with code 4.
        assertEquals(4, page.call(page.chat::jsmethod_login, "{username:'" + alice + "',password:'pw'}").next()[1].getInt("code"));
    }

    @Test
    public void contactRequestsAndAnswersReachEachSide() throws Exception {
        String alice = Page.user("alice");
        String bob = Page.user("bob");
        String carol = Page.user("carol");
        page.register(alice, bob, carol);
        Page.Results events = page.call(page.chat::jsmethod_addContactListener, "{}");
        page.login(alice);
        // A request to a registered user succeeds, while asking oneself or an unknown name fails.
        assertTrue(page.ret(page.chat::jsmethod_addContact, "{name:'" + bob + "',message:'hi'}").getBoolean("status"));
        assertFalse(page.ret(page.chat::jsmethod_addContact, "{name:'" + alice + "'}").getBoolean("status"));
        assertFalse(page.ret(page.chat::jsmethod_addContact, "{name:'nobody'}").getBoolean("status"));

        // The request reaches bob through the listener added before any login, with the sender and
        // message.
        page.login(bob);
        JSONObject invited = events.ret();
        assertEquals("friendRequestDidReceiveFromUser", invited.getString("state"));
        assertEquals(alice, invited.getString("username"));
        assertEquals("hi", invited.getString("message"));
        assertTrue(page.ret(page.chat::jsmethod_approveFriendRequest, "{name:'" + alice + "'}").getBoolean("status"));
        assertEquals("friendshipDidAddByUser", events.ret().getString("state"));
        // Once approved the request is gone, so declining it fails, and bob's contacts hold alice
        // alone.
        assertFalse(page.ret(page.chat::jsmethod_declineFriendRequest, "{name:'" + alice + "'}").getBoolean("status"));
        assertEquals("[\"" + alice + "\"]", page.ret(page.chat::jsmethod_getContacts, "{}").getJSONArray("list").toString());

        page.login(alice);
        assertEquals("friendRequestDidApproveByUser", events.ret().getString("state"));
        assertEquals(bob, events.ret().getString("username"));
        // Deleting reports friendshipDidRemoveByUser, and deleting again fails since the
        // friendship is gone.
        assertTrue(page.ret(page.chat::jsmethod_deleteContact, "{name:'" + bob + "'}").getBoolean("status"));
        assertEquals("friendshipDidRemoveByUser", events.ret().getString("state"));
        assertFalse(page.ret(page.chat::jsmethod_deleteContact, "{name:'" + bob + "'}").getBoolean("status"));
        page.ret(page.chat::jsmethod_addContact, "{name:'" + carol + "'}");
        page.login(bob);
        assertEquals(alice, events.ret().getString("username"));

        page.login(carol);
        assertEquals("friendRequestDidReceiveFromUser", events.ret().getString("state"));
        // Carol declines, and alice hears of it at her next login.
        page.ret(page.chat::jsmethod_declineFriendRequest, "{name:'" + alice + "'}");
        page.login(alice);
        assertEquals("friendRequestDidDeclineByUser", events.ret().getString("state"));

        // A client that accepts requests by itself answers them as they reach it.
        page.call(page.chat::jsmethod_setAutoAcceptFriendInvitation, "{isAutoAcceptFriendInvitation:true}");
        page.login(bob);
        page.ret(page.chat::jsmethod_addContact, "{name:'" + carol + "'}");
        page.login(carol);
        assertEquals("friendshipDidAddByUser", events.ret().getString("state"));
        // Turning auto-accept back off keeps the friendship already made, so carol's contacts
        // still list bob.
        page.call(page.chat::jsmethod_setAutoAcceptFriendInvitation, "{isAutoAcceptFriendInvitation:false}");
        assertEquals("[\"" + bob + "\"]", page.ret(page.chat::jsmethod_getContacts, "{}").getJSONArray("list").toString());
    }
}
