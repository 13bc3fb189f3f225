package com.melteto.mvc.widget;

import android.view.View;
import android.view.Window;

import com.melteto.mvc.RuntimeContext;

import java.util.HashMap;
import java.util.Map;

/**
 * A dialog showing one layout, inflated through the context so that its clicks reach the scene.
 * Messages are values kept with it.
 */
public class Dialog {
    private final android.app.Dialog dialog;
    private final View view;
    private final Map<String, Object> messages = new HashMap<>();

    private Dialog(android.app.Dialog dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    public static Dialog create(int layout, RuntimeContext context) {
        android.app.Dialog dialog = new android.app.Dialog(context.getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = context.getLayoutInflater().inflate(layout, null);
        dialog.setContentView(view);
        return new Dialog(dialog, view);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * False: only the dialog's own buttons close it.
     */
    public void setOutside(boolean outside) {
        dialog.setCancelable(outside);
    }

    public void addMessage(String key, Object value) {
        messages.put(key, value);
    }

    public Object getMessage(String key) {
        return messages.get(key);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) view.findViewById(id);
    }
}
