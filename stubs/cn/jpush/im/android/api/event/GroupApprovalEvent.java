// Stand-in for the IM service's SDK (JMessage), which is not served; its server is server.Im: see README.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import server.Im;

/**
 * A request to join a group of the signed-in user's; they accept or refuse it here.
 */
public class GroupApprovalEvent extends BaseNotificationEvent {
    public enum Type {
        apply_join_group
    }

    private final long gid;

    public GroupApprovalEvent(long gid, String fromUsername, String reason) {
        super(fromUsername, reason);
        this.gid = gid;
    }

    public Type getType() {
        return Type.apply_join_group;
    }

    public long getGid() {
        return gid;
    }

    public void acceptGroupApproval(String username, String appKey, BasicCallback callback) {
        Im.reply(callback, Im.approve(JMessageClient.getMyInfo().getUserName(), gid, username, true, null));
    }

    public void refuseGroupApproval(String username, String appKey, String reason, BasicCallback callback) {
        Im.reply(callback, Im.approve(JMessageClient.getMyInfo().getUserName(), gid, username, false, reason));
    }
}
