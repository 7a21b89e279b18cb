/*
 * Checks what app start does: the notification channel it registers from the UIEaseChat feature
 * values, and that it forwards group events to a context the UI module supplies.
 * MyApplication.chanleId is static, so each onApplicationCreate replaces the value left by the
 * previous one.
 */
package com.dorrobex.easechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartRegistersTheChannelTheFeaturesDescribe() {
        AppInfo info = new AppInfo();
        info.putFeatureValue("UIEaseChat", "androidChannelId", "chat");
        info.putFeatureValue("UIEaseChat", "androidChannel", "Chat");
        info.putFeatureValue("UIEaseChat", "androidChannelDes", "Messages");
        info.putFeatureValue("UIEaseChat", "androidChannelLight", "1");
        info.putFeatureValue("UIEaseChat", "androidChannelVibration", "1");
        new MyApplication().onApplicationCreate(app, info);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = manager.getNotificationChannel("chat");
        // The channel id read from the features is kept in the static field, and the channel is
        // registered under that id.
        assertEquals("chat", MyApplication.chanleId);
        assertEquals("Chat", channel.getName());
        assertEquals("Messages", channel.getDescription());
        assertTrue(channel.shouldShowLights() && channel.shouldVibrate());
        // Light and vibration are on because their features are "1"; importance is high.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());

        new MyApplication().onApplicationCreate(app, new AppInfo());
        // With no features, the id falls back to "113", and no channel is registered under it.
        assertEquals("113", MyApplication.chanleId);
        assertNull(manager.getNotificationChannel("113"));
    }

    @Test
    public void appStartForwardsGroupEventsToTheUiModulesContext() throws Exception {
        new MyApplication().onApplicationCreate(app, new AppInfo());
        Page page = new Page();
        // The app's UI chat module hands its context over as it does on a device.
        Page.Results forwarded = page.call(EaseChatConfig.getInstance()::setAddGroupModule, "{}");
        String owner = Page.user("owner");
        String ann = Page.user("ann");
        page.register(owner, ann);
        page.login(owner);
        // The message given to createGroup reaches the invitee as receiveReason.
        String group = page.ret(page.chat::jsmethod_createGroup, "{style:'ownerInvite',IsInviteNeedConfirm:true,message:'come',invitees:['"
                + ann + "']}").getJSONObject("group").getString("groupId");
        page.login(ann);
        JSONObject event = forwarded.ret();
        assertEquals("groupInvitationDidReceive", event.getString("state"));
        assertEquals(group, event.getString("groupId"));
        assertEquals(owner, event.getString("user"));
        assertEquals("come", event.getString("receiveReason"));
    }
}
