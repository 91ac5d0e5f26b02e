// Stand-in for the WeChat Open SDK's WXWebpageObject (a shared media object).
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    @Override
    public String toString() {
        return "WXWebpageObject" + " webpageUrl=" + webpageUrl;
    }
}
