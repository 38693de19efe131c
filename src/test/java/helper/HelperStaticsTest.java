/*
 * Checks the static helpers after Helper.Init has given them the game as context: the debug flag,
 * logging under tag "helper", memory figures, killing background processes, and searching process
 * and package names for patterns. Robolectric's ActivityManager and PackageManager shadows supply
 * the processes, memory and packages. The second test clears the context and expects -1 or false
 * from every helper, with no exception.
 */
package helper;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;

import api.pwrd.Game;
import api.pwrd.core.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The helper statics Unity calls, after Helper.Init. */
@RunWith(RobolectricTestRunner.class)
public class HelperStaticsTest {
    static RunningAppProcessInfo process(String name, int importance) {
        // Each fake process has pid 1 and one package named like the process. Its importance is
        // set afterward, as the test needs.
        RunningAppProcessInfo info = new RunningAppProcessInfo(name, 1, new String[]{name});
        info.importance = importance;
        return info;
    }

    @Test
    public void helpersAnswerForTheGame() {
        MainActivity game = Game.launch();
        Helper.Init(game);
        Helper.SetDebugMode(true);
        assertTrue(Helper.IsDebugMode());
        Helper.Log("hello");
        assertEquals("hello", ShadowLog.getLogsForTag("helper").get(0).msg);
        ShadowActivityManager activities = shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 123456789L;
        activities.setMemoryInfo(memory);
        // The availMem value set on the shadow comes back unchanged.
        assertEquals(123456789L, MemoryHelper.GetAvailableMemory());
        activities.setProcesses(Arrays.asList(process("com.tortatix.ff", RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
                process("com.speed.hacktool", RunningAppProcessInfo.IMPORTANCE_CACHED)));
        MemoryHelper.CleanMemory();
        // The cached process's package reached killBackgroundProcesses, which the shadow records
        // as its background package.
        assertEquals("com.speed.hacktool", activities.getBackgroundPackage());
        // The parts separated by '#' are tried as alternatives and searched anywhere in the name.
        // The first part matches neither process, "speed.*tool" is found inside
        // "com.speed.hacktool", and "^hack" fails because that name starts with "com.".
        assertTrue(AntiCheat.FindCheatProcess("gameguardian#speed.*tool"));
        assertFalse(AntiCheat.FindCheatProcess("gameguardian#^hack"));
        PackageInfo cheat = new PackageInfo();
        cheat.packageName = "org.cheatengine.cepk";
        shadowOf(game.getPackageManager()).installPackage(cheat);
        // Installed packages are searched the same way: the second part is found inside the
        // package name. "^cheat" fails because that name begins with "org.".
        assertTrue(AntiCheat.FindCheatPackage("gameguardian#cheatengine"));
        assertFalse(AntiCheat.FindCheatPackage("gameguardian#^cheat"));
        // An empty or null pattern answers false rather than throwing.
        assertFalse(AntiCheat.FindCheatProcess(""));
        assertFalse(AntiCheat.FindCheatPackage(null));
    }

    @Test
    public void helpersWithoutAContextAnswerNothing() {
        // The context is cleared explicitly, so the result doesn't depend on what an earlier
        // test's Init left in the statics.
        Helper.SetContext(null);
        assertEquals(-1, MemoryHelper.GetCurrentProcessMemory());
        assertEquals(-1, MemoryHelper.GetAvailableMemory());
        MemoryHelper.CleanMemory();
        // "." would match any non-empty name, yet without a context the answer is still false.
        assertFalse(AntiCheat.FindCheatProcess("."));
        assertFalse(AntiCheat.FindCheatPackage("."));
    }
}
