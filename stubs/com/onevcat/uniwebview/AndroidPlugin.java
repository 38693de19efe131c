/*
 * Stand-in for the UniWebView plug-in's Android activity and its static calls (no registry serves
 * it): a small working replacement over real android.webkit.WebView instances kept by name, made
 * over Unity's current activity with the insets as margins. Every call runs on the UI thread.
 */
package com.onevcat.uniwebview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class AndroidPlugin extends UnityPlayerActivity {
    private static final Map<String, WebView> webViews = new HashMap<String, WebView>();

    private static void onUiThread(Runnable runnable) {
        UnityPlayer.currentActivity.runOnUiThread(runnable);
    }

    public static void _UniWebViewInit(final String name, final int top, final int left, final int bottom, final int right) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                // A later Init under the same name replaces the earlier web view.
                destroy(name);
                Activity activity = UnityPlayer.currentActivity;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(left, top, right, bottom);
                WebView webView = new WebView(activity);
                webViews.put(name, webView);
                activity.addContentView(webView, params);
            }
        });
    }

    public static void _UniWebViewLoad(String name, final String url) {
        call(name, webView -> webView.loadUrl(url));
    }

    /**
     * The fade, direction and duration arguments are ignored here, so the view appears at once,
     * while UniWebView animates the showing when fade or a direction asks for it.
     */
    public static void _UniWebViewShow(String name, boolean fade, int direction, float duration) {
        call(name, webView -> webView.setVisibility(View.VISIBLE));
    }

    /**
     * The view is likewise hidden at once with no animation, whatever fade, direction and duration
     * ask for, unlike UniWebView, which animates the hiding.
     */
    public static void _UniWebViewHide(String name, boolean fade, int direction, float duration) {
        call(name, webView -> webView.setVisibility(View.GONE));
    }

    public static void _UniWebViewGoBack(String name) {
        call(name, WebView::goBack);
    }

    public static void _UniWebViewGoForward(String name) {
        call(name, WebView::goForward);
    }

    public static void _UniWebViewReload(String name) {
        call(name, WebView::reload);
    }

    /** Runs the call on the UI thread with the web view of that name, if there is one. */
    private static void call(final String name, final Consumer<WebView> call) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                WebView webView = webViews.get(name);
                if (webView != null) call.accept(webView);
            }
        });
    }

    public static void _UniWebViewDestroy(final String name) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                destroy(name);
            }
        });
    }

    private static void destroy(String name) {
        WebView webView = webViews.remove(name);
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
    }
}
