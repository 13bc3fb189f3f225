// Stand-in for the IM service's SDK (JMessage), which is not served; its server is server.Im: see README.
package cn.jpush.im.android.api.event;

public class ContactNotifyEvent extends BaseNotificationEvent {
    public enum Type {
        invite_received, invite_accepted, invite_declined
    }

    private final Type type;

    public ContactNotifyEvent(Type type, String fromUsername, String reason) {
        super(fromUsername, reason);
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
