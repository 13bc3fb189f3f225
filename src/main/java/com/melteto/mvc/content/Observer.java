/*
 * Callback for named value changes; one variant also takes another observer.
 */
package com.melteto.mvc.content;

public interface Observer {
    void urgentNotify(Observer observer, String name, Object val);

    void urgentNotify(String name, Object val);
}
