/*
 * Checks every kind of message send, how message listeners report sends, receipts, commands,
 * downloads and acks, and how history paging and recall work. Alice sends while the listeners are
 * added under her session; bob's login then drains what he received through those same listeners.
 * Attachments are real files in the app's files directory, so sizes and lengths come from their
 * contents. The counts asserted later depend on exactly which sends came before them.
 */
package com.dorrobex.easechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EaseChatMessageTest {
    private final Page page = new Page();
    private final String alice = Page.user("alice");
    private final String bob = Page.user("bob");

    /**
     * With text null, writes a 3x2 PNG so image and thumbnail sizes are known; otherwise writes
     * the text as the file's bytes.
     */
    private String file(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        if (text != null) {
            Files.write(file.toPath(), text.getBytes());
        } else {
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return file.getPath();
    }

    /**
     * Requires a successful send and returns the message object from it.
     */
    private JSONObject sent(Page.Results results) throws Exception {
        JSONObject ret = results.ret();
        assertTrue(ret.getBoolean("status"));
        return ret.getJSONObject("message");
    }

    /**
     * Leaves out chatType, so these sends use the module's default chat type.
     */
    private JSONObject text(String to, String text) throws Exception {
        return sent(page.call(page.chat::jsmethod_sendText, "{conversationId:'" + to + "',text:'" + text + "'}"));
    }

    @Test
    public void sendsEachKindAndItsListenersHearIt() throws Exception {
        page.register(alice, bob);
        page.login(alice);
        String to = "{conversationId:'" + bob + "',";
        JSONObject text = text(bob, "hi");
        assertEquals("hi", text.getJSONObject("body").getString("text"));
        assertEquals("successed", text.getString("status"));
        assertEquals(alice, text.getString("from"));
        // The ext value passes in as a JSON string and comes back parsed as an object.
        JSONObject ext = sent(page.call(page.chat::jsmethod_sendText, to + "text:'x',ext:'{\"k\":\"v\"}'}"));
        assertEquals("v", ext.getJSONObject("ext").getString("k"));
        JSONObject image = sent(page.call(page.chat::jsmethod_sendImage, to + "path:'" + file("pic.png", null) + "'}")).getJSONObject("body");
        // The reported size matches the 3x2 bitmap written by file().
        assertEquals("{\"width\":3,\"height\":2}", image.getJSONObject("size").toString());
        assertTrue(image.has("remotePath") && image.has("secretKey") && image.has("thumbnailRemotePath"));
        JSONObject location = sent(page.call(page.chat::jsmethod_sendLocation, to + "latitude:1.5,longitude:2.5,address:'here'}")).getJSONObject("body");
        assertEquals("here", location.getString("address"));
        assertEquals(2.5, location.getDouble("longitude"), 0);
        // Only ret() is read, so this voice send's status is not asserted, only the duration taken
        // from length.
        JSONObject voice = page.call(page.chat::jsmethod_sendVoice, to + "length:7,path:'" + file("a.amr", "v") + "'}").ret();
        assertEquals(7, voice.getJSONObject("message").getJSONObject("body").getInt("duration"));
        JSONObject video = sent(page.call(page.chat::jsmethod_sendVideo, to + "length:9,path:'" + file("c.mp4", "video!")
                + "',thumbPath:'" + file("t.png", null) + "'}")).getJSONObject("body");
        // The file length is 6 because the file holds "video!", which is six bytes.
        assertEquals(6, video.getInt("fileLength"));
        assertTrue(video.has("thumbnailRemotePath"));
        JSONObject doc = sent(page.call(page.chat::jsmethod_sendFile, to + "path:'" + file("n.txt", "hello") + "'}"));
        // displayName is the file name, without its directory.
        assertEquals("n.txt", doc.getJSONObject("body").getString("displayName"));
        assertEquals("go", sent(page.call(page.chat::jsmethod_sendCmd, to + "action:'go'}")).getJSONObject("body").getString("action"));
        JSONObject[] missing = page.call(page.chat::jsmethod_sendFile, to + "path:'/no/such'}").next();
        assertFalse(missing[0].getBoolean("status"));
        // A missing attachment file is reported with error code 6.
        assertEquals(6, missing[1].getInt("code"));
        List<JSONObject> voiceFailed = page.call(page.chat::jsmethod_sendVoice, to + "length:1,path:'/no/such'}").rest();
        // A failed voice send calls back exactly once, as rest() shows by collecting every result
        // that comes before the quiet spell.
        assertEquals(1, voiceFailed.size());
        assertFalse(voiceFailed.get(0).getBoolean("status"));

        Page.Results received = page.call(page.chat::jsmethod_addMessageListener, "{name:'receive'}");
        Page.Results commands = page.call(page.chat::jsmethod_addMessageListener, "{name:'cmdReceive'}");
        Page.Results changed = page.call(page.chat::jsmethod_addMessageListener, "{name:'msgChange'}");
        page.login(bob);
        List<JSONObject> messages = received.rest();
        // Seven sends succeeded (text, ext, image, location, voice, video, file); the command goes
        // to cmdReceive instead, so it isn't counted here.
        assertEquals(7, messages.size());
        JSONObject first = messages.get(0).getJSONArray("messages").getJSONObject(0);
        assertEquals("receive", first.getString("direction"));
        assertFalse(first.getBoolean("isRead"));
        assertEquals("go", commands.ret().getJSONArray("messages").getJSONObject(0).getJSONObject("body").getString("action"));
        assertEquals(7, page.ret(page.chat::jsmethod_getConversation, "{conversationId:'" + alice + "'}")
                .getJSONObject("conversation").getInt("unreadMessagesCount"));
        // Index 6 is the file message, the last of the seven in send order; its attachment hasn't
        // been downloaded yet.
        JSONObject copy = messages.get(6).getJSONArray("messages").getJSONObject(0);
        assertEquals("pending", copy.getJSONObject("body").getString("downloadStatus"));

        String id = "{messageId:'" + copy.getString("messageId") + "'}";
        JSONObject body = page.ret(page.chat::jsmethod_downloadMessageAttachments, id).getJSONObject("message").getJSONObject("body");
        assertEquals("successed", body.getString("downloadStatus"));
        // The downloaded copy holds the original "hello" bytes, read from the localPath that was
        // reported.
        assertEquals("hello", new String(Files.readAllBytes(new File(body.getString("localPath")).toPath())));
        // A finished download fires msgChange for that same message.
        assertEquals(copy.getString("messageId"), changed.ret().getJSONArray("messages").getJSONObject(0).getString("messageId"));
        // Index 2 is the image message.
        String imageId = messages.get(2).getJSONArray("messages").getJSONObject(0).getString("messageId");
        assertEquals("successed", page.ret(page.chat::jsmethod_downloadMessageThumbnail, "{messageId:'" + imageId + "'}")
                .getJSONObject("message").getJSONObject("body").getString("thumbnailDownloadStatus"));

        String ack = "{conversationId:'" + alice + "',messageId:'";
        assertTrue(page.ret(page.chat::jsmethod_sendMessageReadAck, ack + text.getString("messageId") + "'}").getBoolean("status"));
        // An ack for an unknown message id is refused.
        assertFalse(page.ret(page.chat::jsmethod_sendMessageReadAck, ack + "none'}").getBoolean("status"));
        // The receive listener is removed here, which is why the "unheard" message below reaches
        // no one.
        page.call(page.chat::jsmethod_removeMessageListener, "{name:'receive'}");
        Page.Results read = page.call(page.chat::jsmethod_addMessageListener, "{name:'read'}");
        Page.Results delivered = page.call(page.chat::jsmethod_addMessageListener, "{name:'deliver'}");
        page.login(alice);
        // All eight of alice's messages, the command included, are reported as delivered when
        // alice logs back in.
        assertEquals(8, delivered.rest().size());
        JSONObject acked = read.ret().getJSONArray("messages").getJSONObject(0);
        assertEquals(text.getString("messageId"), acked.getString("messageId"));
        // The acked message shows both flags set: read-acked and deliver-acked.
        assertTrue(acked.getBoolean("isReadAcked") && acked.getBoolean("isDeliverAcked"));
        text(bob, "unheard");
        page.login(bob);
        // rest() returns an empty list after its quiet spell instead of failing, so this checks
        // that nothing arrives.
        assertTrue(received.rest().isEmpty());
    }

    @Test
    public void pagesHistoryAndRecalls() throws Exception {
        page.register(alice, bob);
        page.login(alice);
        // Keeps the five ids in send order so paging results can be compared by index.
        String[] ids = new String[5];
        for (int i = 0; i < 5; i++) {
            ids[i] = text(bob, "m" + i).getString("messageId");
        }
        // The key is "pagesize" in lower case, and each call below appends to this unterminated
        // prefix.
        String conversation = "{conversationId:'" + bob + "',pagesize:2";
        JSONObject last = page.ret(page.chat::jsmethod_fetchHistoryMessagesFromServer, conversation + "}");
        // Without a start id, the two newest messages come back oldest first, [m3, m4], and the
        // cursor is the oldest of them.
        assertEquals(ids[3], last.getString("cursor"));
        assertEquals(ids[4], last.getJSONArray("messages").getJSONObject(1).getString("messageId"));
        // Paging from startMsgId m3 gives the two before it, [m1, m2], leaving the start message
        // out.
        JSONObject middle = page.ret(page.chat::jsmethod_fetchHistoryMessagesFromServer, conversation + ",startMsgId:'" + ids[3] + "'}");
        assertEquals(ids[1], middle.getJSONArray("messages").getJSONObject(0).getString("messageId"));
        JSONObject first = page.ret(page.chat::jsmethod_fetchHistoryMessagesFromServer, conversation + ",startMsgId:'" + ids[1] + "'}");
        assertEquals(1, first.getJSONArray("messages").length());
        // The last page has one message, m0, and no cursor, which marks the end.
        assertFalse(first.has("cursor"));
        JSONArray local = page.ret(page.chat::jsmethod_loadMessageFromDB, conversation + ",startMsgId:'" + ids[4] + "'}").getJSONArray("messages");
        // The local load from m4 gives the two messages before it, [m2, m3], in ascending order.
        assertEquals(ids[2] + ids[3], local.getJSONObject(0).getString("messageId") + local.getJSONObject(1).getString("messageId"));

        assertTrue(page.ret(page.chat::jsmethod_recallMessage, "{messageId:'" + ids[4] + "'}").getBoolean("status"));
        // A message that has already been recalled can't be recalled again.
        assertFalse(page.ret(page.chat::jsmethod_recallMessage, "{messageId:'" + ids[4] + "'}").getBoolean("status"));
        Page.Results received = page.call(page.chat::jsmethod_addMessageListener, "{name:'receive'}");
        page.login(bob);
        // The recalled m4 never reaches bob, so he receives four messages.
        assertEquals(4, received.rest().size());
        // Bob can't recall a message that alice sent.
        assertFalse(page.ret(page.chat::jsmethod_recallMessage, "{messageId:'" + ids[3] + "'}").getBoolean("status"));
        assertEquals(4, page.ret(page.chat::jsmethod_getConversationsById, "{conversationId:'" + alice + "'}").getJSONArray("messages").length());

        // a conversation that isn't here has no messages; a fetch while logged out fails
        assertFalse(page.ret(page.chat::jsmethod_loadMessageWithId, "{conversationId:'nobody',messageId:'" + ids[0] + "'}").getBoolean("status"));
        assertEquals(0, page.ret(page.chat::jsmethod_getConversationsById, "{conversationId:'nobody'}").getJSONArray("messages").length());
        assertEquals(0, page.ret(page.chat::jsmethod_loadMessageFromDB, "{conversationId:'nobody'}").getJSONArray("messages").length());
        page.ret(page.chat::jsmethod_logout, "{}");
        // After logout, the server history fetch is refused.
        assertFalse(page.ret(page.chat::jsmethod_fetchHistoryMessagesFromServer, "{conversationId:'" + alice + "'}").getBoolean("status"));
    }
}
