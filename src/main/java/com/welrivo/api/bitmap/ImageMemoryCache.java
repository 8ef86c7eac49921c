/*
 * Process-wide LRU bitmap cache keyed by string. Its capacity is measured in bytes, at one eighth
 * of the VM's maximum heap, and the least recently used bitmaps are evicted once the total goes
 * over that.
 */
package com.welrivo.api.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 进程内共享的图片内存缓存，按字节数计算容量(最大内存的1/8)
 */
public class ImageMemoryCache {

    private static ImageMemoryCache sInstance;

    private LruCache<String, Bitmap> mCache;

    private ImageMemoryCache() {
        // With a 256 MB max heap, the limit is 33554432 bytes. sizeOf must count in the same unit,
        // hence getByteCount.
        mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Synchronized so concurrent first calls still create one cache.
     */
    public static synchronized ImageMemoryCache getInstance() {
        if (sInstance == null) {
            sInstance = new ImageMemoryCache();
        }
        return sInstance;
    }

    public Bitmap get(String key) {
        return mCache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        // LruCache throws NullPointerException for a null key or bitmap.
        mCache.put(key, bitmap);
    }

    public void remove(String key) {
        mCache.remove(key);
    }

}
