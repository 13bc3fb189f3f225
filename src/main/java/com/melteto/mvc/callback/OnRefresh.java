package com.melteto.mvc.callback;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On an owner method: a pull on the SwipeRefreshLayout whose id has this name, or a refresh
 * switched on from code, calls it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnRefresh {
    String value();
}
