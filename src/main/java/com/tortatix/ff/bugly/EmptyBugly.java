/*
 * Ignores every argument, so picking it turns crash reporting off without changing the caller.
 */
package com.tortatix.ff.bugly;

import android.content.Context;

/**
 * Reports nothing; MainActivity picks it for SDK type 9.
 */
public class EmptyBugly implements IBuglyWrapper {
	@Override
	public void initCrashReport(Context context, String appId, boolean isDebug) {
	}
}
