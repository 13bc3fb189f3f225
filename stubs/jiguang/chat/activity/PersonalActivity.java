// Stand-in for the chat screens (jiguang.chat), another program's: see README.
package jiguang.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.jpush.im.android.api.JMessageClient;

import com.melteto.mvc.content.Session;
import com.melteto.picuz.ImaryController;
import com.melteto.picuz.config.Config;
import com.melteto.picuz.config.Shape;

import java.io.File;

/**
 * The profile of "targetId", the signed-in user: a new nickname is reported as Session "name", a
 * new avatar (picked through ImaryController) as Session "aaa".
 */
public class PersonalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(this);
        name.setText(JMessageClient.getMyInfo().getNickname());
        layout.addView(name);
        Button save = new Button(this);
        save.setText("保存昵称");
        save.setOnClickListener(v -> Session.get().put("name", name.getText().toString()));
        layout.addView(save);
        Button avatar = new Button(this);
        avatar.setText("更换头像");
        avatar.setOnClickListener(v -> startActivityForResult(new Intent(this, ImaryController.class)
                .putExtra("picuz_config", new Config(true, Shape.CIRCLE, 200, 200, 1)), 1));
        layout.addView(avatar);
        setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Session.get().put("aaa", new File(data.getStringExtra("picuz_result")));
        }
    }
}
