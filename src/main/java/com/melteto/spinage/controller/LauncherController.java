/*
 * Startup screen that restores a saved login. onPrepare requests the storage permission, and
 * onResult with code 0 initialises OpContext and runs init. init continues straight on when no
 * token is stored; otherwise it fetches the user info for that token. A successful reply puts the
 * user into the session and logs into the chat service. Every path, including refusal and
 * transport errors, ends with action(null).
 */
package com.melteto.spinage.controller;

import android.content.Intent;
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
import com.melteto.mvc.utils.StringUtils;
import com.melteto.spinage.app.OpContext;
import com.melteto.spinage.model.Message;
import com.melteto.spinage.model.User;
import com.melteto.spinage.scene.LauncherScene;

public class LauncherController extends BaseController<LauncherScene> implements Callback {
    static final String TAG = "LAUNCHER";
    private Storage userStorage;
    private Session session;

    @Override
    public void onPrepare(Bundle saveState) {
        userStorage = OpContext.getUserStorage(this);
        session = Session.get();
        requestPermission(STORAGE, 1);
    }

    @Override
    protected LauncherScene bindScene(RuntimeContext context) {
        return new LauncherScene(context);
    }

    @Override
    protected boolean onResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 0:
                // OpContext is set up before init sends any request.
                OpContext.init(getApplicationContext());
                init();
                break;
            case 1:
                show("请添加示例网读写权限");
                break;
        }
        return true;
    }

    private void init() {
        String token = userStorage.getString("token");
        // With no saved token there is no user to restore, so the launcher moves on at once.
        if (StringUtils.isEmpty(token)) {
            action(null);
        } else {
            Packet packet = new Packet("https://app.example/api/user/userInfo", TAG);
            packet.addParameter("token", token);
            HttpUtils.post(packet, this);
        }
    }

    @Override
    public void onFinish(Receipt receipt) {
        Message message = JSON.parseObject(receipt.string(), Message.class);
        if (message.isAllowed()) {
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
                    // Called from the chat login callback, so the launcher waits for that login
                    // whatever its outcome.
                    LauncherController.this.action(null);
                }
            });
        } else {
            // A refused token leaves the session without a user before moving on.
            show(message.getMsg());
            action(null);
        }
    }

    @Override
    public void onError(int i, String s) {
        show(s);
        action(null);
    }

    @Override
    public void onPreExecute() {

    }
}
