// Stand-in for the IM service's SDK (JMessage), which is not served; its server is server.Im: see README.
package cn.jpush.im.android.api.event;

/**
 * The owner of group gid refused the request to join it.
 */
public class GroupApprovalRefuseEvent extends BaseNotificationEvent {
    private final long gid;

    public GroupApprovalRefuseEvent(long gid, String fromUsername, String reason) {
        super(fromUsername, reason);
        this.gid = gid;
    }

    public long getGid() {
        return gid;
    }
}
