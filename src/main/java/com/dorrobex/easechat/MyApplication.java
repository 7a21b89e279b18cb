/*
 * On application creation, builds chat SDK options from "easeChat" feature values, initializes the
 * client, and registers one global group-change listener; it then sets up an Android 8+
 * notification channel from "UIEaseChat" values. The listener turns selected group events into
 * JSON objects keyed by "state" and sends them through the context held in EaseChatConfig. Events
 * that arrive before a context is set are dropped rather than queued. The static channel id is
 * overwritten from configuration at startup and falls back to "113" when the configured value is
 * empty or missing.
 */
package com.dorrobex.easechat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMucSharedFile;
import com.hyphenate.chat.EMOptions;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyApplication extends ApplicationDelegate {
    /**
     * Initial value only; notificationSet replaces it at startup with the configured id, then
     * restores "113" if that id is null or empty.
     */
    public static String chanleId = "113";

    @Override
    public void onApplicationCreate(Context context, AppInfo info) {
        super.onApplicationCreate(context, info);
        // Runs before the notification setup. Inside init the client is initialized before
        // listeners are registered, because registration goes through that same client instance.
        init(context, info);
        //Android 8通知设置
        notificationSet(context, info);
    }

    // 初始化SDK
    private void init(Context context, AppInfo info) {
        // Every value below is optional: each setter is guarded by isEmpty, so a missing key keeps
        // the SDK default. For enableDnsConfig, Boolean.valueOf gives true only for "true" in any
        // case, so "1" or "yes" turns DNS config off.
        String enableDnsConfig = info.getFeatureValue("easeChat", "enableDnsConfig");
        String imPort = info.getFeatureValue("easeChat", "chatPort");
        String imServer = info.getFeatureValue("easeChat", "chatServer");
        String restServer = info.getFeatureValue("easeChat", "restServer");
        String dnsURL = info.getFeatureValue("easeChat", "dnsURL");

        EMOptions options = new EMOptions();
        // 配置参数
        if (!TextUtils.isEmpty(enableDnsConfig)) {
            // 是否启用DNS配置
            options.enableDNSConfig(Boolean.valueOf(enableDnsConfig));
        }
        // parseInt throws NumberFormatException for a non-numeric port such as "80a", and nothing
        // here catches it, so the exception propagates out of onApplicationCreate.
        if (!TextUtils.isEmpty(imPort)) {
            // 配置IM端口
            options.setImPort(Integer.parseInt(imPort));
        }
        if (!TextUtils.isEmpty(imServer)) {
            // 配置IM服务
            options.setIMServer(imServer);
        }
        if (!TextUtils.isEmpty(restServer)) {
            // 配置REST服务
            options.setRestServer(restServer);
        }
        if (!TextUtils.isEmpty(dnsURL)) {
            // 配置dns路径
            options.setDnsUrl(dnsURL);
        }

        //默认添加好友时，是不需要验证的，改成需要验证
        options.setAcceptInvitationAlways(false);
        //是否请求到达确认消息
        options.setRequireAck(true);
        //是否请求送达确认消息
        options.setRequireDeliveryAck(true);
        // 启动IM client的初始化
        EMClient.getInstance().init(context, options);
        // 注册群事件通知监听
        setGlobalListeners();

    }

    /**
     * 设置群相关的全局监听
     */
    private void setGlobalListeners() {
        //注册群聊相关的listener
        EMClient.getInstance().groupManager().addGroupChangeListener(new EMGroupChangeListener() {
            // Every forwarding handler follows one pattern: it re-reads the context from
            // EaseChatConfig, skips sending when none is set, builds a JSON object with a state
            // name, the groupId and event fields, and calls success(groupRet, false). Any
            // exception, including a JSONException from put, is swallowed, so a failed event is
            // silently lost.
            @Override
            public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
                try {
                    if (null != EaseChatConfig.getInstance().getGroupModule()) {
                        JSONObject groupRet = new JSONObject();
                        groupRet.put("state", "groupInvitationDidReceive");
                        groupRet.put("user", inviter);
                        groupRet.put("groupId", groupId);
                        groupRet.put("receiveReason", reason);
                        EaseChatConfig.getInstance().getGroupModule().success(groupRet, false);
                    }
                } catch (Exception e) {
                }
            }

            // A join request from another user: the applicant goes under "user", the same key the
            // invitation events use, so only "state" tells the two apart. groupName is dropped
            // here, as in every handler.
            @Override
            public void onRequestToJoinReceived(String groupId, String groupName, String applyer, String reason) {
                try {
                    if (null != EaseChatConfig.getInstance().getGroupModule()) {
                        JSONObject groupRet = new JSONObject();
                        groupRet.put("state", "joinGroupReceive");
                        groupRet.put("user", applyer);
                        groupRet.put("groupId", groupId);
                        groupRet.put("receiveReason", reason);
                        EaseChatConfig.getInstance().getGroupModule().success(groupRet, false);
                    }
                } catch (Exception e) {
                }
            }

            // Only groupId is sent; the accepter is not forwarded.
            @Override
            public void onRequestToJoinAccepted(String groupId, String groupName, String accepter) {
                try {
                    if (null != EaseChatConfig.getInstance().getGroupModule()) {
                        JSONObject groupRet = new JSONObject();
                        groupRet.put("state", "joinGroupApprove");
                        groupRet.put("groupId", groupId);
                        EaseChatConfig.getInstance().getGroupModule().success(groupRet, false);
                    }
                } catch (Exception e) {
                }
            }

            // The decliner and reason are dropped, unlike onInvitationDeclined, which sends its
            // reason under "receiveReason".
            @Override
            public void onRequestToJoinDeclined(String groupId, String groupName, String decliner, String reason) {
                try {
                    if (null != EaseChatConfig.getInstance().getGroupModule()) {
                        JSONObject groupRet = new JSONObject();
                        groupRet.put("state", "joinGroupDecline");
                        groupRet.put("groupId", groupId);
                        EaseChatConfig.getInstance().getGroupModule().success(groupRet, false);
                    }
                } catch (Exception e) {
                }
            }

            // The reason argument is not forwarded for an accepted invitation.
            @Override
            public void onInvitationAccepted(String groupId, String inviter, String reason) {
                try {
                    if (null != EaseChatConfig.getInstance().getGroupModule()) {
                        JSONObject groupRet = new JSONObject();
                        groupRet.put("state", "groupInvitationDidAccept");
                        groupRet.put("user", inviter);
                        groupRet.put("groupId", groupId);
                        EaseChatConfig.getInstance().getGroupModule().success(groupRet, false);
                    }
                } catch (Exception e) {
                }
            }

            // The invitee is reported under "user", the key that holds the inviter in
            // onInvitationAccepted.
            @Override
            public void onInvitationDeclined(String groupId, String invitee, String reason) {
                try {
                    if (null != EaseChatConfig.getInstance().getGroupModule()) {
                        JSONObject groupRet = new JSONObject();
                        groupRet.put("state", "groupInvitationDidDecline");
                        groupRet.put("user", invitee);
                        groupRet.put("groupId", groupId);
                        groupRet.put("receiveReason", reason);
                        EaseChatConfig.getInstance().getGroupModule().success(groupRet, false);
                    }
                } catch (Exception e) {
                }
            }

            // Removal from a group and group destruction are received but not forwarded, so script
            // code never sees them.
            @Override
            public void onUserRemoved(String groupId, String groupName) {
            }

            @Override
            public void onGroupDestroyed(String groupId, String groupName) {
            }

            // Sent as "didJoinGroup", with the invite message placed under "receiveReason" so it
            // shares a key with the other reason fields.
            @Override
            public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
                try {
                    if (null != EaseChatConfig.getInstance().getGroupModule()) {
                        JSONObject groupRet = new JSONObject();
                        groupRet.put("state", "didJoinGroup");
                        groupRet.put("user", inviter);
                        groupRet.put("groupId", groupId);
                        groupRet.put("receiveReason", inviteMessage);
                        EaseChatConfig.getInstance().getGroupModule().success(groupRet, false);
                    }
                } catch (Exception e) {
                }
            }

            // muteExpire is not sent. The muted ids are copied in order, so ["a","b"] becomes the
            // JSON array ["a","b"] under "muteMembers"; a null list throws inside the try and the
            // event is lost.
            @Override
            public void onMuteListAdded(String groupId, List<String> mutes, long muteExpire) {
                try {
                    if (null != EaseChatConfig.getInstance().getGroupModule()) {
                        JSONObject groupRet = new JSONObject();
                        groupRet.put("state", "muteMember");
                        groupRet.put("groupId", groupId);
                        JSONArray groupMembers = new JSONArray();
                        for (int i = 0; i < mutes.size(); i++) {
                            groupMembers.put(mutes.get(i));
                        }
                        groupRet.put("muteMembers", groupMembers);
                        EaseChatConfig.getInstance().getGroupModule().success(groupRet, false);
                    }
                } catch (Exception e) {
                }
            }

            // Same shape as onMuteListAdded, but the array goes under "unmuteMembers".
            @Override
            public void onMuteListRemoved(String groupId, List<String> mutes) {
                try {
                    if (null != EaseChatConfig.getInstance().getGroupModule()) {
                        JSONObject groupRet = new JSONObject();
                        groupRet.put("state", "unmuteMember");
                        groupRet.put("groupId", groupId);
                        JSONArray groupMembers = new JSONArray();
                        for (int i = 0; i < mutes.size(); i++) {
                            groupMembers.put(mutes.get(i));
                        }
                        groupRet.put("unmuteMembers", groupMembers);
                        EaseChatConfig.getInstance().getGroupModule().success(groupRet, false);
                    }
                } catch (Exception e) {
                }
            }

            // Whitelist, mute-all, admin and owner changes are all ignored by this listener.
            @Override
            public void onWhiteListAdded(String groupId, List<String> whitelist) {
            }

            @Override
            public void onWhiteListRemoved(String groupId, List<String> whitelist) {
            }

            @Override
            public void onAllMemberMuteStateChanged(String groupId, boolean isMuted) {
            }

            @Override
            public void onAdminAdded(String groupId, String administrator) {
            }

            @Override
            public void onAdminRemoved(String groupId, String administrator) {
            }

            @Override
            public void onOwnerChanged(String groupId, String newOwner, String oldOwner) {
            }

            // A member joined: sent as "userJoin" with the member id under "user".
            @Override
            public void onMemberJoined(String groupId, String member) {
                try {
                    if (null != EaseChatConfig.getInstance().getGroupModule()) {
                        JSONObject groupRet = new JSONObject();
                        groupRet.put("state", "userJoin");
                        groupRet.put("user", member);
                        groupRet.put("groupId", groupId);
                        EaseChatConfig.getInstance().getGroupModule().success(groupRet, false);
                    }
                } catch (Exception e) {
                }
            }

            // Sent as "userLeave"; this is the counterpart of onMemberJoined and uses the same
            // keys.
            @Override
            public void onMemberExited(String groupId, String member) {
                try {
                    if (null != EaseChatConfig.getInstance().getGroupModule()) {
                        JSONObject groupRet = new JSONObject();
                        groupRet.put("state", "userLeave");
                        groupRet.put("user", member);
                        groupRet.put("groupId", groupId);
                        EaseChatConfig.getInstance().getGroupModule().success(groupRet, false);
                    }
                } catch (Exception e) {
                }
            }

            // Announcement and shared-file events are not forwarded.
            @Override
            public void onAnnouncementChanged(String groupId, String announcement) {
            }

            @Override
            public void onSharedFileAdded(String groupId, EMMucSharedFile sharedFile) {
            }

            @Override
            public void onSharedFileDeleted(String groupId, String fileId) {
            }
        });
    }

    /**
     * Android8.0通知Channel设置
     * @param context
     * @param info
     */
    private void notificationSet(Context context, AppInfo info) {
        // Channel的ID
         MyApplication.chanleId = info.getFeatureValue("UIEaseChat", "androidChannelId");
        // Channel的name
        String channel = info.getFeatureValue("UIEaseChat", "androidChannel");
        // Channel的描述
        String channelDes = info.getFeatureValue("UIEaseChat", "androidChannelDes");
        // is show light
        String showLight = info.getFeatureValue("UIEaseChat", "androidChannelLight");
        // is show vibration
        String showVibration = info.getFeatureValue("UIEaseChat", "androidChannelVibration");
        // The channel is created only on API 26 and above, and only when both the id and the name
        // are non-null. An empty, non-null id passes this check and reaches the
        // NotificationChannel constructor, because the "113" fallback runs only after this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && null !=  MyApplication.chanleId && null != channel) {
            //创建NotificationManager
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            //创建Channel
            NotificationChannel channelInfo = new NotificationChannel( MyApplication.chanleId, channel, NotificationManager.IMPORTANCE_HIGH);
            // The description is optional; without it the channel is registered with no
            // description.
            if (null != channelDes) {
                //设置Channel的描述
                channelInfo.setDescription(channelDes);
            }
            // Lights are enabled only for the exact string "1"; "true", null or any other value
            // leaves the channel's default.
            if (TextUtils.equals("1", showLight)) {
                //设置是否在LED灯上闪光，若支持的话
                channelInfo.enableLights(true);
            }
            if (TextUtils.equals("1", showVibration)) {
                //设置是否需要震动，以及震动模式
                channelInfo.enableVibration(true);
                // In Android's pattern format the first value is a delay and the rest alternate on
                // and off, so this gives 100 ms of wait, then 200 ms on, 300 ms off, and so on.
                // The whole pattern lasts 100+200+300+400+500+400+300+200+400 = 2800 ms.
                channelInfo.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            }
            //向系统注册Channel
            manager.createNotificationChannel(channelInfo);
        }
        //如果chanleId为空，使用默认值
        if (TextUtils.isEmpty( MyApplication.chanleId)) {
            // Applies on every Android version. Because it runs after the channel step, no channel
            // with id "113" is ever registered by this method: a null id skipped creation, and an
            // empty id was passed on unchanged.
            MyApplication.chanleId = "113";
        }
    }
}
