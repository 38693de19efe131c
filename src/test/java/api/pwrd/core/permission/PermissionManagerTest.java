/*
 * Drives PermissionManager through its dialog flow. An explanation dialog comes before the system
 * request, and a settings prompt follows a denial with no rationale. A retry prompt appears when a
 * rationale should be shown, and refusing it answers false. Every answer goes to the callback
 * given to the constructor and is collected in a list, so the order of true and false results can
 * be asserted. Request code 133 is expected on both the permission request and the settings
 * activity, and the tests pass it back into onRequestPermissionsResult and onActivityResult.
 */
package api.pwrd.core.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import api.pwrd.Game;
import api.pwrd.core.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    static final String[] MIC = {Manifest.permission.RECORD_AUDIO};
    static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    /**
     * Clicks a button on the newest AlertDialog, then drains the main looper so any work the click
     * posted has run before the next assertion.
     */
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void explanationRequestThenSettingsUntilGranted() {
        MainActivity game = Game.launch();
        List<Boolean> results = new ArrayList<>();
        PermissionManager manager = new PermissionManager(results::add);
        manager.requestPermissions(MIC);
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(com.tortatix.ff.R.string.permission_require_message), shadowOf(explanation).getMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // The same code 133 must come back through onRequestPermissionsResult and onActivityResult
        // below, or the manager would not treat those answers as its own.
        assertEquals(133, request.requestCode);
        assertArrayEquals(MIC, request.requestedPermissions);
        // Denied with no rationale: the settings prompt opens the app's settings page.
        manager.onRequestPermissionsResult(133, MIC, DENIED);
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + game.getPackageName(), settings.intent.getDataString());
        assertEquals(133, settings.requestCode);
        // Granting before onActivityResult makes the recheck after returning from settings pass,
        // which gives the single true in the list.
        shadowOf(game.getApplication()).grantPermissions(MIC);
        manager.onActivityResult(133, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(true), results);
    }

    @Test
    public void grantedSkipsDialogsRationaleRetriesAndRefusalAnswersFalse() {
        MainActivity game = Game.launch();
        List<Boolean> results = new ArrayList<>();
        PermissionManager manager = new PermissionManager(results::add);
        // The app under the test runner already holds this permission, so the manager answers true
        // without any dialog; that is the first entry of the final list.
        manager.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        manager.requestPermissions(MIC);
        press(DialogInterface.BUTTON_POSITIVE);
        // Set before the denial below so the manager sees a rationale and offers the retry dialog
        // instead of the settings prompt.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(MIC[0], true);
        ShadowActivity.PermissionsRequest first = shadowOf(game).getLastRequestedPermission();
        manager.onRequestPermissionsResult(133, MIC, DENIED);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(com.tortatix.ff.R.string.permission_resetting), retry.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        press(DialogInterface.BUTTON_POSITIVE);
        // The retry button must issue a fresh permission request rather than leave the first one
        // as the latest.
        assertNotSame(first, shadowOf(game).getLastRequestedPermission());
        manager.onRequestPermissionsResult(133, MIC, DENIED);
        // Refusing the second retry dialog ends the request with an answer of false.
        press(DialogInterface.BUTTON_NEGATIVE);
        // A result with a code other than 133 belongs to someone else; the final list of exactly
        // three answers leaves no room for one here.
        manager.onRequestPermissionsResult(7, MIC, DENIED);
        manager.onActivityResult(133, Activity.RESULT_OK, null);
        assertNotSame(retry, ShadowAlertDialog.getLatestAlertDialog());
        // A granted result answers true directly, with no dialog shown.
        manager.onRequestPermissionsResult(133, MIC, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList(true, false, true), results);
    }
}
