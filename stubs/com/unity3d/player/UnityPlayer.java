// Stand-in for the Unity engine, which is not rebuilt: it logs each message that Unity would
// receive, under the tag UnitySendMessage.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Unity would call this method on the GameObject; here nothing runs.
        Log.i("UnitySendMessage", gameObject + "." + method + "(" + message + ")");
    }
}
