/*
 * Phone-binding form: the user asks for a verification code, then submits mobile and code. A
 * TimerView locks the send button while a countdown runs. Both click handlers return a map whose
 * optional "msg" holds a validation error.
 */
package com.melteto.spinage.scene;

import android.support.v4.util.ArrayMap;

import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.callback.OnClick;
import com.melteto.mvc.utils.StringUtils;
import com.melteto.mvc.widget.TimerView;
import com.melteto.spinage.R;

import java.util.Map;

public class BinderScene extends BaseScene {

    private TimerView timerView;
    /**
     * Countdown value handed in by the caller; the timer starts on entry only when it is above 0.
     */
    private long time;

    public BinderScene(RuntimeContext context, long time) {
        super(context);
        this.time = time;
    }

    @Override
    protected void initialize() {
        super.initialize();
        timerView = getView(R.id.timer);
        if (time > 0) {
            timerView.start(time, 1, 1000);
        }
    }

    @OnClick(R.id.send)
    public Map<String, String> send() {
        // Returns null while the timer runs, so no code request is built during the countdown.
        if (!timerView.isRun()) {
            Map<String, String> data = new ArrayMap<>();
            String mobile = getText(R.id.mobile).toString();
            if (!StringUtils.isMobile(mobile)) {
                // The mobile is still added when it is invalid, so the map always has "mobile" and
                // may also have "msg".
                data.put("msg", "请正确输入手机号码");
            }
            data.put("mobile", mobile);
            return data;
        } else {
            return null;
        }
    }

    @OnClick(R.id.bind)
    public Map<String, String> bind() {
        Map<String, String> data = new ArrayMap<>();
        String mobile = getText(R.id.mobile).toString();
        String code = getText(R.id.code).toString();

        if (!StringUtils.isMobile(mobile)) {
            data.put("msg", "请正确输入手机号码");
        }
        data.put("mobile", mobile);

        // When both fields are wrong, this message overwrites the mobile one, so only the code
        // error is reported.
        if (!StringUtils.between(code, 4, 6)) {
            data.put("msg", "请正确输入验证码");
        }
        data.put("code", code);
        return data;
    }

    public void complete() {
        // Restarts the timer with 120 as its start value, using the same call shape as initialize.
        timerView.start(120, 1, 1000);
    }

    @Override
    public int getId() {
        return R.layout.controller_binder;
    }
}
