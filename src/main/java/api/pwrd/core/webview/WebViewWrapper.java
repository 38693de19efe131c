/*
 * Static facade holding one WebViewData and one lazily created WebViewDialog, so only one web view
 * name is tracked at a time. Calls go init, optionally changeInsets and load, then show, hide and
 * destroy; every method after init ignores a name other than the stored one. init, changeInsets
 * and load update dialogData on the caller's thread, while show, hide and destroy post to the UI
 * thread and touch the dialog there.
 */
package api.pwrd.core.webview;

import android.util.Log;

import api.pwrd.core.main.MainActivity;

public class WebViewWrapper {

    private static final String TAG = "com.tortatix.ff";

    private static WebViewData dialogData;
    private static WebViewDialog dialog;

    /** 初始化 */
    public static void init(final String name, int top, int left, int bottom, int right) {
        // The data object is reused, so a second init with another name replaces the tracked name
        // and keeps any URL from an earlier load.
        if (dialogData == null) {
            dialogData = new WebViewData();
        }
        dialogData.name = name;

        changeInsets(name, top, left, bottom, right);

    }

    /** 改变 UniwebView 区域 */
    public static void changeInsets(String name, int top, int left, int bottom, int right) {
        if (dialogData == null) {
            Log.e(TAG, "WebViewWrapper：" + "Please call init before show");
            return;
        }

        if (!dialogData.name.equals(name)) {
            Log.e(TAG, "WebViewWrapper：" + "Can't find webview " + name);
            return;
        }
        // Example: density 2.0 and top 90 give 90 * 2.0 / 3 = 60; density 3.0 leaves values
        // unchanged. The float product is truncated, so 100 at density 2.0 becomes 66.
        float density = MainActivity.currentActivity.getResources().getDisplayMetrics().density;
        Log.i(TAG, "density:" + density);

        // Insets are scaled by the screen density relative to a base density of 3
        final int PRECISION = 3;
        dialogData.top    = (int) (top    * density / PRECISION);
        dialogData.left   = (int) (left   * density / PRECISION);
        dialogData.bottom = (int) (bottom * density / PRECISION);
        dialogData.right  = (int) (right  * density / PRECISION);
    }

    /** 加载 url */
    public static void load(final String name, String url)
    {
        if (dialogData == null) {
            Log.e(TAG, "WebViewWrapper：" + "Please call init before load");
            return;
        }

        if (!dialogData.name.equals(name)) {
            Log.e(TAG, "WebViewWrapper：" + "Can't find webview " + name);
            return;
        }

        // Only stored here; the URL is loaded when show runs.
        dialogData.url = url;
    }


    public static void show(final String name, final boolean animate, final int direction, final float duration) {
        MainActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.w(TAG, "WebViewWrapper：" + "Call web browser show " + name );
                if (dialogData == null) {
                    Log.e(TAG, "WebViewWrapper：" + "Please call init before show");
                    return;
                }

                if (!dialogData.name.equals(name)) {
                    Log.e(TAG, "WebViewWrapper：" + "Can't find webview " + name);
                    return;
                }

                // One dialog is reused across shows until destroy clears it, after which the next
                // show creates a new one.
                if (dialog == null) {
                    Log.i(TAG, "WebViewWrapper：" + "Create new dialog"  + name);
                    dialog = new WebViewDialog();
                } else {
                    Log.i(TAG, "WebViewWrapper：" + "Reuse " + name);
                }

                // Points the dialog at the shared data that its show and click handlers read.
                dialog.dialogData = dialogData;
                dialog.show(animate, direction, duration);
            }
        });
    }

    public static void hide(final String name, final boolean animate, final int direction, final float duration) {
        MainActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialogData == null) {
                    Log.e(TAG, "WebViewWrapper：" + "Please call init before hide");
                    return;
                }

                if (!dialogData.name.equals(name)) {
                    Log.e(TAG, "WebViewWrapper：" + "Can't find webview " + name);
                    return;
                }

                // Nothing to hide if the dialog was never shown
                if (dialog == null) {
                    return;
                }

                // The dialog's hide also sends the finish message to Unity before hiding the web
                // view.
                dialog.hide(animate, direction, duration);
            }
        });
    }

    public static void destroy(final String name) {
        // dialogData is checked here on the caller's thread and again inside the posted runnable.
        if (dialogData != null) {
            MainActivity.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialogData == null) {
                        Log.e(TAG, "WebViewWrapper：" + "Please call init before hide");
                        return;
                    }

                    if (!dialogData.name.equals(name)) {
                        Log.e(TAG, "WebViewWrapper：" + "Can't find webview " + name);
                        return;
                    }

                    // Nothing to dismiss if the dialog was never shown
                    if (dialog == null) {
                        return;
                    }

                    dialog.dismiss();
                    // Cleared so a later show builds a fresh dialog instead of reusing a dismissed
                    // one.
                    dialog = null;
                }
            });

        } else {
            // Logged under the application name as tag when destroy comes before any init.
            Log.e(MainActivity.getApplicationName(), "似乎我应该关闭一个 WebViewDialog 但是没找到？");
        }
    }
}
