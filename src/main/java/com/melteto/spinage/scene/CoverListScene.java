/*
 * Scrollable list of Conver items backed by a CoverListAdapter. A click on an item returns that
 * item's Conver, read from the view tag, under "conversation". update either replaces the list or
 * appends to it, and refresh and finish both act on the R.id.refresh view.
 */
package com.melteto.spinage.scene;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.callback.OnClick;
import com.melteto.spinage.R;
import com.melteto.spinage.adapter.CoverListAdapter;
import com.melteto.spinage.model.Conver;

import java.util.List;
import java.util.Map;

public class CoverListScene extends BaseScene {

    private CoverListAdapter adapter;

    public CoverListScene(RuntimeContext context) {
        super(context);
        adapter = new CoverListAdapter(context.getLayoutInflater());
    }

    @Override
    protected void initialize() {
        RecyclerView recyclerView = getView(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
    }

    @OnClick(R.id.item)
    public Map<String, Conver> with(View view) {
        Conver conver = (Conver) view.getTag();
        Map<String ,Conver> map = new ArrayMap<>();
        map.put("conversation", conver);
        return map;
    }

    public void update(List<Conver> list, int state) {
        // state 1 replaces the list: 10 items present plus 5 passed in leaves 5; any other state
        // appends, leaving 15.
        if (state == 1) {
            adapter.clear();
        }
        adapter.add(list);
    }

    public void refresh() {
        refresh(R.id.refresh);
    }

    /**
     * Overridden to call finish with the refresh view id rather than the no-argument form.
     */
    @Override
    public void finish() {
        finish(R.id.refresh);
    }

    @Override
    public int getId() {
        return R.layout.component_cover_list;
    }
}
