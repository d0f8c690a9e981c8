/*
 * Tracks whether the app is visible by counting started activities through application lifecycle
 * callbacks. It calls the listener when the count reaches 1 from 0 and when it falls back to 0.
 */
package com.example.administrator.bangya.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 判断应用在前台还是后台：已启动页面数从 0 变 1 为回到前台，从 1 变 0 为进入后台
 */
public class AppFrontBackHelper {
    private OnAppStatusListener mOnAppStatusListener;
    /**
     * Counts activities between onStart and onStop. Moving from page A to page B goes 1, then 2
     * when B starts, then 1 when A stops, and never touches 0, so no back event fires.
     */
    private int activityStartCount = 0;

    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }

    public void register(Application application, OnAppStatusListener listener) {
        mOnAppStatusListener = listener;
        // Register before any activity starts. Otherwise a page that started earlier is not
        // counted, and its stop drives the count below zero.
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    private final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityStartCount++;
            if (activityStartCount == 1 && mOnAppStatusListener != null) {
                mOnAppStatusListener.onFront();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityStartCount--;
            if (activityStartCount == 0 && mOnAppStatusListener != null) {
                mOnAppStatusListener.onBack();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
