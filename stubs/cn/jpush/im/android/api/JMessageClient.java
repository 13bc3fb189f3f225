// Stand-in for the IM service's SDK (JMessage), which is not served; its server is server.Im: see README.
package cn.jpush.im.android.api;

import android.content.Context;

import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetGroupMembersCallback;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import server.Im;

/**
 * This device's IM client: one signed-in user at a time. Callbacks run on the main thread; events
 * reach each receiver's onEvent(type) on the client's own thread, set up by init.
 */
public class JMessageClient {
    private static final List<Object> receivers = new CopyOnWriteArrayList<>();
    private static ExecutorService events;
    private static volatile String me;

    public static void init(Context context) {
        if (events == null) {
            events = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Events kept for the user while signed out arrive after the login.
     */
    public static void login(String username, String password, BasicCallback callback) {
        int code = Im.login(username, password);
        if (code == 0) {
            me = username;
        }
        Im.reply(callback, code);
        if (code == 0) {
            for (Object event : Im.take(username)) {
                dispatch(event);
            }
        }
    }

    public static void logout() {
        me = null;
    }

    /**
     * Null while signed out.
     */
    public static UserInfo getMyInfo() {
        return me == null ? null : Im.user(me);
    }

    public static void registerEventReceiver(Object receiver) {
        receivers.add(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    public static void getGroupIDList(final GetGroupIDListCallback callback) {
        final List<Long> list = me == null ? null : Im.groups(me);
        Im.post(() -> callback.gotResult(list == null ? Im.NOT_SIGNED_IN : 0, list == null ? "未登录" : "ok", list));
    }

    public static void getGroupInfo(long gid, final GetGroupInfoCallback callback) {
        final GroupInfo info = Im.group(gid);
        Im.post(() -> callback.gotResult(info == null ? Im.NO_GROUP : 0, info == null ? "群组不存在" : "ok", info));
    }

    public static void getGroupMembers(long gid, final GetGroupMembersCallback callback) {
        final List<UserInfo> list = Im.members(gid);
        Im.post(() -> callback.gotResult(list == null ? Im.NO_GROUP : 0, list == null ? "群组不存在" : "ok", list));
    }

    public static void applyJoinGroup(long gid, String reason, BasicCallback callback) {
        Im.reply(callback, me == null ? Im.NOT_SIGNED_IN : Im.applyJoinGroup(me, gid, reason));
    }

    /**
     * The stand-in's delivery: hands an event for the signed-in user to every receiver.
     */
    public static void dispatch(final Object event) {
        if (events == null) {
            return;
        }
        for (final Object receiver : receivers) {
            events.execute(() -> {
                try {
                    receiver.getClass().getMethod("onEvent", event.getClass()).invoke(receiver, event);
                } catch (NoSuchMethodException ignored) {
                    // this receiver takes no events of that type
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            });
        }
    }
}
