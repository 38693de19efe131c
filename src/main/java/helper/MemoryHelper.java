/*
 * Reads memory figures through ActivityManager and asks the system to stop background processes.
 * Each method reads the Activity from Helper and gives up, returning -1 or doing nothing, when
 * that Activity or the ActivityManager is missing.
 */
package helper;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

public class MemoryHelper {
	public static long GetCurrentProcessMemory() {
		if (Helper.GetContext() == null) {
			return -1;
		}

		ActivityManager am = (ActivityManager) Helper.GetContext().getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return -1;
		}

		int pids[] = { android.os.Process.myPid() };
		android.os.Debug.MemoryInfo[] mInfo = am.getProcessMemoryInfo(pids);
		if (mInfo.length != 1) {
			return -1;
		}

		// getTotalPrivateDirty reports kilobytes, so multiplying by 1024L gives bytes in long
		// arithmetic; e.g. 20480 kB becomes 20971520.
		return mInfo[0].getTotalPrivateDirty() * 1024L;
	}

	public static long GetAvailableMemory() {
		if (Helper.GetContext() == null) {
			return -1;
		}

		ActivityManager am = (ActivityManager) Helper.GetContext().getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return -1;
		}

		ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mInfo);
        return mInfo.availMem;
	}

	public static void CleanMemory() {
		if (Helper.GetContext() == null) {
			return;
		}

		ActivityManager am = (ActivityManager) Helper.GetContext().getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return;
		}

		List<RunningAppProcessInfo> allProcesses = am.getRunningAppProcesses();
		for (int i = 0; i < allProcesses.size(); i++) {
			RunningAppProcessInfo process = allProcesses.get(i);
			// Larger importance values mean less important, so only processes ranked below visible
			// are targeted. A SecurityException stops the loop over that process's packages but
			// moves on to the next process.
			if (process.importance > RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
				for (int j = 0; j < process.pkgList.length; j ++) {
					try {
						am.killBackgroundProcesses(process.pkgList[j]);
					} catch (SecurityException e) {
						break;
					}
				}
			}
		}
	}
}
