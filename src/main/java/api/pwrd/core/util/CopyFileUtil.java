/*
 * Copies files and streams. copyFile logs its errors and reports them as false, while copy is the
 * shared loop that AppUpdateManager also uses.
 */
package api.pwrd.core.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyFileUtil {

    private static final String TAG = "com.tortatix.ff";

    /**
     * Copies the source file to target. An existing target is replaced only when overwrite is
     * true. Returns true when the copy was made.
     */
    public static boolean copyFile(String source, String target, boolean overwrite) {
        File targetFile = new File(target);
        // With overwrite false, an existing target is left untouched and false is returned before
        // any file is opened.
        if (targetFile.exists() && !overwrite) {
            return false;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(targetFile)) {
            copy(in, out);
        } catch (IOException e) {
            Log.e(TAG, "copyFile: " + source + " -> " + target, e);
            return false;
        }
        return true;
    }

    /** Copies what is left of in to out; neither is closed. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // Reads until read returns -1 and writes only the count read. A 20000-byte stream goes out
        // as 8192, 8192 and 3616 bytes, and an empty stream writes nothing.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
