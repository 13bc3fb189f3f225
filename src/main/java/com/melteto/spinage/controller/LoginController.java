/*
 * Logs in with a phone number and SMS code. send asks for a code, and login submits the number and
 * code. onFinish dispatches on the packet id: 1 reports the code sent and starts the 120-second
 * resend countdown, 2 saves the returned token and chains a user-info request (id 3), and 3 stores
 * the user in the session, logs into the chat service and closes the screen. Progress is shown
 * before each request and hidden on refusal or error.
 */
package com.melteto.spinage.controller;

import android.os.Bundle;

import cn.jpush.im.api.BasicCallback;

import com.alibaba.fastjson.JSON;
import com.melteto.httputils.HttpUtils;
import com.melteto.httputils.callback.Callback;
import com.melteto.httputils.model.Packet;
import com.melteto.httputils.model.Receipt;
import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.content.Session;
import com.melteto.mvc.content.Storage;
import com.melteto.spinage.app.OpContext;
import com.melteto.spinage.model.Message;
import com.melteto.spinage.model.User;
import com.melteto.spinage.scene.LoginScene;

import java.util.Map;

public class LoginController extends BaseController<LoginScene> implements Callback {
    static final String TAG = "LOGIN";
    private Storage userStorage;
    /**
     * Holds the time of the last successful code send under LOGIN_PHONE, separate from the bind
     * screen's key.
     */
    private Storage appStorage;
    private Session session;

    @Override
    public void onPrepare(Bundle saveState) {
        userStorage = OpContext.getUserStorage(this);
        appStorage = OpContext.getAppStorage(this);
        session = Session.get();
        super.onPrepare(saveState);
    }

    @Override
    protected LoginScene bindScene(RuntimeContext context) {
        // Remaining resend wait in whole seconds. For example, a send 119,999 ms ago gives residue
        // 119 and duration 1. A send 120 s or more ago, or no stored time (start 0), gives 0.
        long start = appStorage.getLong("LOGIN_PHONE", 0L);
        long now = System.currentTimeMillis();
        long residue = (now - start) / 1000;
        long duration = residue < 120L ? 120L - residue : 0L;
        return new LoginScene(context, duration);
    }

    @Override
    protected void onDestroy() {
        HttpUtils.removeTask(TAG);
        super.onDestroy();
    }

    /**
     * A non-null msg means the form failed validation; it is shown and no request is made.
     */
    public void send(Map<String, String> map) {
        String msg = map.get("msg");
        if (msg != null) {
            show(msg);
            return;
        }
        String mobile = map.get("mobile");
        scene.show();
        Packet packet = new Packet("https://app.example/api/user/sendCode", TAG);
        packet.setId(1);
        packet.cache(false);
        packet.addParameter("mobile", mobile);
        HttpUtils.post(packet, this);
    }

    /**
     * onFinish switches on the id set on each packet, so the ids must stay distinct: 1 send, 2
     * login, 3 user info.
     */
    public void login(Map<String, String> map) {
        String msg = map.get("msg");
        if (msg != null) {
            show(msg);
            return;
        }
        String mobile = map.get("mobile");
        String code = map.get("code");
        scene.show();
        Packet packet = new Packet("https://app.example/api/user/login", TAG);
        packet.setId(2);
        packet.cache(false);
        packet.addParameter("mobile", mobile);
        packet.addParameter("code", code);
        HttpUtils.post(packet, this);
    }

    /**
     * Only shows the map's msg; no request is sent.
     */
    public void wx(Map<String, String> map) {
        show(map.get("msg"));
    }

    @Override
    public void onFinish(Receipt receipt) {
        Message message = JSON.parseObject(receipt.string(), Message.class);
        if (message.isAllowed()) {
            switch (receipt.getId()) {
                case 1:
                    show(message.getData().getString("result"));
                    scene.hide();
                    long now = System.currentTimeMillis();
                    // Stored only after the server accepted the send, so a refused send starts no
                    // countdown.
                    appStorage.putLong("LOGIN_PHONE", now).apply();
                    scene.complete();
                    break;
                case 2:
                    // Unlike the bind reply, result here is the token string itself.
                    String token = message.getData().getString("result");
                    userStorage.putString("token", token).apply();
                    Packet packet = new Packet("https://app.example/api/user/userInfo", TAG);
                    packet.setId(3);
                    packet.addParameter("token", token);
                    // The token is saved before the user-info request, so it persists even if that
                    // request fails.
                    HttpUtils.post(packet, this);
                    break;
                case 3:
                    final User user = message.getData().getJSONObject("result").toJavaObject(User.class);
                    session.put("user", user);
                    OpContext.login(user, new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                            if (i == 0) {
                                user.setIm(true);
                            } else {
                                show("聊天服务异常,请重试");
                            }
                            // Closes whether or not the chat login worked; a failure only shows a
                            // notice and leaves im unset.
                            LoginController.this.finish();
                        }
                    });
                    break;
            }
        } else {
            show(message.getMsg());
            scene.hide();
        }
    }

    @Override
    public void onError(int i, String s) {
        // Unlike the bind screen, an error keeps this screen open so the user can retry.
        show(s);
        scene.hide();
    }

    @Override
    public void onPreExecute() {

    }
}
