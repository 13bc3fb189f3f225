/*
 * Feeds a pager with one ConverListComponent per title, using the FragmentManager and Context of a
 * ComponentManager. Pages are added or re-attached in instantiateItem and detached in destroyItem,
 * all in one transaction begun on demand and committed in finishUpdate. refresh walks the titles
 * and asks each matching fragment that is found and has a view to reload.
 */
package com.melteto.spinage.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.melteto.mvc.ComponentManager;
import com.melteto.spinage.R;
import com.melteto.spinage.component.ConverListComponent;

/**
 * One page of groups per category of R.array.cover; a page is kept under its component's name.
 */
public class CoverAdapter extends PagerAdapter {
    private final FragmentManager manager;
    private final String[] titles;
    /**
     * Shared by instantiateItem and destroyItem between finishUpdate calls; null when nothing is
     * pending.
     */
    private FragmentTransaction transaction;

    public CoverAdapter(ComponentManager manager) {
        this.manager = manager.getManager();
        this.titles = manager.getContext().getResources().getStringArray(R.array.cover);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = manager.beginTransaction();
        }
        Fragment fragment = find(position);
        if (fragment == null) {
            fragment = ConverListComponent.newInstance(position, titles[position]);
            transaction.add(container.getId(), fragment, fragment.toString());
        } else {
            // A fragment found again is re-attached rather than recreated, keeping its instance;
            // destroyItem only detaches it.
            transaction.attach(fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = manager.beginTransaction();
        }
        transaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // commitAllowingStateLoss lets the commit go through even after the state has been
            // saved.
            transaction.commitAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches when the view is the fragment's own view.
        return ((Fragment) object).getView() == view;
    }

    /**
     * Refreshes the shown page of the category whose name starts with type.
     */
    public void refresh(String type) {
        for (int i = 0; i < titles.length; i++) {
            Fragment fragment = find(i);
            // Pages never created, or with no view yet, are skipped; for example, type "A"
            // refreshes each shown page whose title starts with A.
            if (titles[i].startsWith(type) && fragment != null && fragment.getView() != null) {
                ((ConverListComponent) fragment).refresh();
            }
        }
    }

    private Fragment find(int position) {
        return manager.findFragmentByTag("c_" + position);
    }
}
