/*
 * Static entry point that forwards to Glide.with, returning a RequestManager tied to the lifecycle
 * of the given Context or Activity.
 */
package com.example.administrator.bangya.utils;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide 入口（等同注解处理器生成的 GlideApp）
 */
public final class GlideApp {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }
}
