/*
 * Launches once and checks that the SDK type, channel name and channel id reported by the activity
 * are the values the test build supplies.
 */
package api.pwrd.core.main;

import api.pwrd.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchReadsTheManifestAndAnswersUnity() {
        MainActivity activity = Game.launch();
        assertEquals(8, activity.GetSdkType());
        assertEquals("oasis", activity.getChannelName());
        assertEquals(1001, activity.getChannelID());
    }
}
