/*
 * Checks whether any running process name or installed package name matches a set of regular
 * expressions passed as one '#'-separated string. Both methods follow the same steps: they return
 * false when Helper has no Activity, the list is null or empty, or the system service is missing,
 * and they return true at the first match.
 */
package helper;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AntiCheat {
	public static boolean FindCheatProcess(String list) {
		if (Helper.GetContext() == null) {
			return false;
		}

		if (list == null || list.isEmpty()) {
			return false;
		}

		ActivityManager am = (ActivityManager) Helper.GetContext().getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}

		// Each '#'-separated piece is compiled as a regex and tested with find(), so it can match
		// anywhere in the name; e.g. "a#b" matches a process named "xab".
		String[] cheats = list.split("#");

		List<RunningAppProcessInfo> allProcesses = am.getRunningAppProcesses();
		for (int i = 0; i < allProcesses.size(); i++) {
			RunningAppProcessInfo process = allProcesses.get(i);
			for (int j = 0; j < cheats.length; j++) {
				Pattern p = Pattern.compile(cheats[j]);
				Matcher m = p.matcher(process.processName);
				if (m.find()) {
					return true;
				}
			}
		}

		return false;
	}

	public static boolean FindCheatPackage(String list) {
		if (Helper.GetContext() == null) {
			return false;
		}

		if (list == null || list.isEmpty()) {
			return false;
		}

		PackageManager pm = Helper.GetContext().getPackageManager();
		if (pm == null) {
			return false;
		}

		String[] cheats = list.split("#");

		List<PackageInfo> allPackages = pm.getInstalledPackages(0);
		for (int i = 0; i < allPackages.size(); i++) {
			PackageInfo pi = allPackages.get(i);
			for (int j = 0; j < cheats.length; j++) {
				Pattern p = Pattern.compile(cheats[j]);
				Matcher m = p.matcher(pi.packageName);
				if (m.find()) {
					return true;
				}
			}
		}

		return false;
	}
}
