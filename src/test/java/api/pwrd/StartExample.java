/*
 * Runs a launch, the first SDK calls Unity makes and one payment, then prints each message in
 * arrival order; it asserts nothing.
 */
package api.pwrd;

import android.os.Looper;

import api.pwrd.core.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): launches the app as Android does, plays Unity's first calls and prints what
 * reached the game. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        MainActivity activity = Game.launch();
        activity.InitSDK();
        activity.Login();
        activity.PayOrder(1, "order-1", "gems_100", "100 Gems", 499, 1, "", "{\"totalDiamonds\":\"100\"}", "1", "");
        // Runs the work those calls posted to the main looper, so their replies are logged before
        // printing.
        shadowOf(Looper.getMainLooper()).idle();
        for (String message : Game.messages()) {
            System.out.println("to Unity: " + message);
        }
    }
}
