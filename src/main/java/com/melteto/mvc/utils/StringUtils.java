package com.melteto.mvc.utils;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * An 11-digit mainland mobile number, e.g. 13812345678.
     */
    public static boolean isMobile(String s) {
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    /**
     * True when the length lies from min to max, both included.
     */
    public static boolean between(String s, int min, int max) {
        return s != null && s.length() >= min && s.length() <= max;
    }
}
