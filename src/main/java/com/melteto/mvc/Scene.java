package com.melteto.mvc;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Builds one screen from the layout getId() names, for the Controller or Component that is its
 * context.
 */
public abstract class Scene {
    protected RuntimeContext context;
    View root;

    public Scene(RuntimeContext context) {
        this.context = context;
    }

    public abstract int getId();

    /**
     * Runs once the layout is shown and bound.
     */
    protected void initialize() {
    }

    /**
     * True keeps the screen on a back press.
     */
    public boolean onBackUp() {
        return false;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) root.findViewById(id);
    }

    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    public CharSequence getText(int id) {
        return ((TextView) getView(id)).getText();
    }

    public void setTag(int id, Object tag) {
        getView(id).setTag(tag);
    }

    public Object getTag(int id) {
        return getView(id).getTag();
    }

    public void setImage(int id, int drawable) {
        ((ImageView) getView(id)).setImageResource(drawable);
    }

    public int getColor(int id) {
        return context.getResource().getColor(id, null);
    }

    public String getString(int id) {
        return context.getResource().getString(id);
    }

    /**
     * anim is an animation resource played as the view appears, 0 for none.
     */
    public void show(int id, int anim) {
        visible(id, View.VISIBLE, anim);
    }

    public void hide(int id, int anim) {
        visible(id, View.GONE, anim);
    }

    private void visible(int id, int visibility, int anim) {
        View view = getView(id);
        if (anim != 0) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), anim));
        }
        view.setVisibility(visibility);
    }

    public void forward(Intent intent) {
        context.startActivity(intent);
    }

    /**
     * The result comes back to the owner's onResult.
     */
    public void forward(Intent intent, int code) {
        context.startActivityForResult(intent, code);
    }

    public void forward(Intent intent, int animIn, int animOut) {
        forward(intent);
        context.getActivity().overridePendingTransition(animIn, animOut);
    }

    public void finish() {
        context.getActivity().finish();
    }

    public void finish(int animIn, int animOut) {
        context.getActivity().finish();
        context.getActivity().overridePendingTransition(animIn, animOut);
    }

    /**
     * Starts the pull-refresh view id, which runs the owner's @OnRefresh method.
     */
    public void refresh(int id) {
        ((SwipeRefreshLayout) getView(id)).setRefreshing(true);
    }

    /**
     * Stops the pull-refresh view id.
     */
    public void finish(int id) {
        ((SwipeRefreshLayout) getView(id)).setRefreshing(false);
    }
}
