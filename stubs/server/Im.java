// Stand-in for the IM service's server (JMessage), which cannot be had; it shares the backend
// stand-in's users, groups and members: see README.
package server;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.event.ContactNotifyEvent;
import cn.jpush.im.android.api.event.GroupApprovalEvent;
import cn.jpush.im.android.api.event.GroupApprovalRefuseEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM server. A user's side acts through the methods that take their username: the device's
 * client (JMessageClient) for the signed-in user, a test or run for anyone else. Events for the
 * signed-in user reach the device; others wait for that user's next login.
 */
public class Im {
    public static final String APP_KEY = "spinage-im";
    public static final int NOT_SIGNED_IN = 871300;
    public static final int NO_GROUP = 898002;
    public static final int REFUSED = 899003;

    public static int login(String username, String password) {
        synchronized (Backend.current) {
            JSONObject user = Backend.current.users.get(username);
            return user != null && user.getString("password").equals(password) ? 0 : REFUSED;
        }
    }

    public static UserInfo user(String username) {
        synchronized (Backend.current) {
            JSONObject user = Backend.current.users.get(username);
            return new UserInfo(username, user == null ? username : user.getString("nickname"));
        }
    }

    public static List<Long> groups(String username) {
        synchronized (Backend.current) {
            List<Long> list = new ArrayList<>();
            for (JSONObject group : Backend.current.groups) {
                if (group.getJSONArray("members").contains(username)) {
                    list.add(group.getLongValue("gid"));
                }
            }
            return list;
        }
    }

    public static GroupInfo group(long gid) {
        synchronized (Backend.current) {
            JSONObject group = Backend.current.group(gid);
            return group == null ? null : new GroupInfo(group.getString("name"));
        }
    }

    public static List<UserInfo> members(long gid) {
        synchronized (Backend.current) {
            JSONObject group = Backend.current.group(gid);
            if (group == null) {
                return null;
            }
            List<UserInfo> list = new ArrayList<>();
            for (Object username : group.getJSONArray("members")) {
                list.add(user((String) username));
            }
            return list;
        }
    }

    /**
     * username asks to join gid: its owner gets a GroupApprovalEvent with the reason.
     */
    public static int applyJoinGroup(String username, long gid, String reason) {
        synchronized (Backend.current) {
            JSONObject group = Backend.current.group(gid);
            if (group == null) {
                return NO_GROUP;
            }
            Backend.current.applications.put(gid + ":" + username, reason);
            deliver(group.getString("owner"), new GroupApprovalEvent(gid, username, reason));
            return 0;
        }
    }

    /**
     * The owner of gid answers username's request: accepted, username becomes a member and gets
     * group_member_added; refused, username gets a GroupApprovalRefuseEvent.
     */
    public static int approve(String owner, long gid, String username, boolean accept, String reason) {
        synchronized (Backend.current) {
            JSONObject group = Backend.current.group(gid);
            if (group == null || !owner.equals(group.getString("owner"))
                    || !Backend.current.applications.containsKey(gid + ":" + username)) {
                return REFUSED;
            }
            Backend.current.applications.remove(gid + ":" + username);
            if (accept) {
                group.getJSONArray("members").add(username);
                deliver(username, message(owner, new GroupInfo(group.getString("name")),
                        new EventNotificationContent(EventNotificationContent.EventNotificationType.group_member_added)));
            } else {
                deliver(username, new GroupApprovalRefuseEvent(gid, owner, reason));
            }
            return 0;
        }
    }

    /**
     * from asks to be to's friend: to gets invite_received with the reason.
     */
    public static int invite(String from, String to, String reason) {
        synchronized (Backend.current) {
            if (!Backend.current.users.containsKey(to)) {
                return REFUSED;
            }
            Backend.current.invitations.put(from + ":" + to, reason);
            deliver(to, new ContactNotifyEvent(ContactNotifyEvent.Type.invite_received, from, reason));
            return 0;
        }
    }

    /**
     * invitee answers inviter's invitation; the inviter hears invite_accepted or invite_declined.
     */
    public static int answer(String invitee, String inviter, boolean accept, String reason) {
        synchronized (Backend.current) {
            if (Backend.current.invitations.remove(inviter + ":" + invitee) == null) {
                return REFUSED;
            }
            deliver(inviter, new ContactNotifyEvent(accept ? ContactNotifyEvent.Type.invite_accepted
                    : ContactNotifyEvent.Type.invite_declined, invitee, reason));
            return 0;
        }
    }

    /**
     * A text message from one user to another, sent in group gid (0: none).
     */
    public static void send(String from, String to, long gid, String text) {
        synchronized (Backend.current) {
            deliver(to, message(from, gid == 0 ? null : group(gid), new TextContent(text)));
        }
    }

    private static MessageEvent message(String from, GroupInfo target, MessageContent content) {
        return new MessageEvent(new Message(user(from), content instanceof TextContent ? ContentType.text
                : ContentType.eventNotification, target, content));
    }

    private static void deliver(String username, Object event) {
        UserInfo me = JMessageClient.getMyInfo();
        if (me != null && me.getUserName().equals(username)) {
            JMessageClient.dispatch(event);
        } else {
            Backend.current.offline.computeIfAbsent(username, key -> new ArrayList<>()).add(event);
        }
    }

    /**
     * The events kept for username while they were signed out.
     */
    public static List<Object> take(String username) {
        synchronized (Backend.current) {
            List<Object> events = Backend.current.offline.remove(username);
            return events == null ? new ArrayList<>() : events;
        }
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void reply(final BasicCallback callback, final int code) {
        post(() -> callback.gotResult(code, code == 0 ? "ok" : "error " + code));
    }
}
