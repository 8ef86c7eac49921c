/*
 * Static bitmap helpers. They compress a bitmap to bytes or a stream, clip it to rounded corners,
 * decode a file scaled to a target size with power-of-two subsampling to limit memory, and find
 * the file path of an image picked from the gallery. They return null when the bitmap, path or
 * picked URI is missing.
 */
package com.welrivo.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class BitmapUtil {

    private BitmapUtil() {
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG ignores the quality value; lossy formats use 100 as best quality.
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }

    public static InputStream bitmap2InputStream(Bitmap bitmap, Bitmap.CompressFormat format) {
        byte[] bytes = bitmap2Bytes(bitmap, format);
        return bytes == null ? null : new ByteArrayInputStream(bytes);
    }

    /**
     * 圆角图片
     *
     * @param radius 圆角半径(px)
     */
    public static Bitmap getRoundBitmap(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        // ARGB_8888 keeps an alpha channel, so the clipped corners stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The rounded rectangle is drawn first as a mask. SRC_IN then keeps source pixels only
        // where the mask is opaque, which cuts off the corners.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 按指定宽高缩放图片文件，文件不存在时返回null
     */
    public static Bitmap createScaleBitmap(String path, int width, int height) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles while another halving still stays at or above both targets. For a 4000x3000 file
        // and a 500x400 target, 1 becomes 2, then 4, then stops because 3000/8 = 375 < 400, so
        // about 1000x750 is decoded.
        while (options.outWidth / (sampleSize * 2) >= width
                && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Stretches to exactly width by height, ignoring the aspect ratio.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 从相册返回的数据中取得图片路径
     */
    public static String getPhotoPathFormAlbum(Context context, Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        // file URIs carry the path directly. Other URIs are looked up in the media store's DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Stays null when the provider returns no row or the column is empty.
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

}
