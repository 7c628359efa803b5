package com.pelrivik.android.base;

import android.app.Activity;

import java.util.Stack;

/**
 * The app's stack of live activities, kept by RxBaseActivity (added on create, removed on destroy).
 */
public class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

}
