/*
 * Login screen logic that checks the phone number and verification code typed in and turns each
 * button press into a map of values. A countdown timer gates resending the code. The constructor's
 * time value starts the timer at initialize, and complete() starts it again at 120. Each handler
 * returns its values in the map; a "msg" entry carries a validation message alongside them.
 */
package com.melteto.spinage.scene;

import android.support.v4.util.ArrayMap;

import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.callback.OnClick;
import com.melteto.mvc.utils.StringUtils;
import com.melteto.mvc.widget.TimerView;
import com.melteto.spinage.R;
import com.melteto.spinage.utils.LoginUtils;

import java.util.Map;

public class LoginScene extends BaseScene {
    private TimerView timerView;
    /**
     * Countdown value handed in by the creator; only a positive value starts the timer at
     * initialize.
     */
    private long time;

    public LoginScene(RuntimeContext context, long time) {
        super(context);
        this.time = time;
    }

    @Override
    protected void initialize() {
        super.initialize();
        this.timerView = getView(R.id.timer);
        if (time > 0) {
            timerView.start(time, 1, 1000);
        }
    }

    /**
     * Asks for a code only while the timer is idle; while it runs the method returns null, so
     * repeated taps during the countdown produce nothing.
     */
    @OnClick(R.id.send)
    public Map<String, String> send() {
        if (!timerView.isRun()) {
            Map<String, String> data = new ArrayMap<>();
            String mobile = getText(R.id.mobile).toString();
            if (!StringUtils.isMobile(mobile)) {
                data.put("msg", "请正确输入手机号码");
            }
            data.put("mobile", mobile);
            return data;
        }
        return null;
    }

    /**
     * Both checks write to the same "msg" key, so when the phone number and the code are both
     * invalid, the code message replaces the phone message and only one error comes back.
     */
    @OnClick(R.id.login)
    public Map<String, String> login() {
        Map<String, String> data = new ArrayMap<>();
        String mobile = getText(R.id.mobile).toString();
        String code = getText(R.id.code).toString();
        if (!StringUtils.isMobile(mobile)) {
            data.put("msg", "请正确输入手机号码");
        }
        data.put("mobile", mobile);
        if (!StringUtils.between(code, 4, 6)) {
            data.put("msg", "请正确输入验证码");
        }
        data.put("code", code);
        return data;
    }

    /**
     * A non-null string from the social-login helper is treated as an error and returned under
     * "msg"; a null result closes the scene and the method returns null.
     */
    @OnClick(R.id.wx)
    public Map<String, String> wx() {
        String s = LoginUtils.loginWx(context.getApplicationContext());
        Map<String, String> data = null;
        if (s != null) {
            data = new ArrayMap<>();
            data.put("msg", s);
        } else {
            finish();
        }
        return data;
    }

    /**
     * Starts the countdown again after a code has been sent, which blocks send() until the timer
     * stops.
     */
    public void complete() {
        timerView.start(120, 1, 1000);
    }

    @Override
    public int getId() {
        return R.layout.controller_login;
    }
}
