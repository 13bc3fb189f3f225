// Stand-in for the chat screens (jiguang.chat), another program's: see README.
package jiguang.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupMembersCallback;
import cn.jpush.im.android.api.model.UserInfo;

import com.melteto.spinage.controller.MemberController;
import com.melteto.spinage.controller.SenderController;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain chat screen of group "groupId": its title, and the app's two ways to message members:
 * MemberController (chosen members) and SenderController (every other member).
 */
public class ChatActivity extends Activity {
    private final ArrayList<String> others = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final long gid = getIntent().getLongExtra("groupId", 0);
        // The screen is only a title and two buttons: it lists no messages and has no input,
        // unlike the chat screen of jiguang.chat.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("conv_title") + " (" + getIntent().getStringExtra("conv_type") + ")");
        layout.addView(title);
        Button members = new Button(this);
        members.setText("选择成员发消息");
        members.setOnClickListener(v -> startActivity(new Intent(this, MemberController.class).putExtra("id", gid)));
        layout.addView(members);
        Button sender = new Button(this);
        sender.setText("发消息给全体成员");
        sender.setOnClickListener(v -> startActivity(new Intent(this, SenderController.class)
                .putExtra("id", gid).putExtra("select", others)));
        layout.addView(sender);
        setContentView(layout);
        JMessageClient.getGroupMembers(gid, new GetGroupMembersCallback() {
            @Override
            public void gotResult(int code, String desc, List<UserInfo> list) {
                UserInfo me = JMessageClient.getMyInfo();
                for (int i = 0; code == 0 && i < list.size(); i++) {
                    if (me == null || !me.getUserName().equals(list.get(i).getUserName())) {
                        others.add(list.get(i).getUserName());
                    }
                }
            }
        });
    }
}
