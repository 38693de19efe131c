/*
 * The single call lets MainActivity choose between BuglyWrapper and EmptyBugly behind one type.
 */
package com.tortatix.ff.bugly;

import android.content.Context;

/**
 * Crash reporter that MainActivity starts at launch.
 */
public interface IBuglyWrapper {
	void initCrashReport(Context context, String appId, boolean isDebug);
}
