/*
 * Contract for a source that keeps observers and pushes named values to them.
 */
package com.melteto.mvc.content;

public interface Observable {

    void bind(Observer observer);

    void unbind(Observer observer);

    void update(String name, Object val);

    void update(Observer observer, String name, Object val);

    void clear();
}
