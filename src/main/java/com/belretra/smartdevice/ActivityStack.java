/*
 * Process-wide singleton stack of live activities. Screens add and remove themselves, and
 * finishActivity or exitApp finish them by exact class or all at once. Matching on removal uses
 * equals, which for an Activity is identity.
 */
package com.belretra.smartdevice;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用中打开的Activity栈
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();
    private final Stack<Activity> activities = new Stack<Activity>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 结束指定类的所有Activity */
    public void finishActivity(Class<?> cls) {
        // Loops over a copy, so a removeActivity call made while the loop runs cannot disturb the
        // iteration. getClass().equals matches the exact class only, so subclasses of cls are left
        // running.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    /** 结束所有Activity并退出应用 */
    public void exitApp(Context context) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        // Empties the stack at once instead of waiting for each finished activity to call
        // removeActivity.
        activities.clear();
    }
}
