/*
 * Joins strings or ints with a separator through TextUtils.join.
 */
package api.pwrd.core.util;

import android.text.TextUtils;

public class StringUtil {

    /** Joins the items with the separator between them, e.g. "a|b". */
    public static String Join(String separator, String[] items) {
        return TextUtils.join(separator, items);
    }

    /**
     * Turns each int into its decimal text first, so {1, 2, 3} with "|" gives "1|2|3".
     */
    public static String Join(String separator, int[] items) {
        String[] texts = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            texts[i] = String.valueOf(items[i]);
        }
        return Join(separator, texts);
    }
}
