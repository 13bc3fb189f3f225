/*
 * Robolectric tests of the group tab, driven through the Host rule. Every test launches the app to
 * its main screen and waits for the group tab's first page to fill. The tests cover paging and a
 * failed refresh while signed out, and creating a group with a category, join check and avatar.
 * They also cover joining an open group straight into chat, and asking to join a checked group,
 * then opening it once accepted.
 */
package com.melteto.spinage;

import static com.melteto.spinage.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.melteto.httputils.HttpUtils;
import com.melteto.mvc.content.Session;
import com.melteto.spinage.controller.RequestController;
import com.melteto.spinage.model.Conver;

import jiguang.chat.activity.ChatActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Im;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    @Rule
    public final Host host = new Host();
    private Activity main;

    @Before
    public void setUp() {
        main = host.launch();
    }

    /**
     * Selects tab 1 and polls until the page under the main_4 component has rows, because the list
     * arrives from another thread. The list is looked up again after the wait.
     */
    private RecyclerView groups(String page) {
        tab(main, 1);
        until(() -> list(main, "main_4", page).getAdapter().getItemCount() > 0);
        return list(main, "main_4", page);
    }

    /**
     * Only rows currently attached are searched, matched by the Conver in each row's tag. A group
     * scrolled off screen ends in an AssertionError.
     */
    private void tap(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((Conver) list.getChildAt(i).getTag()).getName().equals(name)) {
                list.getChildAt(i).performClick();
                idle(0);
                return;
            }
        }
        throw new AssertionError(name + " not shown");
    }

    @Test
    public void groupListPagesOnScrollAndNeedsSignIn() {
        RecyclerView list = groups("c_0");
        assertEquals(10, list.getAdapter().getItemCount());
        tap(list, "篮球1队");
        assertEquals("您还未登录!", toast());
        // outage leaves one page request failed and the list a little above its end. The scroll
        // below then loads the next page and takes the count from 10 to 12.
        outage(list);
        list.scrollBy(0, 10000);
        until(() -> list.getAdapter().getItemCount() == 12);
        click(main, R.id.cover_build);
        assertEquals("您还未登录!", toast());
        // a Wi-Fi sign-in page answers in the server's place
        System.setProperty(HttpUtils.BASE, System.getProperty(HttpUtils.BASE) + "/score.html?");
        ((android.support.v4.widget.SwipeRefreshLayout) list.getParent()).setRefreshing(true);
        // The refresh is answered by an HTML page rather than the server, and the test waits for
        // the group-load failure toast.
        until(() -> "群组加载失败!".equals(toast()));
    }

    @Test
    public void createdGroupAppearsInItsCategory() throws Exception {
        host.signIn(main, "13812345678");
        groups("c_0");
        click(main, R.id.cover_build);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        Activity builder = host.open(intent);
        type(builder, R.id.name, "足球新队");
        type(builder, R.id.desc, "周末踢球");
        click(builder, R.id.submit);
        // Submit is refused until a category is picked and again until an avatar is set, and each
        // refusal shows its own toast.
        assertEquals("请选择分类标签", toast());
        ((android.view.ViewGroup) builder.findViewById(R.id.type).getParent()).getChildAt(1).performClick();
        click(builder, R.id.submit);
        assertEquals("请选择头像!", toast());
        click(builder, R.id.secure);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.view.ViewGroup) dialog.findViewById(R.id.cancle).getParent()).getChildAt(1).performClick();
        // Choosing the second option in the secure dialog stores check as the secureType tag and
        // closes the dialog.
        assertEquals("check", builder.findViewById(R.id.secureType).getTag());
        assertFalse(dialog.isShowing());
        // the avatar from the image picker
        click(builder, R.id.upload);
        Intent pick = shadowOf(app()).getNextStartedActivity();
        Activity picker = host.open(pick);
        java.io.File png = new java.io.File(app().getCacheDir(), "face.png");
        android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(png));
        // The picker starts one more activity. The test answers it with the Uri of a 40x40 PNG and
        // expects the picker to finish with its own result.
        shadowOf(picker).receiveResult(shadowOf(app()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(png)));
        assertTrue(picker.isFinishing());
        shadowOf(builder).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        click(builder, R.id.submit);
        until(builder::isFinishing);
        assertEquals("创建成功!", toast());
        // The builder's result goes back to the main screen, and the test then waits for category
        // page c_1 to show two groups.
        shadowOf(main).receiveResult(intent, shadowOf(builder).getResultCode(), shadowOf(builder).getResultIntent());
        until(() -> list(main, "main_4", "c_1").getAdapter().getItemCount() == 2);
        assertEquals("足球新队", Im.group(1016).getGroupName());
        assertEquals("u13812345678", Im.members(1016).get(0).getUserName());
    }

    @Test
    public void openGroupJoinsAndOpensChat() {
        host.signIn(main, "13812345678");
        tap(groups("c_0"), "篮球1队");
        until(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // A permission request from the main screen's fragment comes before the chat starts, and
        // allow answers it before the chat intent is read.
        allow(main);
        Intent chat = shadowOf(app()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(1000L, chat.getLongExtra("groupId", 0));
        assertEquals("篮球群", chat.getStringExtra("conv_type"));
        assertTrue(Im.groups("u13812345678").contains(1000L));
    }

    @Test
    public void checkedGroupAsksToJoinThenOpensOnceAccepted() {
        host.signIn(main, "13812345678");
        RecyclerView list = groups("c_0");
        tap(list, "篮球2队");
        until(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // A checked group opens the request screen instead of the chat.
        Activity request = host.next();
        assertTrue(request instanceof RequestController);
        type(request, R.id.msg, "我想打球");
        click(request, R.id.submit);
        until(request::isFinishing);
        assertEquals("申请已经发送!", toast());
        // the owner's side accepts
        assertEquals(0, Im.approve("coach", 1001, "u13812345678", true, null));
        until(() -> "您已成功加入篮球2队".equals(toast()));
        tap(list, "篮球2队");
        until(() -> shadowOf(app()).peekNextStartedActivity() != null);
        allow(main);
        assertEquals(ChatActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
