/*
 * Loads bitmaps keyed by file path through the shared ImageMemoryCache singleton, creating a
 * missing one with a caller-supplied CreateBitmapMethod and recording each key it inserted in its
 * own set. destroy removes exactly those recorded keys from the shared cache, so entries other
 * users added stay. destroy must be the last call, because it drops the set.
 */
package com.welrivo.api.bitmap;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.welrivo.protocol.Destroy;
import com.welrivo.util.FileUtil;

import java.util.HashSet;

public class BitmapsCache implements Destroy {

    /**
     * Keys this instance put into the shared cache, which destroy evicts; hits on entries inserted
     * elsewhere are not added here.
     */
    private HashSet<String> mBitmapSet = new HashSet<String>();

    /**
     * 获取路径键值所对应的图片
     */
    public Bitmap getBitmap(final String pathKey, CreateBitmapMethod method) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(pathKey)) {
            return bitmap;
        }

        bitmap = ImageMemoryCache.getInstance().get(pathKey);
        // The factory runs only on a cache miss and only when a file exists at the key path; a
        // null result is not cached, so a later call tries again.
        if (bitmap == null && FileUtil.fileExist(pathKey)) {
            bitmap = method.createBitmap(pathKey);
            if (bitmap != null) {
                ImageMemoryCache.getInstance().put(pathKey, bitmap);
                mBitmapSet.add(pathKey);
            }
        }

        return bitmap;
    }

    /**
     * Evicts the key from the shared cache even if another instance inserted it.
     */
    public void removeBitmap(final String pathKey) {
        ImageMemoryCache.getInstance().remove(pathKey);
        mBitmapSet.remove(pathKey);
    }

    @Override
    public void destroy() {
        for (String pathKey : mBitmapSet) {
            ImageMemoryCache.getInstance().remove(pathKey);
        }
        mBitmapSet.clear();
        mBitmapSet = null;
    }

    /**
     * 创建Bitmap方式
     */
    public interface CreateBitmapMethod {

        Bitmap createBitmap(String pathKey);

    }

}
