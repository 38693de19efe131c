/*
 * Checks where UnityMessenger's messages go. While DevelopActivity runs, they are written into its
 * log view and none reach Game.messages(). In the launched game they are delivered only once a
 * non-empty main object name is set. The numeric-id form sends "id:params" to
 * SystemMessageHandler.
 */
package api.pwrd.core.unity;

import android.widget.TextView;

import api.pwrd.Game;
import api.pwrd.develop.DevelopActivity;

import com.tortatix.ff.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UnityMessengerTest {
    @Test
    public void developConsoleShowsEachMessageOutsideUnity() {
        DevelopActivity console = Robolectric.buildActivity(DevelopActivity.class).setup().get();
        UnityMessenger.SendMessageToMain("LoginSuccess", "u1");
        UnityMessenger.SendMessageToGameObject("Input", "UpdateText", "ab");
        TextView log = console.findViewById(R.id.txt_log);
        // Messages to the main object print as name(param) and messages to a named object as
        // object.method(param), one per line, in the order they were sent.
        assertEquals("LoginSuccess(u1)\nInput.UpdateText(ab)\n", log.getText().toString());
        assertTrue(Game.messages().isEmpty());
    }

    @Test
    public void messagesWaitForTheMainObjectAndTheIdFormJoinsParams() {
        Game.launch();
        ShadowLog.clear();
        // Both a null and an empty name count as unset, and all three Early messages are dropped
        // rather than queued: none appear in the final list.
        UnityMessenger.SetMainGameObject(null);
        UnityMessenger.SendMessageToMain("Early", "x");
        UnityMessenger.SendMessageToGameObject("Input", "Early", "x");
        UnityMessenger.SetMainGameObject("");
        UnityMessenger.SendMessageToMain("Early", "x");
        UnityMessenger.SetMainGameObject("Main");
        // The id form puts a colon after the id and joins the params with commas, so 5 with
        // "a","b" gives "5:a,b" and 6 with none gives "6:".
        UnityMessenger.SendMessageToMain(5, "a", "b");
        UnityMessenger.SendMessageToMain(6);
        // A null param drops the message: no Late entry for Main appears, while the Input one
        // right after is delivered.
        UnityMessenger.SendMessageToMain("Late", null);
        UnityMessenger.SendMessageToGameObject("Input", "Late", "y");
        assertEquals(Arrays.asList("Main.SystemMessageHandler(5:a,b)", "Main.SystemMessageHandler(6:)", "Input.Late(y)"),
                Game.messages());
    }
}
