/*
 * Shows the user's own page: a UserScene with the groups they created and the groups they belong
 * to when logged in, a VisitorScene otherwise. onRefresh posts both group requests with this as
 * Callback, onFinish routes each answer by packet id, and crew counts answers until the scene's
 * refresh can end. Session notifications change the page's user, header, name or contents, and
 * with opens a group chat through onResult after the microphone permission request.
 */
package com.melteto.spinage.component;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.melteto.httputils.HttpUtils;
import com.melteto.httputils.callback.Callback;
import com.melteto.httputils.model.Packet;
import com.melteto.httputils.model.Receipt;
import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.callback.OnRefresh;
import com.melteto.mvc.content.Carrier;
import com.melteto.mvc.content.Observer;
import com.melteto.mvc.content.Session;
import com.melteto.spinage.model.Conver;
import com.melteto.spinage.model.Message;
import com.melteto.spinage.model.User;
import com.melteto.spinage.scene.PersonScene;
import com.melteto.spinage.scene.UserScene;
import com.melteto.spinage.scene.VisitorScene;

import java.io.File;
import java.util.Map;

import jiguang.chat.activity.ChatActivity;

public class PersonComponent extends BaseComponent<PersonScene> implements Observer, Callback {

    /**
     * Tag carried by every packet here.
     */
    static final String TAG = "PERSON";

    /**
     * Refresh requests still unanswered; set to 2 by onRefresh and counted down by change.
     */
    private int crew;
    private Session session;
    private Conver conver;
    private long id;
    private String gName;

    @Override
    protected void onPrepare() {
        // bindScene reads session, so the field is assigned before the rest of the setup can reach
        // it.
        session = Session.get();
        super.onPrepare();
        session.bind(this);
    }

    @Override
    public PersonScene bindScene(RuntimeContext context) {
        User user = session.get("user");
        // Chosen once per binding: a stored "user" picks UserScene, and no user picks
        // VisitorScene.
        return user != null ? new UserScene(context, user) : new VisitorScene(context);
    }

    @Override
    protected void initialize() {
        // Visitors get no refresh, since onRefresh needs the user's token.
        if (session.get("user") != null) {
            scene.refresh();
        }
    }

    @Override
    public void onDestroyView() {
        session.unbind(this);
        super.onDestroyView();
    }

    @OnRefresh("refresh")
    public void onRefresh() {
        // Two requests follow, so two answers, each through onFinish or onError, end the refresh.
        crew = 2;
        scene.clear();
        User user = session.get("user");
        // Needs a logged-in user; with none, user is null and getToken throws.
        Packet packet = new Packet("https://api.example/api/group/mycreate", TAG);
        // Ids 1 and 2 tell onFinish which list the answer fills.
        packet.setId(1);
        packet.addParameter("token", user.getToken());
        HttpUtils.post(packet, this);

        packet = new Packet("https://api.example/api/group/mygroup", TAG);
        packet.setId(2);
        packet.addParameter("token", user.getToken());
        HttpUtils.post(packet, this);
    }

    public void with(Map<String, Conver> page) {
        // The tapped group's id and name are kept for onResult to open the chat.
        conver = page.get("conversation");
        id = conver.getGid();
        gName = conver.getName();
        requestPermission(MICROPHONE, 3);
    }

    @Override
    protected boolean onResult(int requestCode, Carrier carrier) {
        switch (requestCode) {
            case 2:
                Intent intent = new Intent(getContext(), ChatActivity.class);
                intent.putExtra("groupId", id);
                intent.putExtra("conv_type", "交流群");
                intent.putExtra("conv_title", gName);
                intent.putExtra("draft", "");
                startActivity(intent);
                break;
            case 3:
                show("请添加语音权限!");
                break;
        }
        return true;
    }

    @Override
    public void urgentNotify(String key, Object value) {
        // value must match its key, a File for "aaa" and a String for "name", or the cast throws.
        switch (key) {
            case "user":
                rebind();
                break;
            case "update":
                scene.refresh();
                break;
            case "aaa":
                scene.header((File) value);
                break;
            case "name":
                scene.name((String) value);
                break;
        }
    }

    @Override
    public void urgentNotify(Observer observer, String key, Object value) {

    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onFinish(Receipt receipt) {
        // Both list answers land here; a failure to read "result" is swallowed, so the other list
        // and the count still go on.
        Message message = JSON.parseObject(receipt.string(), Message.class);
        if (message.isAllowed()) {
            switch (receipt.getId()) {
                case 1:
                    try {
                        scene.updateTop(message.getData().getJSONArray("result").toJavaList(Conver.class));
                    } catch (Exception ignored) {
                    }
                    break;
                case 2:
                    try {
                        scene.updateBottom(message.getData().getJSONArray("result").toJavaList(Conver.class));
                    } catch (Exception ignored) {
                    }
                    break;
            }
        } else {
            show(message.getMsg());
        }
        // Counted whatever the outcome, so a refused answer still ends the refresh.
        change();
    }

    @Override
    public void onError(int code, String msg) {
        show(msg);
        change();
    }

    // Ends the refresh once every pending request has answered
    private void change() {
        crew--;
        // For example, mycreate answers and crew drops from 2 to 1; mygroup then fails, onError
        // brings crew to 0, and the scene finishes.
        if (crew == 0) {
            scene.finish();
        }
    }
}
