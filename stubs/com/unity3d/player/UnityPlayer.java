package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view (Unity is the host of the bridge and is not part of
 * this build). It is a plain black view; UnitySendMessage prints each message on its own line as
 * gameObject.method(param) and logs it under the tag "UnityPlayer".
 */
public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public static void UnitySendMessage(String gameObject, String method, String param) {
        String line = gameObject + "." + method + "(" + param + ")";
        System.out.println(line);
        Log.i(TAG, line);
    }
}
