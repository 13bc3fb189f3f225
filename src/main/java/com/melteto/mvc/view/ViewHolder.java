/*
 * Ties a helper to one view through the view's tag, so it can be fetched back with getTag. The
 * setters search that view by id on every call, and messages holds values keyed by string.
 */
package com.melteto.mvc.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets the views inside one view, and keeps messages with it; the view is tagged with it.
 */
public class ViewHolder {
    private final View view;
    private final Map<String, Object> messages = new HashMap<>();

    public ViewHolder(View view) {
        this.view = view;
        view.setTag(this);
    }

    public void setText(int id, CharSequence text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    public void setTextColor(int id, int color) {
        ((TextView) view.findViewById(id)).setTextColor(color);
    }

    public void setImage(int id, int drawable) {
        ((ImageView) view.findViewById(id)).setImageResource(drawable);
    }

    public Object message(String key) {
        // Null for a key never set.
        return messages.get(key);
    }

    public void message(String key, Object value) {
        messages.put(key, value);
    }
}
