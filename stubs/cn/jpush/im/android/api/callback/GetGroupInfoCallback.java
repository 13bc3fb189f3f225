// Stand-in for the IM service's SDK (JMessage), which is not served; its server is server.Im: see README.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.GroupInfo;

/**
 * Runs on the main thread; code 0 is success.
 */
public abstract class GetGroupInfoCallback {
    public abstract void gotResult(int code, String desc, GroupInfo info);
}
