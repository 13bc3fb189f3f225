/*
 * Binds annotated methods to views by reflection for one owner, a Controller or Component. The
 * owner's wrapped LayoutInflater passes each inflated view either to pending, while no scene is
 * set, or straight to clicks. attach then sets the scene, binds the pending views and the root,
 * and hooks the owner's @OnRefresh and @OnLoad methods to views found by resource name. A click
 * runs the scene's method and hands any non-null result to an owner method of the same name. Every
 * reflective call goes through call, which rethrows what the target threw.
 */
package com.melteto.mvc;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melteto.mvc.callback.OnClick;
import com.melteto.mvc.callback.OnLoad;
import com.melteto.mvc.callback.OnRefresh;
import com.melteto.mvc.callback.RecyclerEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Joins a scene's @OnClick methods to the views with their ids, and its owner's @OnRefresh and
 * @OnLoad methods to the views they name. Views inflated while no scene is bound yet (a curtain
 * made in a scene's constructor) wait for it.
 */
final class Binder {
    private final RuntimeContext owner;
    private final List<View> pending = new ArrayList<>();
    private Scene scene;

    Binder(RuntimeContext owner) {
        this.owner = owner;
    }

    /**
     * The returned inflater delegates to base; cloneInContext returns base's own clone, so
     * inflaters cloned from it do not bind anything.
     */
    LayoutInflater wrap(final LayoutInflater base) {
        return new LayoutInflater(base, base.getContext()) {
            @Override
            public LayoutInflater cloneInContext(Context context) {
                return base.cloneInContext(context);
            }

            @Override
            public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
                View view = base.inflate(resource, root, attachToRoot);
                // With no scene yet, as while a scene's constructor runs, the view waits in
                // pending until attach; when attachToRoot is true the returned view is root, so
                // the whole root is walked.
                if (scene == null) {
                    pending.add(view);
                } else {
                    clicks(scene, view);
                }
                return view;
            }
        };
    }

    /**
     * Binds the scene whose layout is root; null unbinds, so that views inflated next wait for
     * the scene that follows.
     */
    void attach(Scene scene, View root) {
        this.scene = scene;
        if (scene == null) {
            return;
        }
        scene.root = root;
        // Queued views are bound to this scene and the queue is then emptied, so a later attach
        // does not bind them again.
        for (View view : pending) {
            clicks(scene, view);
        }
        pending.clear();
        clicks(scene, root);
        // getMethods lists only public methods, inherited ones included, so annotated owner
        // methods must be public.
        for (final Method method : owner.getClass().getMethods()) {
            OnRefresh refresh = method.getAnnotation(OnRefresh.class);
            // The named view must be a SwipeRefreshLayout or the cast throws ClassCastException;
            // if no view is found, the method stays unhooked.
            SwipeRefreshLayout layout = refresh == null ? null : (SwipeRefreshLayout) find(root, refresh.value());
            if (layout != null) {
                layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        call(owner, method);
                    }
                });
            }
            OnLoad load = method.getAnnotation(OnLoad.class);
            RecyclerView list = load == null ? null : (RecyclerView) find(root, load.value());
            if (list != null) {
                list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    private RecyclerEvent event;

                    @Override
                    public void onScrolled(RecyclerView view, int dx, int dy) {
                        // Fires only on a downward scroll that reaches the bottom, and only when
                        // no earlier event is open: after one call, further scrolls do nothing
                        // until the owner calls finish() on that event.
                        if (dy > 0 && !view.canScrollVertically(1) && (event == null || event.isFinished())) {
                            event = new RecyclerEvent();
                            call(owner, method, event);
                        }
                    }
                });
            }
        }
    }

    private View find(View root, String name) {
        Context context = root.getContext();
        return root.findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));
    }

    private void clicks(final Scene scene, View view) {
        // Views without an id are skipped, but their children are still visited; only the first
        // matching @OnClick method in getMethods order is bound.
        if (view.getId() != View.NO_ID) {
            for (final Method method : scene.getClass().getMethods()) {
                OnClick click = method.getAnnotation(OnClick.class);
                if (click != null && click.value() == view.getId()) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            click(scene, method, v);
                        }
                    });
                    break;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clicks(scene, group.getChildAt(i));
            }
        }
    }

    private void click(Scene scene, Method method, View view) {
        // A method with no parameters is called bare; any other is given the clicked view.
        Object result = method.getParameterTypes().length == 0 ? call(scene, method) : call(scene, method, view);
        if (result == null) {
            return;
        }
        // The result goes to the first public owner method with the same name and one parameter
        // whose type accepts it; if none matches, the result is dropped.
        for (Method handler : owner.getClass().getMethods()) {
            Class<?>[] types = handler.getParameterTypes();
            if (handler.getName().equals(method.getName()) && types.length == 1 && types[0].isInstance(result)) {
                call(owner, handler, result);
                return;
            }
        }
    }

    private static Object call(Object target, Method method, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
