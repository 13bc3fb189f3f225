// Stand-in for the IM service's SDK (JMessage), which is not served; its server is server.Im: see README.
package cn.jpush.im.android.api.content;

/**
 * A change to a group the user is in.
 */
public class EventNotificationContent extends MessageContent {
    public enum EventNotificationType {
        group_member_added, group_member_removed
    }

    private final EventNotificationType type;

    public EventNotificationContent(EventNotificationType type) {
        this.type = type;
    }

    public EventNotificationType getEventNotificationType() {
        return type;
    }
}
