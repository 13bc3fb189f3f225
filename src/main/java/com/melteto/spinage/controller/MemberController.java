/*
 * Loads the members of the group whose id arrives in the intent extra "id" and lists them in a
 * MemberScene. It also posts a message request to the server naming the members the user selected.
 * The same id feeds bindScene, the member query and the "gid" request parameter, so each of them
 * sees whatever value handleIntent stored. The loading curtain is shown before each asynchronous
 * step. It is hidden again, or the screen is finished, in the callbacks.
 */
package com.melteto.spinage.controller;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupMembersCallback;
import cn.jpush.im.android.api.model.UserInfo;

import com.alibaba.fastjson.JSON;
import com.melteto.httputils.HttpUtils;
import com.melteto.httputils.callback.Callback;
import com.melteto.httputils.model.Packet;
import com.melteto.httputils.model.Receipt;
import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.content.Carrier;
import com.melteto.mvc.content.Session;
import com.melteto.mvc.utils.StringUtils;
import com.melteto.spinage.model.Member;
import com.melteto.spinage.model.Message;
import com.melteto.spinage.model.User;
import com.melteto.spinage.scene.MemberScene;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MemberController extends BaseController<MemberScene> implements Callback {

    /**
     * Group id, which is 0 when the intent has no "id" extra.
     */
    private long id;

    @Override
    protected MemberScene bindScene(RuntimeContext context) {
        return new MemberScene(context, id);
    }

    @Override
    protected void handleIntent(Carrier carrier) {
        id = carrier.getLongExtra("id", 0l);
    }

    @Override
    protected void initialize() {
        scene.show();
        // The result arrives in the callback below, and scene.hide at its end runs on both the
        // success and the failure branch.
        JMessageClient.getGroupMembers(id, new GetGroupMembersCallback() {
            @Override
            public void gotResult(int code, String s, List<UserInfo> list) {
                if (code == 0) {
                    List<Member> members = new ArrayList<>();
                    // code is reused as the list index; this branch is reached only when code is
                    // 0, so a list of 3 users is read at indexes 0, 1 and 2.
                    for (; code < list.size(); code ++) {
                        UserInfo info = list.get(code);
                        Member member = new Member(info);
                        members.add(member);
                    }
                    scene.add(members);
                } else {
                    // On failure the screen is finished, and the curtain is still hidden
                    // afterwards by the last line of the callback.
                    show("获取群成员失败!");
                    finish();
                }
                scene.hide();
            }
        });
    }

    /**
     * Expects a logged-in User in the Session and an ArrayList<String> of usernames under
     * "select", which is cast without a check.
     */
    public void submit(Map<String, Object> data) {
        // "msg" holds a validation error; the request is sent only when there is none
        String msg = (String) data.get("msg");
        if (StringUtils.isEmpty(msg)) {
            Packet packet = new Packet("https://members.example/api/user/sendMsg", "SENDER");
            packet.addParameter("gid", id);
            packet.addParameter("token", ((User)Session.get().get("user")).getToken());
            ArrayList<String> users = (ArrayList<String>) data.get("select");
            for(int i = 0; i < users.size(); i++) {
                // Adds "usernames" once per selected user, so the request carries the key
                // repeated, for example three times for three users.
                packet.addParameter("usernames", users.get(i));
            }
            // This controller is the callback: onPreExecute shows the curtain, and onError or
            // onFinish hide it again or close the screen.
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
    public void onError(int code, String s) {
        show(s);
        scene.hide();
    }

    @Override
    public void onFinish(Receipt receipt) {
        // The response body is parsed as JSON into a Message; isAllowed decides between success
        // and showing the server's msg.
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
