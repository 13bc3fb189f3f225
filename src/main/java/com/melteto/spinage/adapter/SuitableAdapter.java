/*
 * Lays out one optional header view followed by two match lists in a single RecyclerView: first
 * the chosen matches, then the paged ones. Each position is shifted past the header and then
 * mapped into top or bottom, and every update refreshes the whole view. The header is one inflated
 * view that is reused as its own holder, and getView reaches into it, so addHeaderView must run
 * before getView is called.
 */
package com.melteto.spinage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melteto.spinage.R;
import com.melteto.spinage.model.Match;

import java.util.ArrayList;
import java.util.List;

/**
 * A header, the chosen matches (top), then the paged matches (bottom).
 */
public class SuitableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final List<Match> top = new ArrayList<>();
    private final List<Match> bottom = new ArrayList<>();
    private View header;

    public SuitableAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void addHeaderView(int layout, RecyclerView list) {
        header = inflater.inflate(layout, list, false);
        notifyDataSetChanged();
    }

    /**
     * A view inside the header.
     */
    public View getView(int id) {
        return header.findViewById(id);
    }

    public void updateTop(List<Match> list) {
        top.clear();
        top.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Page 1 replaces the bottom list; a later page is added to its end.
     */
    public void updateBottom(List<Match> list, int page) {
        if (page == 1) {
            bottom.clear();
        }
        bottom.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        top.clear();
        bottom.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 goes only to position 0, and only when a header is set. Every other position is a
        // match row, and that includes all rows when there is no header.
        return header != null && position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new RecyclerView.ViewHolder(type == 0 ? header : inflater.inflate(R.layout.item_match, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            return;
        }
        // Example: with a header, 2 top and 3 bottom matches, position 4 gives index 3, which is
        // past top's size of 2, so bottom.get(1) is shown.
        int index = header == null ? position : position - 1;
        Match match = index < top.size() ? top.get(index) : bottom.get(index - top.size());
        ((TextView) holder.itemView.findViewById(R.id.match_title)).setText(match.getTitle());
        ((TextView) holder.itemView.findViewById(R.id.match_time)).setText(match.getTime());
    }

    @Override
    public int getItemCount() {
        return (header == null ? 0 : 1) + top.size() + bottom.size();
    }
}
