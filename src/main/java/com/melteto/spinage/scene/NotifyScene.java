/*
 * Notification settings screen with two switches, sound and vibration. Each switch's on/off value
 * is kept as a Boolean tag on its clickable view. Its on/off image sits on a separate view.
 * initialize seeds both tags from the constructor values, and each click flips one tag and returns
 * the new value under "tag".
 */
package com.melteto.spinage.scene;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.callback.OnClick;
import com.melteto.spinage.R;

import java.util.Map;

public class NotifyScene extends BaseScene {
    private boolean sound;
    private boolean vibrate;

    public NotifyScene(RuntimeContext context, boolean sound, boolean vibrate) {
        super(context);
        this.sound = sound;
        this.vibrate = vibrate;
    }

    @Override
    protected void initialize() {
        // The click handlers unbox these tags, so they must be set before any click; a null tag
        // would throw NullPointerException.
        setTag(R.id.v1, sound);
        setTag(R.id.d1, vibrate);
        setImage(R.id.v, sound ? R.drawable.on : R.drawable.off);
        setImage(R.id.d, vibrate ? R.drawable.on : R.drawable.off);
    }

    @OnClick(R.id.v1)
    public Map<String, Boolean> sound(View view) {
        boolean sound = ! ((Boolean) view.getTag());
        Map<String, Boolean> data = new ArrayMap<>();
        view.setTag(sound);
        setImage(R.id.v, sound ? R.drawable.on : R.drawable.off);
        data.put("tag", sound);
        return data;
    }

    @OnClick(R.id.d1)
    public Map<String, Boolean> vibrate(View view) {
        // Same flip as sound(), for vibrate.
        boolean vibrate = ! ((Boolean) view.getTag());
        Map<String, Boolean> data = new ArrayMap<>();
        view.setTag(vibrate);
        setImage(R.id.d, vibrate ? R.drawable.on : R.drawable.off);
        data.put("tag", vibrate);
        return data;
    }

    @Override
    public int getId() {
        return R.layout.controller_notify;
    }
}
