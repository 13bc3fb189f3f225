/*
 * Sends a request to join the group whose id comes from the intent extra "id", attaching the text
 * found under "msg". On success it reports and closes the screen. On failure it reports and only
 * hides the curtain, so the user can try again.
 */
package com.melteto.spinage.controller;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.content.Carrier;
import com.melteto.spinage.scene.RequestScene;

import java.util.Map;

public class RequestController extends BaseController<RequestScene> {

    private long id;

    @Override
    protected RequestScene bindScene(RuntimeContext context) {
        return new RequestScene(context);
    }

    @Override
    protected void handleIntent(Carrier carrier) {
        id = carrier.getLongExtra("id", 0l);
    }

    public void submit(Map<String, String> data) {
        // The curtain stays up until the join callback hides it or the screen finishes.
        scene.show();
        JMessageClient.applyJoinGroup(id, data.get("msg"), new BasicCallback() {
            @Override
            public void gotResult(int code, String s) {
                if (code == 0) {
                    show("申请已经发送!");
                    finish();
                } else {
                    show("群加入申请失败!");
                    scene.hide();
                }
            }
        });
    }
}
