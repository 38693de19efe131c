/*
 * Builds FullScreenPlayer directly over the launched activity and drives it with one id. Two
 * callbacks feed one list: the completion callback given to the constructor and the load callback
 * given to LoadAsync. The test checks the layout's views, found by resource name: the frame around
 * the surface view stays hidden until Play, the subtitle shows the set text, and the stop button
 * forces a stop. It then checks that a stopped player plays again, and that binding from another
 * thread detaches the frame once the main looper runs.
 */
package com.dorreza.movietexture;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import api.pwrd.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** FullScreenPlayer made and called directly, over the launched game. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenPlayerTest {
    @Test
    public void playsFullScreenWithSubtitle_andItsStopButtonForcesAStop() throws Exception {
        Activity activity = Game.launch();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        List<String> results = new CopyOnWriteArrayList<>();
        // The list records each completion as "id type". Together with the load callback it gives
        // the order in which callbacks fired. CopyOnWriteArrayList lets callbacks and the test
        // touch it without locking.
        FullScreenPlayer player = new FullScreenPlayer((id, type) -> results.add(id + " " + type));

        player.BindTexture(5);
        player.SetSubtitleText("Hello");
        // The parent of the surface view is the frame whose visibility Play switches. It starts
        // INVISIBLE after binding.
        View frame = (View) view(activity, "surfaceView_FullScreen").getParent();
        TextView subtitle = (TextView) view(activity, "textView_Subtitle");
        assertEquals("Hello", subtitle.getText().toString());
        assertEquals(View.INVISIBLE, frame.getVisibility());

        player.LoadAsync("clip.mp4", (id, result, description) -> results.add(id + " " + result));
        // FacadeTest.await idles the main looper while waiting, so the load answer posted there
        // can arrive.
        FacadeTest.await(() -> !results.isEmpty());
        assertEquals("[5 SUCCESS]", results.toString());

        player.Play();
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertTrue(player.IsPlaying());

        // The click reports FORCE_STOP at once, with no idling.
        view(activity, "imageButton_Stop").performClick();
        assertEquals("[5 SUCCESS, 5 FORCE_STOP]", results.toString());

        // Played again after a stop, on a player that fails as a device's does; then Unity binds
        // anew from its own thread.
        shadowOf(player._mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        player.Stop();
        player.Play();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.IsPlaying() && player._mediaPlayer.isPlaying());
        // The list is unchanged, so neither the second Stop nor the replay reported anything. Both
        // the wrapper and its MediaPlayer say they are playing.
        assertEquals("[5 SUCCESS, 5 FORCE_STOP]", results.toString());
        // The bind runs on another thread, and get() waits for it and rethrows any failure.
        // Detaching the frame only shows after the main looper is idled.
        Executors.newSingleThreadExecutor().submit(() -> player.BindTexture(6)).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(frame.getParent());
    }

    private static View view(Activity activity, String name) {
        // getIdentifier answers 0 for an unknown name.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }
}
