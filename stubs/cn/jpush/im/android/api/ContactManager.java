// Stand-in for the IM service's SDK (JMessage), which is not served; its server is server.Im: see README.
package cn.jpush.im.android.api;

import cn.jpush.im.api.BasicCallback;

import server.Im;

public class ContactManager {

    public static void acceptInvitation(String username, String appKey, BasicCallback callback) {
        Im.reply(callback, Im.answer(JMessageClient.getMyInfo().getUserName(), username, true, null));
    }

    public static void declineInvitation(String username, String appKey, String reason, BasicCallback callback) {
        Im.reply(callback, Im.answer(JMessageClient.getMyInfo().getUserName(), username, false, reason));
    }
}
