/*
 * One instance is bound to a MainActivity. Each downloadApkAndInstall call starts its own thread,
 * which streams the URL into update.apk through CopyFileUtil.copy. On success it posts to the UI
 * thread, where a new PhoneObject opens the installer for the saved file and the result is logged.
 * On an I/O failure it logs and stops without installing.
 */
package api.pwrd.core.update;

import android.util.Log;

import api.pwrd.core.main.MainActivity;
import api.pwrd.core.phone.PhoneObject;
import api.pwrd.core.util.CopyFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * In-app update: downloads an APK into the app's own external files folder on a background thread,
 * then opens the package installer for it on the UI thread.
 */
public class AppUpdateManager {

    private static final String TAG = "com.freejoy.ff";
    private static final String APK_NAME = "update.apk";

    private MainActivity mActivity;

    public AppUpdateManager(MainActivity activity) {
        mActivity = activity;
    }

    public void downloadApkAndInstall(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The name is fixed, so each download truncates and replaces the previous
                // update.apk.
                final File apk = new File(mActivity.getExternalFilesDir(null), APK_NAME);
                try {
                    download(url, apk);
                } catch (IOException e) {
                    // An HTTP error status also lands here, since HttpURLConnection.getInputStream
                    // throws for codes such as 404. The return keeps the installer from opening,
                    // as the update test checks with a missing path.
                    Log.e(TAG, "downloadApkAndInstall: download of " + url + " failed", e);
                    return;
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // PhoneObject.Install opens the installer for the file.
                        String result = new PhoneObject(mActivity).Install(apk.getAbsolutePath());
                        Log.i(TAG, "downloadApkAndInstall: install " + apk + ": " + result);
                    }
                });
            }
        }).start();
    }

    private static void download(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                CopyFileUtil.copy(in, out);
            }
        } finally {
            // Runs after try-with-resources has closed both streams, also when the copy throws.
            connection.disconnect();
        }
    }
}
