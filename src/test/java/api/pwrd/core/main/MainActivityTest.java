/*
 * Each test launches a fresh MainActivity through Game.launch and drives it the way Android, the
 * user or Unity would. It then checks the Unity messages read back through Game.messages, or the
 * Android state that Robolectric's shadows record. Posted work is run with idle, and work from
 * other threads is waited for with await. find, logged, input and keyboard read the view tree and
 * the log, and set the keyboard's height. Launch itself sends messages, so tests clear or filter
 * the log before comparing.
 */
package api.pwrd.core.main;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import api.pwrd.Game;
import api.pwrd.core.phone.PhoneInfo;
import api.pwrd.core.phone.PhoneObject;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The activity, device, file chooser, update and restart calls from MainActivity's start, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Runs everything posted to the main looper; without it, work queued by runOnUiThread or a
     * Handler has not yet happened when the assertions run.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most 5 s, for work done on other threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        boolean done = false;
        // Checks at most 100 times with a 50 ms sleep and an idle after each failing check, about
        // 5 s in all. A passing check ends the loop with done true.
        for (int i = 0; i < 100 && !(done = condition.getAsBoolean()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done);
    }

    public static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, the view before its children, so the first match in layout order is
        // returned, or null when none matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static boolean logged(String tag, String text) {
        // Matches a substring of any message under the tag, so the text need not be the whole
        // line.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void launchStartsPhoneSoftInputSplashAndPlatform() {
        MainActivity game = Game.launch();
        // The launch leaves this activity as the static current activity, which code such as
        // SpeechCloud reads.
        assertSame(game, MainActivity.currentActivity);
        assertEquals("1.19.2", game.GetVersion());
        // An EditText for soft input and a VideoView for the splash must both be somewhere in the
        // decor view.
        assertNotNull(find(game.getWindow().getDecorView(), EditText.class));
        assertNotNull(find(game.getWindow().getDecorView(), VideoView.class));
        assertTrue(game.initIsSuccess());
    }

    /**
     * The splash plays selogo, wmlogo, then fjlogo, each completion starting the next. Only after
     * the third is the VideoView removed, Unity's view shown and the finish logged under the
     * game's main tag.
     */
    @Test
    public void splashPlaysTheThreeClipsThenTellsThePlatform() throws Exception {
        MainActivity game = Game.launch();
        VideoView video = find(game.getWindow().getDecorView(), VideoView.class);
        ShadowVideoView clip = shadowOf(video);
        game.checkSplashVideo();
        idle();
        assertTrue(clip.getVideoURIString().endsWith("/raw/selogo"));
        // Unity's view stays invisible while a clip plays.
        assertEquals(View.INVISIBLE, game.getUnityPlayer().getVisibility());
        clip.getOnCompletionListener().onCompletion(null);
        // The second clip is awaited, unlike the later switches, which one idle brings.
        await(() -> clip.getVideoURIString().endsWith("/raw/wmlogo"));
        clip.getOnCompletionListener().onCompletion(null);
        idle();
        assertTrue(clip.getVideoURIString().endsWith("/raw/fjlogo"));
        clip.getOnCompletionListener().onCompletion(null);
        idle();
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, game.getUnityPlayer().getVisibility());
        assertTrue(logged("com.tortatix.ff", "logo_complete"));
    }

    @Test
    public void splashErrorOrHideRemovesTheView() {
        MainActivity game = Game.launch();
        VideoView video = find(game.getWindow().getDecorView(), VideoView.class);
        // A playback error removes the splash just as finishing does; the second launch checks
        // hideSplashVideo the same way.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        idle();
        assertNull(video.getParent());
        game = Game.launch();
        video = find(game.getWindow().getDecorView(), VideoView.class);
        game.hideSplashVideo();
        idle();
        assertNull(video.getParent());
    }

    @Test
    public void softKeyboardSendsEditsSubmitAndHide() {
        MainActivity game = Game.launch();
        EditText field = find(game.getWindow().getDecorView(), EditText.class);
        // Shows "ab" in the field for the object "Input"; the messages that follow are addressed
        // to that object.
        game.showInputMethod("Input", "ab", 1, 0, 2, 0.5f);
        idle();
        assertEquals("ab", field.getText().toString());
        field.append("c");
        field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        keyboard(field, 300);
        keyboard(field, 0);
        // Exactly these four messages under "Input", in this order. The two editor actions
        // together add only the one submit, and the keyboard closing after 300 pixels adds the
        // hide.
        assertEquals(Arrays.asList("Input.UpdateText(abc)", "Input.UpdateSelectionFromAndroid(0 3)",
                "Input.SubmitSoftInputMethod(abc)", "Input.OnKeyboardHide()"), input());
    }

    static List<String> input() {
        // Keeps only the messages for "Input", in arrival order, so launch and status messages do
        // not disturb the comparison.
        List<String> input = new ArrayList<>();
        for (String message : Game.messages()) if (message.startsWith("Input.")) input.add(message);
        return input;
    }

    /**
     * The root view grows below the visible frame by the keyboard's height (Robolectric's visible
     * frame does not shrink), then the layout is reported.
     */
    static int keyboard(View field, int height) {
        Rect frame = new Rect();
        field.getWindowVisibleDisplayFrame(frame);
        View root = field.getRootView();
        // For example, a frame bottom of 800 and a height of 300 lay the root out 1100 tall: a gap
        // of 300, about 27% of the root.
        root.layout(0, 0, root.getWidth(), frame.bottom + height);
        field.getViewTreeObserver().dispatchOnGlobalLayout();
        // The returned bottom is the height with no keyboard, which the caller uses to size the
        // gap.
        return frame.bottom;
    }

    @Test
    public void keyboardTypesSelectionClampAndOpenRatio() {
        MainActivity game = Game.launch();
        EditText field = find(game.getWindow().getDecorView(), EditText.class);
        // The index is the keyboard code passed to showInputMethod: 0, 1 and 8 give plain text, 2
        // and 4 numbers, 3 a URI, 5 and 6 a phone number, and 7 an email address.
        int[] types = {InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_NUMBER,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_PHONE,
                InputType.TYPE_CLASS_PHONE, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS, InputType.TYPE_CLASS_TEXT};
        for (int code = 0; code < types.length; code++) {
            game.showInputMethod("Input", "abcd", code, 0, 0, 0.5f);
            idle();
            assertEquals("keyboard " + code, types[code], field.getInputType());
        }
        game.updateSelection(1, 9);
        idle();
        assertEquals(1, field.getSelectionStart());
        // The end 9 is clamped to the length of "abcd", 4, while the start 1 is kept.
        assertEquals(4, field.getSelectionEnd());
        // Open means a gap over 15% of the root's height; the smallest such gap is "open".
        int open = (int) (keyboard(field, 0) * 0.15 / 0.85) + 1;
        keyboard(field, open - 1);
        keyboard(field, 0);
        // A gap one pixel short of open never counts as open, so closing it sends no hide.
        assertTrue(input().isEmpty());
        keyboard(field, open);
        keyboard(field, 0);
        // The smallest open gap does count, and gives one hide when it closes.
        assertEquals(Arrays.asList("Input.OnKeyboardHide()"), input());
    }

    @Test
    public void deviceQueriesAndStatusBroadcasts() {
        MainActivity game = Game.launch();
        // Drops the launch messages so that only the replies to the two broadcasts are compared.
        ShadowLog.clear();
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // Battery and connectivity changes each send the same message with no parameter, so Unity
        // must query again to learn what changed.
        assertEquals(Arrays.asList("Main.DeviceStatusChanged()", "Main.DeviceStatusChanged()"), Game.messages());
        // Level 45 of scale 100 gives 0.45.
        assertEquals(0.45f, game.getBatteryPower(), 1e-6);
        assertTrue(game.isBatteryCharging());
        assertEquals("FF", MainActivity.getApplicationName());
        assertTrue(game.getTotalMemory() > 0);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 2147483648L;
        shadowOf(game.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        assertEquals(2147483648L, game.getAvailMem());
        // 2147483648 bytes divided by 1024 give 2097152, so getAvailMemory is in KB while
        // getAvailMem is in bytes.
        assertEquals(2097152, game.getAvailMemory());
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 600000, 500000);
        // Free space is the available blocks, 500000, not the free ones, 600000, times the block
        // size; total space uses the block count.
        assertEquals(500000L * ShadowStatFs.BLOCK_SIZE, game.getFreeDiskSpace());
        assertEquals(1000000L * ShadowStatFs.BLOCK_SIZE, game.getTotalDiskSpace());
        assertFalse(game.isSimulator());
        ConnectivityManager network = game.getSystemService(ConnectivityManager.class);
        assertEquals(network.getActiveNetworkInfo().getType(), game.getConnectivityType());
        shadowOf(network).setActiveNetworkInfo(null);
        assertEquals(-1, game.getConnectivityType());
    }

    @Test
    public void phoneObjectOwnCalls() {
        MainActivity game = Game.launch();
        PhoneObject phone = new PhoneObject(game);
        // Without phone-state access the device id stays null rather than failing. The test then
        // grants both the telephony shadow's flag and the app permission.
        shadowOf(game.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        assertNull(phone.getPhoneInfo().mPhoneImie);
        shadowOf(game.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(true);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        PhoneInfo info = phone.getPhoneInfo();
        assertEquals(Arrays.asList(Build.BRAND, Build.MODEL, Build.VERSION.RELEASE, "356938035643809"),
                Arrays.asList(info.mPhoneBrand, info.mPhoneModel, info.mPhoneRelease, info.mPhoneImie));
        // For example, SDK 30 with release "11" gives "SDK_INT30|11".
        assertEquals("SDK_INT" + Build.VERSION.SDK_INT + "|" + Build.VERSION.RELEASE, phone.GetOSInfo());
        assertEquals("File Not Found", phone.Install("/no/such.apk"));
        // The started intent's data is the package's market details URI, and its package is the
        // market app; empty names give false.
        assertTrue(phone.openMarket("com.tortatix.ff", "com.android.vending"));
        Intent market = shadowOf(game).getNextStartedActivity();
        assertEquals("market://details?id=com.tortatix.ff", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        assertFalse(phone.openMarket("", ""));
        ShadowActivityManager activities = shadowOf(game.getSystemService(ActivityManager.class));
        RunningAppProcessInfo self = new RunningAppProcessInfo("com.tortatix.ff", 1, new String[]{"com.tortatix.ff"});
        RunningAppProcessInfo other = new RunningAppProcessInfo("com.other", 2, new String[]{"com.other"});
        other.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        activities.setProcesses(Arrays.asList(self, other));
        phone.cleanMemory();
        // The last package cleanMemory asked to kill is the one whose process is cached.
        assertEquals("com.other", activities.getBackgroundPackage());
    }

    @Test
    public void wifiBarsFollowTheRssiBands() {
        MainActivity game = Game.launch();
        WifiManager wifi = (WifiManager) game.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Pairs of RSSI and bars: -50 and above give 4, down to -70 give 3, down to -80 give 2,
        // and down to -100 give 1. Lower values give 0, and so does a positive reading such as 1.
        int[][] rssiBars = {{1, 0}, {0, 4}, {-50, 4}, {-51, 3}, {-70, 3}, {-71, 2}, {-80, 2}, {-81, 1}, {-100, 1}, {-101, 0}};
        for (int[] pair : rssiBars) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setRssi(pair[0]);
            shadowOf(wifi).setConnectionInfo(info);
            assertEquals("rssi " + pair[0], pair[1], game.getWifiSignalStrength());
        }
    }

    @Test
    public void lifecycleAndExitReachUnity() {
        MainActivity game = Game.launch();
        // Clearing after launch leaves only the replies to the five calls below.
        ShadowLog.clear();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        game.onLowMemory();
        game.onTrimMemory(20);
        game.showExitView();
        idle();
        // The order matches the calls. The trim level arrives as "level:20", and QuitGame from
        // showExitView needs an idle first.
        assertEquals(Arrays.asList("Main.onPause()", "Main.onResume()", "Main.OnLowMemory()",
                "Main.OnTrimMemory(level:20)", "Main.QuitGame()"), Game.messages());
    }

    @Test
    public void rotationKeepsTheActivityAndReachesThePlatform() {
        MainActivity game = Game.launch();
        Configuration rotated = new Configuration(game.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        Game.controller.configurationChange(rotated);
        // The same instance means the activity handled the rotation itself rather than being
        // recreated; it still logs onConfigurationChanged.
        assertSame(game, Game.controller.get());
        assertTrue(logged("com.freejoy.ff", "onConfigurationChanged"));
    }

    @Test
    public void fileChooserHandsThePickedUriOnce() {
        MainActivity game = Game.launch();
        List<Uri> received = new ArrayList<>();
        Uri picked = Uri.parse("content://media/external/images/1");
        MainActivity.setUploadMessage(received::add);
        shadowOf(game).callOnActivityResult(MainActivity.FILECHOOSER_RESULTCODE, Activity.RESULT_OK, new Intent().setData(picked));
        // The second result finds no callback and adds nothing, so a callback runs at most once
        // per registration.
        shadowOf(game).callOnActivityResult(MainActivity.FILECHOOSER_RESULTCODE, Activity.RESULT_OK, new Intent().setData(picked));
        MainActivity.setUploadMessage(received::add);
        shadowOf(game).callOnActivityResult(MainActivity.FILECHOOSER_RESULTCODE, Activity.RESULT_CANCELED, null);
        // A cancelled pick still calls the callback, with null.
        assertEquals(Arrays.asList(picked, null), received);
    }

    @Test
    public void updateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        byte[] apk = "PK apk bytes".getBytes();
        // Port 0 lets the system choose a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ff.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        try {
            MainActivity game = Game.launch();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // No context serves this path, so the server answers 404 and the download fails before
            // any installer opens.
            game.downloadApkAndInstall(base + "/missing.apk");
            await(() -> logged("com.freejoy.ff", "missing.apk failed"));
            assertNull(shadowOf(game).getNextStartedActivity());
            game.downloadApkAndInstall(base + "/ff.apk");
            Intent[] install = new Intent[1];
            await(() -> (install[0] = shadowOf(game).getNextStartedActivity()) != null);
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The installer intent points at the saved file, whose bytes must equal those the
            // server sent.
            assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
        } finally {
            // Stops with no delay, even when an assertion fails, so the port is freed.
            server.stop(0);
        }
    }

    @Test
    public void restartRelaunchesTheGameAndEndsTheProcess() {
        MainActivity game = Game.launch();
        game.restartApp();
        Intent relaunch = shadowOf(game).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Only the two flags are masked, so other flags on the intent do not matter.
        assertEquals(flags, relaunch.getFlags() & flags);
        // Robolectric records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
