// Stand-in for the WeChat Open SDK's WXMusicObject (a shared media object).
package com.tencent.mm.opensdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicLowBandUrl;
    public String musicUrl;

    @Override
    public String toString() {
        return "WXMusicObject" + " musicLowBandUrl=" + musicLowBandUrl + " musicUrl=" + musicUrl;
    }
}
