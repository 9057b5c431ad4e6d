/*
 * Keeps one ordered list of Activity instances in a singleton. addActivity appends, removeActivity
 * drops, and getCurrentActivity returns the most recently appended one still listed.
 */
package cc.solvabex.yqmuseum.utils;

import android.app.Activity;

import java.util.LinkedList;

/**
 * @describe 记录存活的Activity，最后创建的为当前Activity
 */
public class ActivityRecord {
    private static ActivityRecord instance = new ActivityRecord();
    private LinkedList<Activity> activities = new LinkedList<>();

    private ActivityRecord() {
    }

    public static ActivityRecord getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes only the first match, so an activity added twice stays listed once.
        activities.remove(activity);
    }

    /**
     * @return 当前Activity，没有时为null
     */
    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.getLast();
    }
}
