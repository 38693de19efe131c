/*
 * Exercises WebViewWrapper by name from the launched MainActivity. init, load and show open a
 * dialog holding a WebView. The dialog's back, forward, refresh and close buttons drive the page,
 * and destroy dismisses it. Every call is keyed by the name passed to init, and calls under any
 * other name are expected to do nothing. The wrapper posts its work to the main looper, so each
 * step is followed by idle() before asserting.
 */
package api.pwrd.core.webview;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import api.pwrd.Game;
import api.pwrd.core.main.MainActivity;
import api.pwrd.core.main.MainActivityTest;

import com.tortatix.ff.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewWrapperTest {
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the page by searching the view tree under the activity window's decor view.
     */
    static WebView webView(MainActivity game) {
        return MainActivityTest.find(game.getWindow().getDecorView(), WebView.class);
    }

    @Test
    public void dialogShowsThePageButtonsDriveItAndCloseFinishes() {
        MainActivity game = Game.launch();
        WebViewWrapper.init("Web", 0, 0, 0, 0);
        WebViewWrapper.load("Web", "http://127.0.0.1/news");
        WebViewWrapper.show("Web", false, 0, 0);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = webView(game);
        ShadowWebView shadow = shadowOf(page);
        assertEquals("http://127.0.0.1/news", shadow.getLastLoadedUrl());
        // The player follows a link, so there is a page to go back to.
        shadow.pushEntryToHistory("http://127.0.0.1/news");
        // With the current page second in history, goBack has a target and goForward is still
        // invoked once, so each button's call can be counted.
        shadow.pushEntryToHistory("http://127.0.0.1/news/1");
        ShadowLog.clear();
        dialog.findViewById(R.id.btn_back).performClick();
        dialog.findViewById(R.id.btn_forward).performClick();
        dialog.findViewById(R.id.btn_refesh).performClick();
        // Close must dismiss the dialog, destroy the WebView and report the finish URL as a
        // ReceivedMessage to the object named after the wrapper.
        dialog.findViewById(R.id.btn_close).performClick();
        idle();
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(1, shadow.getGoForwardInvocations());
        assertEquals(1, shadow.getReloadInvocations());
        assertFalse(dialog.isShowing());
        assertTrue(shadow.wasDestroyCalled());
        assertEquals(Arrays.asList("Web.ReceivedMessage(uniwebview://finish)"), Game.messages());
        // Destroying after close only tidies up; nothing further is asserted.
        WebViewWrapper.destroy("Web");
        idle();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void insetsScaleByDensityAndOtherNamesAreRefused() {
        MainActivity game = Game.launch();
        // Under xhdpi the inputs 90, 100, 0, 1 are expected as margins 60, 66, 0, 0 (read as top,
        // left, bottom, right): each is scaled by two thirds and truncated, so 100 gives 66 and 1
        // gives 0.
        WebViewWrapper.init("Web", 90, 100, 0, 1);
        WebViewWrapper.load("Web", "http://127.0.0.1/a");
        WebViewWrapper.load("Other", "http://127.0.0.1/b");
        // "Other" was never passed to init, so load and show under it do nothing and no dialog
        // exists yet.
        WebViewWrapper.show("Other", false, 0, 0);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        WebViewWrapper.show("Web", false, 0, 0);
        idle();
        WebView page = webView(game);
        assertEquals("http://127.0.0.1/a", shadowOf(page).getLastLoadedUrl());
        ViewGroup.MarginLayoutParams insets = (ViewGroup.MarginLayoutParams) page.getLayoutParams();
        assertEquals(Arrays.asList(60, 66, 0, 0),
                Arrays.asList(insets.topMargin, insets.leftMargin, insets.bottomMargin, insets.rightMargin));
        // Destroying an unknown name must leave the Web dialog showing; only its own name closes
        // it.
        WebViewWrapper.destroy("Other");
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        WebViewWrapper.destroy("Web");
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
