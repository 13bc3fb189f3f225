// Stand-in for the IM service's SDK (JMessage), which is not served; its server is server.Im: see README.
package cn.jpush.im.android.api.event;

import server.Im;

/**
 * A notice from another user, with the reason they gave.
 */
public class BaseNotificationEvent {
    private final String fromUsername;
    private final String reason;

    public BaseNotificationEvent(String fromUsername, String reason) {
        this.fromUsername = fromUsername;
        this.reason = reason;
    }

    public String getFromUsername() {
        return fromUsername;
    }

    public String getfromUserAppKey() {
        return Im.APP_KEY;
    }

    public String getReason() {
        return reason;
    }
}
