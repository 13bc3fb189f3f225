/*
 * Profile tab for a signed-in user, built on PersonScene. It shows the avatar and nickname from
 * the given User and a conversation list split into top and bottom groups. It has buttons to open
 * a conversation, edit the profile through the messaging client's personal screen, and go to
 * settings. List updates and clear() are passed straight to UserAdapter.
 */
package com.melteto.spinage.scene;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.im.android.api.JMessageClient;

import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.callback.OnClick;
import com.melteto.mvc.utils.DimenUtils;
import com.melteto.mvc.utils.StringUtils;
import com.melteto.spinage.R;
import com.melteto.spinage.adapter.UserAdapter;
import com.melteto.spinage.controller.SettingController;
import com.melteto.spinage.model.Conver;
import com.melteto.spinage.model.User;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

import jiguang.chat.activity.PersonalActivity;

public class UserScene extends PersonScene {
    private User user;
    private UserAdapter adapter;

    public UserScene(RuntimeContext context, User user) {
        super(context);
        this.user = user;
        this.adapter = new UserAdapter(context.getLayoutInflater());
    }

    @Override
    protected void initialize() {
        // Top padding equal to the status bar height keeps the content below the status bar.
        getView(R.id.content).setPadding(0, DimenUtils.getStatusBarHeight(context.getApplicationContext()), 0, 0);
        RecyclerView rv = getView(R.id.list);
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        rv.setAdapter(adapter);

        String head = user.getHead_pic();
        // An empty avatar path leaves the header image unchanged.
        if (! StringUtils.isEmpty(head)) {
            // relative paths are resolved against the image host
            if (! head.startsWith("http")) {
                head = "http://images.example/" + head;
            }
            Picasso.get().load(head).into((ImageView) getView(R.id.header));
        }
        setText(R.id.name, user.getNickname());
    }

    @OnClick(R.id.with)
    public Map<String, Conver> with(View v) {
        Conver conver = (Conver) v.getTag();
        Map<String, Conver> data = new ArrayMap<>();
        data.put("conversation", conver);
        return data;
    }

    @OnClick(R.id.edit)
    public void edit() {
        Intent intent = new Intent();
        // The current messaging user's name is passed as targetId so the personal screen opens on
        // the user's own profile.
        intent.putExtra("targetId", JMessageClient.getMyInfo().getUserName());
        intent.setClass(context.getApplicationContext(), PersonalActivity.class);
        forward(intent);
    }

    @OnClick(R.id.set)
    public void set() {
        forward(new Intent(context.getApplicationContext(), SettingController.class));
    }

    @Override
    public void updateTop(List<Conver> list) {
        adapter.updateTop(list);
    }

    @Override
    public void updateBottom(List<Conver> list){
        adapter.updateBottom(list);
    }

    @Override
    public void clear() {
        adapter.clear();
    }

    @Override
    public int getId() {
        return R.layout.component_user;
    }
}
