/*
 * Holds static state shared by the other helper classes: the current Activity, which they read as
 * their Context, and a debug flag. Log writes debug-level messages under the tag "helper".
 */
package helper;

import android.app.Activity;
import android.util.Log;

public class Helper {
	public static final String TAG = "helper";

	private static boolean debugMode = false;
	private static Activity context = null;

	public static void SetContext(Activity activity) {
		context = activity;
	}

	public static Activity GetContext() {
		return context;
	}

	public static void SetDebugMode(boolean mode) {
		debugMode = mode;
	}

	public static boolean IsDebugMode() {
		return debugMode;
	}

	public static void Log(String message) {
		Log.d(TAG, message);
	}

	public static void Init(Activity activity) {
		SetContext(activity);
    }
}
