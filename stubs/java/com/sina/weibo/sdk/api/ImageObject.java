// Stand-in for the Weibo SDK's ImageObject.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public String title;
    public String description;
    public String imagePath;
    public String actionUrl;
    private Bitmap bitmap;

    /**
     * Kept as is; Weibo's SDK compresses it to bytes.
     */
    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        return "image " + (bitmap != null ? bitmap.getWidth() + "x" + bitmap.getHeight() : imagePath) + " " + actionUrl;
    }
}
