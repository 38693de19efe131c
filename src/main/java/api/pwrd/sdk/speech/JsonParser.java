/*
 * Turns the JSON of a dictation result into plain text, catching JSON errors rather than passing
 * them on.
 */
package api.pwrd.sdk.speech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the text out of an iFlytek dictation result.
 */
public class JsonParser {

    /**
     * Joins the "w" of the first "cw" candidate of each "ws" entry. A result that is not of that
     * shape gives the text read so far.
     */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                // Only candidate 0 is used, so {"ws":[{"cw":[{"w":"ab"}]},{"cw":[{"w":"c"}]}]}
                // gives "abc".
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            // The stack trace goes to standard error; the caller sees the failure only as shorter
            // text.
            e.printStackTrace();
        }
        return text.toString();
    }
}
