/*
 * Form with a single text field whose content is returned when the submit button is pressed.
 */
package com.melteto.spinage.scene;

import android.support.v4.util.ArrayMap;

import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.callback.OnClick;
import com.melteto.spinage.R;

import java.util.Map;

public class RequestScene extends BaseScene {
    public RequestScene(RuntimeContext context) {
        super(context);
    }

    @OnClick(R.id.submit)
    public Map<String, String> submit() {
        // Unlike the other forms, "msg" here carries the typed text itself, not a validation
        // message, and nothing is checked.
        Map<String, String> data = new ArrayMap<>();
        data.put("msg", getText(R.id.msg).toString());
        return data;
    }

    @Override
    public int getId() {
        return R.layout.controller_request;
    }
}
