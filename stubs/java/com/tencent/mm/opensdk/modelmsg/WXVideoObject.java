// Stand-in for the WeChat Open SDK's WXVideoObject (a shared media object).
package com.tencent.mm.opensdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoLowBandUrl;
    public String videoUrl;

    @Override
    public String toString() {
        return "WXVideoObject" + " videoLowBandUrl=" + videoLowBandUrl + " videoUrl=" + videoUrl;
    }
}
