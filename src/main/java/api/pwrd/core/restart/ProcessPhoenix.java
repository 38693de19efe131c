/*
 * Relaunches the app from its own launch intent, then kills the current process.
 */
package api.pwrd.core.restart;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * Restarts the app: opens its launch activity in a new task, then ends this process.
 */
public class ProcessPhoenix {

    public static void triggerRebirth(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // Comes last because nothing after killProcess runs; the start request has already gone
        // out, and CLEAR_TASK makes the activity open in an emptied task.
        Process.killProcess(Process.myPid());
    }
}
