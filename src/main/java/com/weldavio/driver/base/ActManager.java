/*
 * Lazily created singleton that keeps a list of live activities. BaseAct adds each activity in
 * onCreate and removes it in onDestroy, and callers use the list to finish activities by exact
 * class or all at once.
 */
package com.weldavio.driver.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开中的 Activity 栈，供按类关闭或全部关闭
 */
public class ActManager {

    private static ActManager instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActManager getInstance() {
        if (instance == null) {
            instance = new ActManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭该类的全部 Activity
     */
    public void finish(Class<?> cls) {
        // Iterates over a copy because removing from the list being looped would throw
        // ConcurrentModificationException; getClass().equals matches the exact class only, so
        // subclasses are left open.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    /**
     * 关闭已打开的全部 Activity，只留下随后启动的那一个
     */
    public void finishAll() {
        // Looping over a copy keeps removals from BaseAct.onDestroy from disturbing the iteration;
        // clear() then empties the list at once instead of waiting for each onDestroy.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
