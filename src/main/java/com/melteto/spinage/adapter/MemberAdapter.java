/*
 * Holds the members a message can be sent to and tracks which of them are selected. add gives each
 * member its position before appending it, so a member read back from a row tag can be redrawn
 * with change(index). toggle sets every flag at once, and getSelector collects the usernames that
 * are still selected for sending.
 */
package com.melteto.spinage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melteto.spinage.R;
import com.melteto.spinage.model.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * Group members to choose receivers from; each row is tagged with its Member.
 */
public class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final List<Member> list = new ArrayList<>();

    public MemberAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * Unlike toggle, add calls no notify method, so the caller must refresh the list after adding.
     */
    public void add(List<Member> members) {
        for (Member member : members) {
            // The index equals the position the member is about to take: with 3 rows already
            // present, the next member gets 3, which is the adapter position that change expects.
            member.setIndex(list.size());
            list.add(member);
        }
    }

    public void change(int index) {
        notifyItemChanged(index);
    }

    /**
     * Selects every member, or none.
     */
    public void toggle(boolean all) {
        for (Member member : list) {
            member.setSelect(all);
        }
        notifyDataSetChanged();
    }

    /**
     * The usernames of the selected members.
     */
    public ArrayList<String> getSelector() {
        ArrayList<String> selector = new ArrayList<>();
        for (Member member : list) {
            if (member.isSelect()) {
                selector.add(member.getUsername());
            }
        }
        return selector;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_member, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Member member = list.get(position);
        View view = holder.itemView;
        view.setTag(member);
        ((ImageView) view.findViewById(R.id.member_checked)).setImageResource(member.isSelect() ? R.drawable.qf_yx : R.drawable.qf_wx);
        ((TextView) view.findViewById(R.id.member_name)).setText(member.getNickname());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
