/*
 * While this activity runs, it is MainActivity.currentActivity and shows act_develop. Each call
 * becomes one line on txt_log: "function(param)", or "gameObject.function(param)" when an object
 * is named.
 */
package api.pwrd.develop;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import api.pwrd.core.main.MainActivity;

import com.tortatix.ff.R;

/**
 * Develop console used outside Unity: UnityMessenger hands it each message meant for Unity, and it
 * appends the message to txt_log.
 */
public class DevelopActivity extends Activity {

    private TextView txtLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout, so code that reads MainActivity.currentActivity, such as
        // SpeechCloud.InitArc when it registers with ArcVoice, gets this activity.
        MainActivity.currentActivity = this;
        setContentView(R.layout.act_develop);
        txtLog = (TextView) findViewById(R.id.txt_log);
    }

    public void CallFunction(String function, String param) {
        appendLog(function + "(" + param + ")");
    }

    public void CallFunction(String function, String param, String gameObject) {
        // For example, gameObject "Main", function "Login" and param "x" give the line
        // "Main.Login(x)".
        appendLog(gameObject + "." + function + "(" + param + ")");
    }

    private void appendLog(final String line) {
        // Messages may come from any thread; the view is changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtLog.append(line + "\n");
            }
        });
    }
}
