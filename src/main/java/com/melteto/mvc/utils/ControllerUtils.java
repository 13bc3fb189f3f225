/*
 * Holds a single static list of activities, with the newest at the tail. Public indexes count from
 * the top, so index 0 is the most recent activity. add moves an activity that is already listed to
 * the top. Lookups match the class name and, optionally, the activity's toString. release removes
 * activities and finishes them, and exit releases all of them before killing the process.
 */
package com.melteto.mvc.utils;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class ControllerUtils {
    private static LinkedList<Activity> stack = new LinkedList<>();

    public static List<Activity> getStack() {
        return stack;
    }

    public static int size() {
        return stack.size();
    }

    public static int index(Activity activity) {
        int id = stack.indexOf(activity);
        if (id != -1) {
            // Turns a list position into a distance from the top. With 3 entries, position 0 gives
            // 3-0-1 = 2.
            id = size() - stack.indexOf(activity) - 1;
        }
        return id;
    }

    public static void add(Activity activity) {
        // Removing first keeps each activity listed only once.
        if (stack.contains(activity)) {
            stack.remove(activity);
        }
        stack.add(activity);
    }

    public static Activity get(int index) {
        if (stack.size() > index) {
            return stack.get(size() - index - 1);
        }
        return null;
    }

    public static Activity get(Class cls) {
        return get(cls.getName());
    }

    public static Activity get(Class cls, String name) {
        return get(cls.getName(), name);
    }

    public static Activity get(String name) {
        return get(name, null);
    }

    public static Activity get(String clsName, String name) {
        // The search runs from the top, so the newest matching activity is returned.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i);
            if (activity.getClass().getName().equals(clsName) &&
                    (name == null || name.equals(activity.toString()))) {
                return activity;
            }
        }
        return null;
    }

    public static boolean remove(Activity activity) {
        return stack.remove(activity);
    }

    public static void release(Activity activity) {
        // Only activities that were listed get finished.
        if (remove(activity)) {
            activity.finish();
        }
    }

    public static void release(int start, int num) {
        int count = size();
        // With 5 entries, start 1 and num 2, base is 4. Positions 3 and then 2 are released. Each
        // removal is above the next index, so that index still points to the intended activity.
        if (count >= (start + num)) {
            int base = count - start;
            for (int i = 1; i <= num; i++) {
                release(stack.get(base - i));
            }
        }
    }

    public static void release(int start) {
        // Releases every activity from the start-th from the top down to the bottom; release(0)
        // empties the list.
        release(start, stack.size() - start);
    }

    public void exit(Application application) {
        release(0);
        if (application != null) {
            application.onTerminate();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
