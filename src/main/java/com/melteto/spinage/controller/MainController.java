/*
 * Main screen controller that listens for chat-service events while it exists. The constructor
 * registers it with JMessageClient, and onDestroy unregisters it, clears history and unregisters
 * the crash and update managers. Messages from admin set the session's update flag, and group join
 * and removal notices show toasts. Friend invites and group join requests are stored in history
 * under a key and open ApplyController with title, text, reason and that key as extras b to e. get
 * hands each stored event back once.
 */
package com.melteto.spinage.controller;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.event.BaseNotificationEvent;
import cn.jpush.im.android.api.event.ContactNotifyEvent;
import cn.jpush.im.android.api.event.GroupApprovalEvent;
import cn.jpush.im.android.api.event.GroupApprovalRefuseEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;

import com.melteto.mvc.Controller;
import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.content.Carrier;
import com.melteto.mvc.content.Session;
import com.melteto.mvc.widget.Toast;
import com.melteto.spinage.scene.MainScene;
import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.update.PgyUpdateManager;

import java.util.HashMap;
import java.util.Map;

public class MainController extends Controller<MainScene>{
    /**
     * Static so get can reach it without an instance. Keys are "c_" plus the sender for friend
     * invites and the bare sender name for group requests.
     */
    private static Map<String, BaseNotificationEvent> history;

    public MainController() {
        // Each construction replaces the map, dropping events stored by an earlier instance.
        history = new HashMap<>();
        JMessageClient.registerEventReceiver(this);
    }

    @Override
    protected MainScene bindScene(RuntimeContext context) {
        return new MainScene(context);
    }

    @Override
    protected void onDestroy() {
        JMessageClient.unRegisterEventReceiver(this);
        history.clear();
        PgyCrashManager.unregister();
        PgyUpdateManager.unregister();
        super.onDestroy();
    }

    /**
     * JMessageClient delivers events here through the registration made in the constructor,
     * choosing the onEvent overload by parameter type.
     */
    public void onEvent(MessageEvent event) {
        Message message = event.getMessage();
        // Messages from the admin account only flag the session and skip the group-notification
        // handling below.
        if (message.getFromUser().getUserName().equals("admin")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // an equal value would not be announced again
                    Session.get().remove("update");
                    Session.get().put("update", new Boolean(true));
                }
            });
            return;
        }
        // Only event notifications are examined, and for these the target info is read as
        // GroupInfo.
        if (message.getContentType() == ContentType.eventNotification) {
            final GroupInfo groupInfo = (GroupInfo) message.getTargetInfo();
            EventNotificationContent content = (EventNotificationContent) message.getContent();
            EventNotificationContent.EventNotificationType type = content.getEventNotificationType();
            switch (type) {
                case group_member_added:
                    // The toast is posted through handler rather than shown inside the event
                    // callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.show(getApplicationContext(), "您已成功加入" + groupInfo.getGroupName());
                        }
                    });
                    break;
                //群成员被踢事件
                case group_member_removed:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.show(getApplicationContext(), "您已被" + groupInfo.getGroupName() + "群主移除");
                        }
                    });
                    break;
            }
        }
    }

    public void onEvent(GroupApprovalRefuseEvent event) {
        JMessageClient.getGroupInfo(event.getGid(), new GetGroupInfoCallback() {
            @Override
            public void gotResult(int i, String s, final GroupInfo groupInfo) {
                // When the lookup returns a non-zero code, the name is empty and the toast still
                // appears.
                final String finalName = i == 0 ? groupInfo.getGroupName() : "";
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.show(getApplicationContext(), "您被拒绝加入" + finalName);
                    }
                });
            }
        });
    }

    public void onEvent(ContactNotifyEvent event) {
        final String reason = event.getReason();
        final String fromUsername = event.getFromUsername();
        event.getfromUserAppKey();
        switch (event.getType()) {
            case invite_received:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stored inside the posted runnable, just before the apply screen opens
                        // with the same key.
                        history.put("c_" + fromUsername, event);
                        Carrier carrier = new Carrier(MainController.this, ApplyController.class);
                        carrier.putExtra("b", "好友申请");
                        carrier.putExtra("c", fromUsername + "申请添加你为好友");
                        carrier.putExtra("d", reason);
                        // The key passed as e matches the history key, so passing it to get
                        // returns this event.
                        carrier.putExtra("e", "c_" + fromUsername);
                        startActivity(carrier);
                    }
                });
                break;
            case invite_accepted:
                Toast.show(this, "对方接收了你的好友邀请");
                break;
            case invite_declined:
                Toast.show(this, "对方拒绝了你的好友邀请");
                break;
        }
    }

    public void onEvent(GroupApprovalEvent event) {
        final String reason = event.getReason();
        final String username = event.getFromUsername();
        GroupApprovalEvent.Type type = event.getType();
        switch (type) {
            case apply_join_group:
                JMessageClient.getGroupInfo(event.getGid(), new GetGroupInfoCallback() {
                    @Override
                    public void gotResult(int i, String s, GroupInfo groupInfo) {
                        // Same fallback as the refusal handler: the name is empty if the group
                        // lookup fails.
                        final String groupName = i == 0 ? groupInfo.getGroupName() : "";
                        // Keyed by the bare username, so a later request from the same user
                        // replaces an unclaimed earlier one, even for a different group.
                        history.put(username, event);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Carrier carrier = new Carrier(MainController.this, ApplyController.class);
                                carrier.putExtra("b", "入群申请");
                                carrier.putExtra("c", username + "申请加入" + groupName);
                                carrier.putExtra("d", reason);
                                carrier.putExtra("e", username);
                                startActivity(carrier);
                            }
                        });
                    }
                });
                break;
        }
    }

    /**
     * Removes the entry as it returns it, so each stored event can be taken once. A second call
     * with the same key, or an unknown key, returns null.
     */
    public static BaseNotificationEvent get(String username) {
        return history.remove(username);
    }
}
