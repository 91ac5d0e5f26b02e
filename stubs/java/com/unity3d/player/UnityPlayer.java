// Stand-in for Unity's UnityPlayer: UnitySendMessage keeps every message for the game, in order,
// and prints it.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** Every message sent to Unity, in order, as "gameObject.method: message". */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + "." + methodName + ": " + message;
        messages.add(line);
        System.out.println("[Unity] " + line);
    }
}
