/*
 * Tabbed screen whose ViewPager pages come from a CoverAdapter and are linked to the TabLayout.
 * The build button opens the group builder only for a logged-in user. refresh passes a type string
 * on to the adapter.
 */
package com.melteto.spinage.scene;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.Scene;
import com.melteto.mvc.callback.OnClick;
import com.melteto.mvc.content.Session;
import com.melteto.spinage.R;
import com.melteto.spinage.adapter.CoverAdapter;
import com.melteto.spinage.controller.BuilderController;
import com.melteto.spinage.model.User;

import java.util.HashMap;
import java.util.Map;

public class CoverScene extends Scene {

    private CoverAdapter adapter;

    public CoverScene(RuntimeContext context) {
        super(context);
        adapter = new CoverAdapter(context.getComponentManager());
    }

    @Override
    protected void initialize() {
        TabLayout tabLayout = getView(R.id.tab);
        ViewPager viewPager = getView(R.id.pager);

        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @OnClick(R.id.cover_build)
    public Map<String, String> build() {
        User user = Session.get().get("user");
        Map<String, String> data = null;
        // With no user in the Session an empty non-null map is returned; with a user the builder
        // opens and null is returned.
        if (user == null) {
            data = new HashMap<>();
        } else {
            Intent intent = new Intent(context.getApplicationContext(), BuilderController.class);
            forward(intent, 1);
        }
        return data;
    }

    public void refresh(String type) {
        adapter.refresh(type);
    }

    @Override
    public int getId() {
        return R.layout.scene_cover;
    }
}
