/*
 * A process-wide session, reached through get(), with two maps. The params map is observed: put
 * stores a value only when it differs from the current one and then notifies the bound observers.
 * The data map is a plain store used by push, take and pop, and it notifies no one. The session is
 * itself an Observer, and urgentNotify passes each call back to its own update methods.
 */
package com.melteto.mvc.content;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Session implements Observable, Observer {
    private static volatile Session session;

    private Map<String, Object> params;
    private Map<String, Object> data;
    private List<Observer> observers;
    private boolean atomic;

    Session() {
        params = new HashMap<>();
        data = new HashMap<>();
        observers = new LinkedList<>();
    }

    public static Session get() {
        if (session == null) {
            session = new Session();
        }
        return session;
    }

    public <T> T get(String name) {
        return (T) params.get(name);
    }

    public <T> T take(String name) {
        return (T) data.get(name);
    }

    public void put(String name, Object val) {
        // Comparison is against params only. A null stored under the name is replaced and notifies
        // again even when val is also null.
        Object o = get(name);
        if (o == null || !o.equals(val)) {
            params.put(name, val);
            if (val instanceof Observable) {
                Observable observable = (Observable) val;
                // An Observable value gets the session bound to it and is handed the session in
                // place of the usual broadcast to observers.
                observable.bind(this);
                observable.update(this, name, val);
            } else {
                update(name, val);
            }
        }
    }

    public void push(String name, Object val) {
        data.put(name, val);
    }

    public <T> T remove(String name) {
        Object val = params.remove(name);
        // Removing an Observable value also unbinds the session from it, which undoes the bind
        // done in put.
        if (val instanceof Observable) {
            ((Observable) val).unbind(this);
        }
        return (T) val;
    }

    public <T> T pop(String name) {
        return (T) data.remove(name);
    }

    @Override
    public synchronized void bind(Observer observer) {
        observers.add(observer);
    }

    @Override
    public synchronized void unbind(Observer observer) {
        observers.remove(observer);
    }

    @Override
    public void update(String name, Object val) {
        // Observers are copied under the lock and called after it is released. This lets a
        // callback bind or unbind without changing the list while it is being iterated.
        Observer[] os = null;
        synchronized (this) {
            if (!atomic) {
                atomic = true;
                os = observers.toArray(new Observer[observers.size()]);
                atomic = false;
            }
        }
        if (os != null) {
            // Observers are notified newest first, so the last one bound hears the change first.
            for (int i = os.length - 1; i >= 0; i--) {
                os[i].urgentNotify(name, val);
            }
        }
    }

    @Override
    public void update(Observer observer, String name, Object val) {
        // Notifies only the given observer, not the bound list.
        observer.urgentNotify(name, val);
    }

    @Override
    public synchronized void clear() {
        observers.clear();
    }

    @Override
    public void urgentNotify(String name, Object val) {
        update(name, val);
    }

    @Override
    public void urgentNotify(Observer observer, String name, Object val) {
        update(observer, name, val);
    }
}
