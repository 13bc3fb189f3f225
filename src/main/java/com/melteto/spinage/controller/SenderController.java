/*
 * Posts a message with the typed "content" to the users whose names arrive in the intent extra
 * "select", for the group "id". Each response is parsed into a Message and either closes the
 * screen or shows the server's reason. Each request uses the task tag "SENDER", and onDestroy
 * removes that tag.
 */
package com.melteto.spinage.controller;

import com.alibaba.fastjson.JSON;
import com.melteto.httputils.HttpUtils;
import com.melteto.httputils.callback.Callback;
import com.melteto.httputils.model.Packet;
import com.melteto.httputils.model.Receipt;
import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.content.Carrier;
import com.melteto.mvc.content.Session;
import com.melteto.mvc.utils.StringUtils;
import com.melteto.spinage.model.Message;
import com.melteto.spinage.model.User;
import com.melteto.spinage.scene.SenderScene;

import java.util.List;
import java.util.Map;

public class SenderController extends BaseController<SenderScene> implements Callback {

    private long id;
    /**
     * Usernames from the intent; expected to be a serializable List<String> and present before
     * send runs.
     */
    private List<String> selector;

    @Override
    protected SenderScene bindScene(RuntimeContext context) {
        return new SenderScene(context);
    }

    @Override
    protected void handleIntent(Carrier carrier) {
        id = carrier.getLongExtra("id", 0l);
        // Unchecked cast: the extra must be a List<String>.
        selector = (List<String>) carrier.getSerializableExtra("select");
    }

    @Override
    protected void onDestroy() {
        // Removes the task under "SENDER", the tag every Packet here is created with, before the
        // normal teardown.
        HttpUtils.removeTask("SENDER");
        super.onDestroy();
    }

    public void send(Map<String, String> data) {
        // "msg" holds a validation error; the request is sent only when there is none
        String msg = data.get("msg");
        if (StringUtils.isEmpty(msg)) {
            // A request reaches the server only when the scene reported no validation error in
            // "msg".
            Packet packet = new Packet("https://sender.example/api/user/sendMsg", "SENDER");
            packet.addParameter("gid", id);
            packet.addParameter("token", ((User)Session.get().get("user")).getToken());
            packet.addParameter("content", data.get("content"));
            // Each recipient becomes another "usernames" value on the same request.
            for(int i = 0; i < selector.size(); i++) {
                packet.addParameter("usernames", selector.get(i));
            }
            HttpUtils.post(packet, this);
        } else {
            show(msg);
        }
    }

    @Override
    public void onPreExecute() {
        scene.show();
    }

    @Override
    public void onError(int i, String s) {
        show(s);
        scene.hide();
    }

    @Override
    public void onFinish(Receipt receipt) {
        // A failed body such as an error text from the server goes to the else branch, which shows
        // message.getMsg() and hides the curtain.
        Message message = JSON.parseObject(receipt.string(), Message.class);
        if (message.isAllowed()) {
            show("发送成功!");
            finish();
        } else {
            show(message.getMsg());
            scene.hide();
        }
    }
}
