// Stand-in for the WeChat Open SDK's WXMediaMessage (the shared message and its media object).
package com.tencent.mm.opensdk.modelmsg;

public final class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    @Override
    public String toString() {
        return mediaObject + " title=" + title + " description=" + description;
    }

    public interface IMediaObject {
    }
}
