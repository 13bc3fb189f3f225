// Stand-in for the update and crash service (Pgyer SDK), which is not served: see README.
package com.pgyersdk.crash;

/**
 * Crash reports are not sent anywhere here: there is nothing to unregister.
 */
public class PgyCrashManager {

    public static void unregister() {
    }
}
