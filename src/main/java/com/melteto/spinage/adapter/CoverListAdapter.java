/*
 * Backs a RecyclerView of groups. add appends a batch and clear empties the list, and both then
 * refresh the whole view. Each bound row shows the group's name and description and carries its
 * Conver as the view tag, so a click handler can read the group back.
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
 * Group rows, each tagged with its Conver.
 */
public class CoverListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Rows in display order. add only appends, so pages loaded one after another stack up until
     * clear resets the list.
     */
    private final List<Conver> list = new ArrayList<>();

    public CoverListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void add(List<Conver> items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_conver, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Conver conver = list.get(position);
        View view = holder.itemView;
        // GroupTest's tap reads this tag back as a Conver to find the row by group name.
        view.setTag(conver);
        ((TextView) view.findViewById(R.id.conver_name)).setText(conver.getName());
        ((TextView) view.findViewById(R.id.conver_desc)).setText(conver.getDesc());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
