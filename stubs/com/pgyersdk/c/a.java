// Stand-in for the update and crash service (Pgyer SDK), which is not served: see README.
package com.pgyersdk.c;

public class a {
    /**
     * The app id held since Pgy.init; null before.
     */
    public static String l;
}
