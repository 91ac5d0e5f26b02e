/*
 * Loads a bitmap on a new thread from a web URL, a file URL or a plain path, and hands it to a
 * callback. Also converts bitmaps to PNG bytes and drawables to bitmaps. A failed load is reported
 * only as a null bitmap passed to the callback. The conversions run on the calling thread.
 */
package com.norlavex.support.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Loading and converting bitmaps.
 */
public class ImageUtil {

    /**
     * Results of uriToBitmap arrive here off the main thread, so any view update must be posted to
     * the main thread.
     */
    public interface OnLoadImageCallback {
        /**
         * Called on the loading thread; bitmap is null when the image could not be loaded.
         */
        void onLoaded(Bitmap bitmap);
    }

    /**
     * <p>在后台线程加载图片 (http(s) or file URL, or a plain file path), then calls back on that thread
     */
    public static void uriToBitmap(final String uri, final OnLoadImageCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                InputStream in = null;
                try {
                    // The scheme picks the stream: http and https get a connection with 10-second
                    // connect and read timeouts, file: URLs are opened through URL, and anything
                    // else is read as a file path.
                    if (uri.startsWith("http://") || uri.startsWith("https://")) {
                        URLConnection conn = new URL(uri).openConnection();
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);
                        in = conn.getInputStream();
                    } else if (uri.startsWith("file:")) {
                        in = new URL(uri).openStream();
                    } else {
                        in = new FileInputStream(new File(uri));
                    }
                    // decodeStream gives null for data that is not an image, which reaches the
                    // callback the same way as a failed load.
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    // Every exception, including a null uri or a malformed URL, is logged here,
                    // and the callback still runs with a null bitmap.
                    LogUtil.error("ImageUtil -> uriToBitmap():" + e.getMessage());
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (callback != null) {
                    callback.onLoaded(bitmap);
                }
            }
        }, "ImageUtil").start();
    }

    /**
     * <p>位图转 PNG 字节, recycling the bitmap afterwards when needRecycle is true
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap, boolean needRecycle) {
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Recycling happens after compress has written the bytes, so the caller must not draw the
        // bitmap afterwards.
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * <p>Drawable 转位图, drawn at its intrinsic size (1x1 when it has none)
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A drawable that already holds a bitmap returns that bitmap itself and no new one is
        // made, so recycling the result also affects the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size, such as a colour drawable, reports -1; this gives a
        // 1x1 bitmap instead of a createBitmap call that would fail.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable's bounds change to the bitmap's size and keep that size after the call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
