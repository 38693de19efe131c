/*
 * Stand-in for Unity's player, which is an engine and is not rebuilt here: a plain FrameLayout
 * made with its activity. UnitySendMessage logs each message under the tag "Unity" as
 * gameObject.method(message), so that a run or a test can read what reached the game.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static final String TAG = "Unity";
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
