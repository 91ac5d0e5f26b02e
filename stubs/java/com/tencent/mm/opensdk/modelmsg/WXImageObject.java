// Stand-in for the WeChat Open SDK's WXImageObject (a shared picture file).
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    private String imagePath;

    public void setImagePath(String path) {
        this.imagePath = path;
    }

    @Override
    public String toString() {
        return "WXImageObject " + imagePath;
    }
}
