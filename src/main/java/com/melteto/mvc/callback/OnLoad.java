package com.melteto.mvc.callback;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On an owner method: scrolling to the end of the RecyclerView whose id has this name calls it
 * with a RecyclerEvent, and not again until that event is finished.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnLoad {
    String value();
}
