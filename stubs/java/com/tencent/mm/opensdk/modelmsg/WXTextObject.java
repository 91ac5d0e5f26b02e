// Stand-in for the WeChat Open SDK's WXTextObject (a shared media object).
package com.tencent.mm.opensdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    @Override
    public String toString() {
        return "WXTextObject" + " text=" + text;
    }
}
