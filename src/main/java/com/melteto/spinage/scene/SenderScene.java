/*
 * Message compose form: the submit button returns the typed text, together with a message when it
 * is empty.
 */
package com.melteto.spinage.scene;

import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.callback.OnClick;
import com.melteto.mvc.utils.StringUtils;
import com.melteto.spinage.R;

import java.util.HashMap;
import java.util.Map;

public class SenderScene extends BaseScene {

    public SenderScene(RuntimeContext context) {
        super(context);
    }

    @OnClick(R.id.submit)
    public Map<String, String> send() {
        // "content" is always set, even when empty; callers must check "msg" to tell a rejected
        // submission from a valid one.
        Map<String, String> data = new HashMap<>();
        String msg = getText(R.id.msg).toString();
        if (StringUtils.isEmpty(msg)) {
            data.put("msg", "请填写发送内容");
        }
        data.put("content", msg);
        return data;
    }

    @Override
    public int getId() {
        return R.layout.controller_sender;
    }
}
