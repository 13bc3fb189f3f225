/*
 * Recipient picker. A list of members that can each be checked, plus one toggle that passes a
 * select-all or clear-all flag to the adapter. The toggle's state lives in its view tag. select()
 * resets that tag to false and the icon to qf_wx whenever a single member is changed by hand.
 * submit() returns either an error or the chosen recipients together with the id given at
 * construction.
 */
package com.melteto.spinage.scene;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.callback.OnClick;
import com.melteto.spinage.R;
import com.melteto.spinage.adapter.MemberAdapter;
import com.melteto.spinage.model.Member;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberScene extends BaseScene {
    private MemberAdapter adapter;
    /**
     * Id handed in by the creator; submit() returns it with the chosen recipients.
     */
    private long id;

    public MemberScene(RuntimeContext context, long id) {
        super(context);
        this.adapter = new MemberAdapter(context.getLayoutInflater());
        this.id = id;
    }

    @Override
    protected void initialize() {
        RecyclerView rv = getView(R.id.list);
        rv.setLayoutManager(new LinearLayoutManager(context.getApplicationContext()));
        rv.setAdapter(adapter);
    }

    @OnClick(R.id.submit)
    public Map<String, ?> submit() {
        Map<String, Object> data = new HashMap<>();
        ArrayList<String> selector = adapter.getSelector();
        if (selector.size() == 0) {
            data.put("msg", "请选择接收人!");
        } else {
            data.put("select", selector);
            data.put("id", id);
        }
        return data;
    }

    @OnClick(R.id.group_item_checked)
    public void select(View view) {
        // The clicked row's tag must be its Member; the Member's index tells the adapter which row
        // to redraw.
        Member item = (Member) view.getTag();
        item.setSelect(!item.isSelect());
        adapter.change(item.getIndex());
        setImage(R.id.toggle, R.drawable.qf_wx);
        setTag(R.id.toggle, false);
    }

    @OnClick(R.id.toggle)
    public void toggle(View view) {
        // A missing tag counts as true, so the first tap yields false: the adapter gets
        // toggle(false) and the icon becomes qf_wx. After select() has stored false, the next tap
        // yields true.
        Boolean tog = (Boolean) view.getTag();
        if (tog == null) tog = true;
        tog = !tog;
        view.setTag(tog);
        adapter.toggle(tog);
        setImage(R.id.toggle, tog ? R.drawable.qf_yx : R.drawable.qf_wx);
    }

    /**
     * Appends the members and redraws the whole list.
     */
    public void add(List<Member> list) {
        adapter.add(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getId() {
        return R.layout.controller_member;
    }
}
