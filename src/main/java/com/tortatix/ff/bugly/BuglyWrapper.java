/*
 * Passes its three arguments unchanged to Bugly's CrashReport.initCrashReport and keeps nothing.
 */
package com.tortatix.ff.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Reports crashes through Tencent Bugly.
 */
public class BuglyWrapper implements IBuglyWrapper {
	@Override
	public void initCrashReport(Context context, String appId, boolean isDebug) {
		CrashReport.initCrashReport(context, appId, isDebug);
	}
}
