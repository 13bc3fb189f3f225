/*
 * Implements every Observable method as a no-op. An instance therefore keeps no observers, and
 * binding it or updating it has no effect.
 */
package com.melteto.mvc.content;

public class Observabled implements Observable {

    @Override
    public void bind(Observer observer) {

    }

    @Override
    public void unbind(Observer observer) {

    }

    @Override
    public void update(String name, Object val) {

    }

    @Override
    public void update(Observer observer, String name, Object val) {

    }

    @Override
    public void clear() {

    }
}
