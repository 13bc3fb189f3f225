/*
 * Robolectric tests of the app's IM-driven screens; each test launches the app through the Host
 * rule and signs in with a mobile number. Join requests and friend invitations open the apply
 * screen, where submit accepts and cancle refuses. Refusals, acceptances and admin messages show
 * up as toasts or as refreshes of the person tab's group list. From a group's chat screen, the
 * user can send a message to chosen members or to all the other members.
 */
package com.melteto.spinage;

import static com.melteto.spinage.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.ContactNotifyEvent;
import cn.jpush.im.android.api.event.GroupApprovalRefuseEvent;
import cn.jpush.im.android.api.event.MessageEvent;

import com.melteto.spinage.controller.ApplyController;
import com.melteto.spinage.controller.MemberController;
import com.melteto.spinage.controller.SenderController;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Im;

@RunWith(RobolectricTestRunner.class)
public class ImTest {
    @Rule
    public final Host host = new Host();
    private Activity main;

    @Before
    public void setUp() {
        main = host.launch();
    }

    /**
     * Requests arrive on another thread, so this waits for the app to start an activity by itself,
     * opens it and requires it to be the apply screen.
     */
    private Activity apply() {
        until(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Activity apply = host.next();
        assertTrue(apply instanceof ApplyController);
        return apply;
    }

    @Test
    public void joinRequestsToMyGroupAreAcceptedOrRefused() {
        host.signIn(main, "13900000001");
        Im.applyJoinGroup("bob", 1012, "想踢球");
        Activity apply = apply();
        // The apply screen shows the applicant and the group name, and below them the given reason
        // after a fixed prefix.
        assertEquals("bob申请加入足球联盟", ((TextView) apply.findViewById(R.id.user)).getText().toString());
        assertEquals("验证信息 : 想踢球", ((TextView) apply.findViewById(R.id.msg)).getText().toString());
        click(apply, R.id.submit);
        until(apply::isFinishing);
        assertTrue(Im.groups("bob").contains(1012L));
        MessageEvent added = (MessageEvent) Im.take("bob").get(0);
        assertEquals(EventNotificationContent.EventNotificationType.group_member_added,
                ((EventNotificationContent) added.getMessage().getContent()).getEventNotificationType());

        Im.applyJoinGroup("bob", 1013, ""); // no reason given
        Activity refuse = apply();
        // Pressing cancle refuses the request, the opposite of submit.
        click(refuse, R.id.cancle);
        until(refuse::isFinishing);
        assertFalse(Im.groups("bob").contains(1013L));
        assertEquals(1013, ((GroupApprovalRefuseEvent) Im.take("bob").get(0)).getGid());
    }

    @Test
    public void friendInvitationsAreAnsweredBothWays() {
        host.signIn(main, "13812345678");
        Im.invite("bob", "u13812345678", "一起打球");
        Activity apply = apply();
        // A friend invitation uses the same apply screen, with its own heading in the text view.
        assertEquals("好友申请", ((TextView) apply.findViewById(R.id.text)).getText().toString());
        click(apply, R.id.submit);
        until(apply::isFinishing);
        Im.invite("coach", "u13812345678", "来训练");
        Activity decline = apply();
        click(decline, R.id.cancle);
        until(decline::isFinishing);
        assertEquals(ContactNotifyEvent.Type.invite_accepted, ((ContactNotifyEvent) Im.take("bob").get(0)).getType());
        assertEquals(ContactNotifyEvent.Type.invite_declined, ((ContactNotifyEvent) Im.take("coach").get(0)).getType());
        // an invitation of mine, answered by bob
        Im.invite("u13812345678", "bob", "hi");
        // When bob accepts an invitation sent by this user, the app reports it only with a toast,
        // so the test waits for that text.
        Im.answer("bob", "u13812345678", true, null);
        until(() -> "对方接收了你的好友邀请".equals(toast()));
    }

    @Test
    public void refusedRequestAndAdminNoticeReachTheUser() {
        host.signIn(main, "13812345678");
        tab(main, 2);
        until(() -> list(main, "main_5", null) != null);
        RecyclerView mine = list(main, "main_5", null);
        android.support.v4.widget.SwipeRefreshLayout refresh = main.getFragmentManager().findFragmentByTag("main_5")
                .getView().findViewById(R.id.refresh);
        until(() -> !refresh.isRefreshing()); // the sign-in's own refresh is done
        assertEquals(0, mine.getAdapter().getItemCount());
        Im.applyJoinGroup("u13812345678", 1003, "想打球");
        Im.approve("coach", 1003, "u13812345678", false, "满员");
        // Each join reply is checked only by its toast. The list is awaited to grow only after the
        // admin message that follows.
        until(() -> "您被拒绝加入篮球4队".equals(toast()));
        Im.applyJoinGroup("u13812345678", 1001, "想打球");
        Im.approve("coach", 1001, "u13812345678", true, null);
        until(() -> "您已成功加入篮球2队".equals(toast()));
        Im.send("admin", "u13812345678", 0, "群组有更新");
        // Waits for both the new row and the end of the refresh, so the next count check starts
        // from a settled list. The second join then takes the count to 2.
        until(() -> mine.getAdapter().getItemCount() == 1 && !refresh.isRefreshing());
        Im.applyJoinGroup("u13812345678", 1005, "想打球");
        Im.approve("coach", 1005, "u13812345678", true, null);
        Im.send("admin", "u13812345678", 0, "群组有更新");
        until(() -> mine.getAdapter().getItemCount() == 2);
    }

    /**
     * From the person tab's group, its chat screen.
     */
    private Activity chat() {
        // Signs in, opens the first group row on the person tab, grants the fragment's permission
        // request and opens the chat screen the app starts next.
        host.signIn(main, "13900000001");
        tab(main, 2);
        until(() -> list(main, "main_5", null).getChildCount() > 0);
        list(main, "main_5", null).getChildAt(0).performClick();
        idle(0);
        allow(main);
        return host.next();
    }

    /**
     * Returns the drawable resource id the ImageView was set from, so the selection icons can be
     * compared with R.drawable values.
     */
    private static int shown(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void messageToChosenMembers() {
        press(chat(), "选择成员发消息");
        Activity members = host.next();
        assertTrue(members instanceof MemberController);
        RecyclerView list = members.findViewById(R.id.list);
        until(() -> list.getChildCount() == 2);
        // The member screen opens with the toggle and the rows shown as selected, in line with
        // Member's default.
        assertEquals(R.drawable.qf_yx, shown(members.findViewById(R.id.toggle)));
        assertEquals(R.drawable.qf_yx, shown(list.getChildAt(1).findViewById(R.id.member_checked)));
        // Toggling off clears every selection, so submit is refused with a toast. Toggling back
        // selects everyone and sets the toggle's tag to true.
        click(members, R.id.toggle);
        click(members, R.id.submit);
        assertEquals("请选择接收人!", toast());
        click(members, R.id.toggle);
        assertEquals(true, members.findViewById(R.id.toggle).getTag());
        // Deselecting one row turns the toggle's tag to false, because not every member is
        // selected any more.
        list.getChildAt(0).performClick();
        assertEquals(false, members.findViewById(R.id.toggle).getTag());
        click(members, R.id.submit);
        until(members::isFinishing);
        assertEquals("发送成功!", toast());
        // The assertions expect bob as the only receiver and coach as the sender.
        assertEquals("coach", ((MessageEvent) Im.take("bob").get(0)).getMessage().getFromUser().getUserName());
        assertTrue(Im.take("coach").isEmpty());
    }

    @Test
    public void messageToTheOtherMembers() {
        press(chat(), "发消息给全体成员");
        Activity sender = host.next();
        assertTrue(sender instanceof SenderController);
        // An empty message is refused before anything is sent.
        click(sender, R.id.submit);
        assertEquals("请填写发送内容", toast());
        type(sender, R.id.msg, "周六训练");
        click(sender, R.id.submit);
        until(sender::isFinishing);
        List<Object> events = Im.take("bob");
        // Exactly one event reaches bob, and it carries the typed text.
        assertEquals(1, events.size());
        assertEquals("周六训练", ((TextContent) ((MessageEvent) events.get(0)).getMessage().getContent()).getText());
    }
}
