// Stand-in for the update and crash service (Pgyer SDK), which is not served: see README.
package com.pgyersdk.utils;

public class k {

    /**
     * True for null or "".
     */
    public static boolean a(String s) {
        return s == null || s.isEmpty();
    }
}
