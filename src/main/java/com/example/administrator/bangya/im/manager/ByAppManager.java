/*
 * Counts started activities in a synchronized singleton. Start and stop callbacks must be called
 * in pairs for the foreground and background answers to hold.
 */
package com.example.administrator.bangya.im.manager;

/**
 * 统计可见的 Activity 个数，判断程序在前台还是后台
 */
public class ByAppManager {
    private static ByAppManager instance;
    private int startedCount;

    public static synchronized ByAppManager getInstance() {
        if (instance == null) instance = new ByAppManager();
        return instance;
    }

    public synchronized void onActivityStarted() {
        startedCount++;
    }

    public synchronized void onActivityStopped() {
        // The count never goes below zero. Without this guard, an extra stop at zero would leave
        // -1, and the next start would bring it back to 0, reporting background while an activity
        // is visible.
        if (startedCount > 0) startedCount--;
    }

    public synchronized boolean isAppForeground() {
        return startedCount > 0;
    }

    public synchronized boolean isAppBackground() {
        return startedCount == 0;
    }
}
