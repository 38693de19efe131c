/*
 * launch grants storage permission, clears the log, builds and starts MainActivity, keeps the
 * controller and tells the activity that Unity is ready. messages then reads back, in order, each
 * message logged under UnityPlayer.TAG since that clear. Every call to launch makes a fresh
 * activity, so static state such as MainActivity.currentActivity follows the last launch.
 */
package api.pwrd;

import android.Manifest;

import api.pwrd.core.main.MainActivity;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Launches MainActivity as Android does and reads what reached the Unity stand-in. */
public final class Game {
    /** The last launch's controller, for what Android does to the running activity. */
    public static ActivityController<MainActivity> controller;

    /**
     * The storage permission is granted first, as the device's user would, and crash reports go
     * to this machine.
     */
    public static MainActivity launch() {
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowLog.clear();
        // setup drives the activity through create, start, resume and visible, as a real launch
        // does.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The tests expect the lifecycle and status messages that follow to be addressed to the
        // object "Main".
        activity.unityIsReady("Main");
        return activity;
    }

    /** Each message as gameObject.method(message), oldest first. */
    public static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
