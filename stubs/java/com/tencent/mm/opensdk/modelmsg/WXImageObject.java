// Stand-in for the WeChat Open SDK's WXImageObject (a shared picture file, or a picture's bytes).
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
    private String imagePath;

    public WXImageObject() {
    }

    /** Keeps the picture as JPEG bytes, as the SDK does. */
    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }

    public void setImagePath(String path) {
        this.imagePath = path;
    }

    @Override
    public String toString() {
        return "WXImageObject " + imagePath + (imageData == null ? "" : " " + imageData.length + " bytes");
    }
}
