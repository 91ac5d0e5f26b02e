// Stand-in for the TalkingData Game Analytics SDK's TalkingDataGA: keeps everything it is given,
// in order, and prints it.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TalkingDataGA {
    /** Everything TalkingData was given, in order. */
    public static final List<String> tracked = Collections.synchronizedList(new ArrayList<String>());

    static void keep(String s) {
        tracked.add(s);
        System.out.println("[TalkingData] " + s);
    }

    public static void init(Context context, String appId, String channelId) {
        keep("init " + appId + " " + channelId);
    }

    public static void onEvent(String eventId, Map<String, Object> eventData) {
        keep("onEvent " + eventId + " " + eventData);
    }

    public static void onEvent(String eventId) {
        keep("onEvent " + eventId);
    }
}
