/*
 * Shows the groups the user created followed by the groups the user joined, as one list. Each row
 * is labelled with the part it came from and tagged with its Conver. updateTop and updateBottom
 * each replace their whole part and refresh, and clear empties both parts.
 */
package com.melteto.spinage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melteto.spinage.R;
import com.melteto.spinage.model.Conver;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups I created, then the groups I joined; each row is tagged with its Conver.
 */
public class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final List<Conver> top = new ArrayList<>();
    private final List<Conver> bottom = new ArrayList<>();

    public UserAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void updateTop(List<Conver> list) {
        top.clear();
        top.addAll(list);
        notifyDataSetChanged();
    }

    public void updateBottom(List<Conver> list) {
        bottom.clear();
        bottom.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        top.clear();
        bottom.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_with, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions below top's size are created groups. For example, with 2 created and 3 joined
        // groups, position 3 maps to bottom.get(1) and gets the joined label.
        boolean mine = position < top.size();
        Conver conver = mine ? top.get(position) : bottom.get(position - top.size());
        View view = holder.itemView;
        // Click handlers read the group back from this tag.
        view.setTag(conver);
        ((TextView) view.findViewById(R.id.with_type)).setText(mine ? "我创建的" : "我加入的");
        ((TextView) view.findViewById(R.id.with_name)).setText(conver.getName());
    }

    @Override
    public int getItemCount() {
        return top.size() + bottom.size();
    }
}
