/*
 * Wraps an LruCache of Bitmaps keyed by URL. It evicts the least recently used entries once their
 * total byte size passes one eighth of the VM's maximum heap.
 */
package com.example.administrator.bangya.im.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，最多占用可用内存的 1/8
 */
public class MemoryCacheUtil {
    private final LruCache<String, Bitmap> cache;

    public MemoryCacheUtil() {
        // The limit is in bytes, because sizeOf counts each Bitmap's byte size: a 256 MB heap
        // gives a 32 MB limit.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public Bitmap get(String url) {
        return cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
