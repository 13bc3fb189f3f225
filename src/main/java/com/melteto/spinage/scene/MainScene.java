/*
 * Main screen with a bottom tab bar that shows one content component per selected tab. initialize
 * builds three tabs from the keys "main_3" to "main_5". Icons and labels are found by resource
 * name, and each tab's ViewHolder keeps both icon ids and its key. Selecting a tab recolors it and
 * asks the ComponentManager to show the component under that key; unselecting hides it. The
 * manager receives this scene as its factory, so createFragment decides which component class each
 * key produces.
 */
package com.melteto.spinage.scene;

import android.app.Fragment;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.melteto.mvc.ComponentManager;
import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.Scene;
import com.melteto.mvc.view.ViewHolder;
import com.melteto.spinage.R;
import com.melteto.spinage.component.BaseComponent;
import com.melteto.spinage.component.CoverConpoment;
import com.melteto.spinage.component.NewsComponent;
import com.melteto.spinage.component.PersonComponent;
import com.melteto.spinage.component.ScoreComponent;
import com.melteto.spinage.component.SuitableComponent;

public class MainScene extends Scene implements ComponentManager.Factory, TabLayout.OnTabSelectedListener {
    private ComponentManager manager;

    public MainScene(RuntimeContext context) {
        super(context);
        // Passing this registers the scene as the factory the manager uses to build components for
        // R.id.main_content.
        this.manager = context.getComponentManager(R.id.main_content, this);
    }

    @Override
    protected void initialize() {
        TabLayout tabLayout = getView(R.id.main_tab);
        // Keys double as resource names: for "main_3" the label is the string "main_3", the idle
        // icon is "ic_main_3" and the active icon is "ic_main_3_1".
        String key = "main_";
        String[] items = new String[] {key + 3, key + 4, key + 5};
        for (int i = 0, len = items.length; i < len; i++) {
            View item = context.getLayoutInflater().inflate(R.layout.item_tab, tabLayout, false);
            ViewHolder holder = new ViewHolder(item);
            String name = items[i];
            int active = context.getResource("ic_" + name + "_1", "drawable");
            int unactive = context.getResource("ic_" + name, "drawable");
            holder.setText(R.id.item_tab_name, getString(context.getResource(items[i], "string")));
            holder.setImage(R.id.item_tab_img, unactive);
            holder.setTextColor(R.id.item_tab_name, Color.BLACK);
            // The icon ids and the key are stored on the holder so the tab listeners can restore
            // either icon and find the component without repeating the name lookups.
            holder.message("active", active);
            holder.message("unactive", unactive);
            holder.message("name", name);
            // Added unselected so that no selection event fires before the listener is attached.
            tabLayout.addTab(tabLayout.newTab().setCustomView(item), false);
        }
        // The listener goes on before the first tab is selected; otherwise the initial
        // onTabSelected would be missed and no component would be shown at start.
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.getTabAt(0).select();
    }

    @Override
    public Fragment createFragment(String id) {
        BaseComponent fragment = null;
        switch (id) {
            case "main_1":
                fragment = new SuitableComponent();
                break;
            case "main_2":
                fragment = new ScoreComponent();
                break;
            case "main_3":
                fragment = new NewsComponent();
                break;
            case "main_4":
                fragment = new CoverConpoment();
                break;
            case "main_5":
                fragment = new PersonComponent();
                break;
        }
        return fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Expects the custom view's tag to be the ViewHolder built in initialize; its messages
        // provide the active icon and the key.
        ViewHolder holder = (ViewHolder) tab.getCustomView().getTag();
        holder.setTextColor(R.id.item_tab_name, getColor(R.color.main));
        holder.setImage(R.id.item_tab_img, (Integer) holder.message("active"));
        String name = (String) holder.message("name");
        manager.show(name);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        ViewHolder holder = (ViewHolder) tab.getCustomView().getTag();
        holder.setTextColor(R.id.item_tab_name, Color.BLACK);
        holder.setImage(R.id.item_tab_img, (Integer) holder.message("unactive"));
        String name = (String) holder.message("name");
        manager.hide(name);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public int getId() {
        return R.layout.controller_main;
    }
}
