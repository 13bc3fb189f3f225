/*
 * Sign-in tests against the in-process server.Backend, whose sms method returns the code last sent
 * to a number. They cover SMS login and its form checks, a send countdown that lasts across visits
 * to the login screen, and WeChat sign-in. The WeChat tests deliver a crafted auth response to
 * WXEntryActivity through the wechat helper. The setUp method launches the main screen before each
 * test.
 */
package com.melteto.spinage;

import static com.melteto.spinage.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.melteto.mvc.content.Session;
import com.melteto.mvc.widget.TimerView;
import com.melteto.spinage.controller.BinderController;
import com.melteto.spinage.controller.LoginController;
import com.melteto.spinage.model.User;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final Host host = new Host();
    private Activity main;

    @Before
    public void setUp() {
        main = host.launch();
    }

    @Test
    public void smsLoginSignsInUserAndIm() {
        host.signIn(main, "13812345678");
        User user = Session.get().get("user");
        // The nickname is built from the last four digits: 13812345678 gives 用户5678.
        assertEquals("用户5678", user.getNickname());
        assertTrue(user.isIm());
        assertEquals("u13812345678", JMessageClient.getMyInfo().getUserName());
        assertEquals("用户5678", ((TextView) main.findViewById(R.id.name)).getText().toString());
        // The token is saved in the "user" preferences, which is what savedTokenSignsInAtStart
        // relies on after a restart.
        assertEquals(user.getToken(), app().getSharedPreferences("user", 0).getString("token", null));
    }

    @Test
    public void loginFormChecksMobileAndCode() {
        Activity login = host.openLogin(main);
        // A bad number is rejected before any request is made, so the toast is checked at once
        // without until.
        type(login, R.id.mobile, "12345");
        click(login, R.id.send);
        assertEquals("请正确输入手机号码", toast());
        type(login, R.id.mobile, "13812345678");
        type(login, R.id.code, "12");
        click(login, R.id.login);
        assertEquals("请正确输入验证码", toast());
        click(login, R.id.send);
        // until polls because sending goes through the backend asynchronously.
        until(() -> "验证码已发送".equals(toast()));
        // This picks a code that surely differs from the one Backend issued: 111111 if it issued
        // 000000, otherwise 000000.
        type(login, R.id.code, "000000".equals(Backend.sms("13812345678")) ? "111111" : "000000");
        click(login, R.id.login);
        until(() -> "验证码错误".equals(toast()));
        // A wrong code leaves no signed-in user.
        assertNull(Session.get().get("user"));
        type(login, R.id.code, Backend.sms("13812345678"));
        click(login, R.id.login);
        until(() -> Session.get().get("user") != null);
    }

    @Test
    public void sendCountdownLastsAcrossVisits() {
        Activity login = host.openLogin(main);
        type(login, R.id.mobile, "13812345678");
        click(login, R.id.send);
        until(() -> "验证码已发送".equals(toast()));
        String code = Backend.sms("13812345678");
        // A second tap while the countdown runs issues no new code, so Backend still holds the
        // first one.
        click(login, R.id.send);
        assertEquals(code, Backend.sms("13812345678"));
        login.finish();
        // A fresh LoginController instance finds the timer still running, so the countdown state
        // outlives the activity that started it.
        Activity again = host.open(new Intent(app(), LoginController.class));
        assertTrue(((TimerView) again.findViewById(R.id.timer)).isRun());
        // 125 seconds of idle time is enough for the countdown to run out.
        idle(125000);
        assertFalse(((TimerView) again.findViewById(R.id.timer)).isRun());
    }

    @Test
    public void wechatWithoutClientShowsMessage() {
        Activity login = host.openLogin(main);
        click(login, R.id.wx);
        // The test device has no WeChat client, so a message is shown and the login screen stays
        // open.
        assertEquals("您还未安装微信客户端!", toast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wechatAccountUnboundGoesToBinderThenSignsIn() {
        Activity refused = wechat(""); // a code WeChat no longer takes
        // The entry activity finishes even when the code is refused.
        until(refused::isFinishing);
        assertEquals("授权失败", toast());
        Activity entry = wechat("alice");
        until(entry::isFinishing);
        // For an account with no bound mobile, the entry screen starts the binder with uid "wx_"
        // plus the code and oauth "weixin".
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(BinderController.class.getName(), intent.getComponent().getClassName());
        assertEquals("wx_alice", intent.getStringExtra("uid"));
        assertEquals("weixin", intent.getStringExtra("oauth"));
        Activity binder = host.open(intent);
        type(binder, R.id.mobile, "13700000001");
        click(binder, R.id.send);
        until(((TimerView) binder.findViewById(R.id.timer))::isRun);
        type(binder, R.id.code, Backend.sms("13700000001"));
        click(binder, R.id.bind);
        until(binder::isFinishing);
        assertTrue(((User) Session.get().get("user")).isIm());

        // With the user cleared, the same WeChat code now signs in directly as the bound mobile's
        // user, with no binder step.
        Session.get().put("user", null);
        Activity second = wechat("alice");
        until(() -> Session.get().get("user") != null);
        until(second::isFinishing);
        assertEquals("u13700000001", ((User) Session.get().get("user")).getUsername());
    }

    /**
     * What WeChat does after the user allows the sign-in: its auth response to WXEntryActivity.
     */
    private Activity wechat(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = app().getPackageName() + ".wxapi.WXEntryActivity";
        args.content = "";
        args.bundle = bundle;
        // host.next() then returns the WXEntryActivity that the send started.
        assertTrue(MMessageActV2.send(app(), args));
        return host.next();
    }
}
