/*
 * Drives Facade by texture id the way the game does: bind an id, load a clip asynchronously, then
 * play, pause, seek or stop it. Results are checked two ways, through Facade's getters and through
 * the strings collected by Game.messages(). Each of those strings is the listener object and
 * method given to SetListener, wrapped around JSON holding MethodIDType, NativeTextureID and a
 * Result or CompletedType. Robolectric's ShadowMediaPlayer answers every source with a one-second
 * clip. Each MediaPlayer it creates is kept, so tests can inject errors or read volumes.
 */
package com.dorreza.movietexture;

import android.media.MediaPlayer;
import android.os.Looper;

import api.pwrd.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Facade driven as Unity drives it; results are read from the messages that reached Unity. */
@RunWith(RobolectricTestRunner.class)
public class FacadeTest {
    /**
     * This is the prefix of a successful load answer for id 7: MethodIDType 0 with Result 0. It is
     * matched with startsWith because the JSON goes on with more fields. The other tests show
     * Result 1 for a file that is not there and 2 for a media error during preparation.
     */
    private static final String LOADED = "Movie.OnMovie({\"MethodIDType\":0,\"NativeTextureID\":7,\"Result\":0,";
    private final Facade facade = new Facade();
    /**
     * The create listener writes this from whatever thread builds the player, and the test thread
     * reads it inside await's condition. Volatile keeps that write visible to the test thread.
     */
    private volatile MediaPlayer mediaPlayer;

    @Before
    public void setUp() {
        Game.launch();
        // Any opened file is a one-second video to the MediaPlayer stand-in.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        // Only the most recently created player is kept, so each test sees the player behind its
        // latest load.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mediaPlayer = player);
        // Every message is prefixed "Movie.OnMovie(" from here on. Log lines go to "Movie.OnLog(",
        // but SetLog's false keeps them off until a test turns them on.
        facade.SetListener("Movie", "OnMovie");
        facade.SetLog("OnLog", false);
    }

    /** Loading runs on a thread of its own and answers on the main looper. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The loop polls at most 200 times, 20 ms apart, which is about four seconds. Each round
        // idles the main looper so that answers posted there get to run. On timeout it returns
        // quietly, so callers must assert the condition themselves afterward.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void awaitMessage(String start) throws InterruptedException {
        BooleanSupplier sent = () -> Game.messages().stream().anyMatch(message -> message.startsWith(start));
        await(sent);
        // On failure the message shows every collected message, which tells you what did arrive
        // instead.
        assertTrue(Game.messages().toString(), sent.getAsBoolean());
    }

    private void load() throws InterruptedException {
        // The id is bound before loading because calls on an unbound id are ignored and send
        // nothing, as the last test shows.
        facade.BindTexture(7);
        facade.LoadAsync(7, "clip.mp4");
        awaitMessage(LOADED);
    }

    @Test
    public void loadsAnAssetIntoTheTexture_andAnswersAMissingOne() throws Exception {
        load();
        assertEquals(1000, facade.GetDuration(7));

        facade.BindTexture(8);
        // Id 8 gets its own answer with Result 1, while id 7 stays loaded with its 1000 ms
        // duration.
        facade.LoadAsync(8, "missing.mp4");
        awaitMessage("Movie.OnMovie({\"MethodIDType\":0,\"NativeTextureID\":8,\"Result\":1,");
    }

    @Test
    public void loadsAFileAtItsAbsolutePath() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes in the file don't matter, since the shadow's media info provider answers
            // for any source. The file only has to exist at that path.
            out.write(new byte[] {1, 2, 3});
        }
        facade.BindTexture(7);
        facade.LoadAsyncAtAbsolutePath(7, file.getAbsolutePath());
        awaitMessage(LOADED);

        // Reloading an id that is already bound is allowed. A path that doesn't exist answers the
        // same id with Result 1.
        facade.LoadAsyncAtAbsolutePath(7, file.getAbsolutePath() + ".gone");
        awaitMessage("Movie.OnMovie({\"MethodIDType\":0,\"NativeTextureID\":7,\"Result\":1,");
    }

    @Test
    public void aMediaErrorWhilePreparingAnswersTheLoad() throws Exception {
        // The stand-in never finishes preparing; the media fails instead.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, -1));
        facade.BindTexture(7);
        facade.LoadAsync(7, "clip.mp4");
        // The error is injected only once the player exists and has reached PREPARING, so it lands
        // during preparation, which never finishes on its own.
        await(() -> mediaPlayer != null && shadowOf(mediaPlayer).getState() == ShadowMediaPlayer.State.PREPARING);
        shadowOf(mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        awaitMessage("Movie.OnMovie({\"MethodIDType\":0,\"NativeTextureID\":7,\"Result\":2,");
    }

    @Test
    public void playPauseResumeAndSeekReportTheirStates() throws Exception {
        load();
        facade.Play(7);
        assertTrue(facade.IsPlaying(7));
        assertFalse(facade.IsPaused(7));

        facade.Pause(7);
        assertTrue(facade.IsPaused(7));
        assertFalse(facade.IsPlaying(7));

        facade.SeekTo(7, 400);
        // The position is read only after the main looper has run whatever the seek left queued.
        // The clock is not advanced while paused, so 400 stays 400.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(400, facade.GetCurrentPosition(7));

        facade.Resume(7);
        assertTrue(facade.IsPlaying(7));
        assertFalse(facade.IsPaused(7));
    }

    @Test
    public void loopingSetBeforePlayReachesThePlayer() throws Exception {
        load();
        facade.SetLooping(7, true);
        facade.Play(7);
        assertTrue(facade.IsLooping(7));
        // The flag set before Play is reported by Facade and is also set on the real MediaPlayer.
        assertTrue(mediaPlayer.isLooping());
    }

    @Test
    public void theEndOfPlaybackIsReported_andThePlayerStaysBound() throws Exception {
        load();
        facade.Play(7);
        // Advancing the clock by 1100 ms passes the 1000 ms duration, so the shadow completes
        // playback. That produces MethodIDType 1 with CompletedType 0, a natural end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(Game.messages().contains("Movie.OnMovie({\"MethodIDType\":1,\"NativeTextureID\":7,\"CompletedType\":0})"));
        // The duration is still 1000 after completion, which shows that ending playback does not
        // unbind the id.
        assertEquals(1000, facade.GetDuration(7));
    }

    @Test
    public void stopReportsAForceStop_andUnbindsTheId() throws Exception {
        load();
        facade.Play(7);
        facade.Stop(7);
        String stopped = "Movie.OnMovie({\"MethodIDType\":1,\"NativeTextureID\":7,\"CompletedType\":1})";
        // This is checked without idling the looper, so Stop sends its CompletedType 1 message
        // synchronously.
        assertTrue(Game.messages().contains(stopped));

        // After the first Stop has unbound id 7, a second Stop and a Play do nothing. Only one
        // stop message exists, and IsPlaying is false.
        facade.Stop(7);
        facade.Play(7);
        assertFalse(facade.IsPlaying(7));
        assertEquals(1, Game.messages().stream().filter(stopped::equals).count());
    }

    @Test
    public void threeDSoundScalesTheVolumeWhileItIsOn() throws Exception {
        facade.BindTexture(7);
        facade.SetVolume(7, 0.5f);
        // Volume and the 3D magnitude are set before loading and are applied once the player
        // exists: the load leaves the left volume at the plain 0.5.
        facade.Set3DSoundVolumeMag(7, 0.5f, 10f);
        facade.LoadAsync(7, "clip.mp4");
        awaitMessage(LOADED);
        assertEquals(0.5f, shadowOf(mediaPlayer).getLeftVolume(), 0.001f);

        facade.SetEnable3DSound(7, true);
        // Turning 3D sound on scales the volume: 0.5 × 0.5 gives 0.25.
        assertEquals(0.25f, shadowOf(mediaPlayer).getLeftVolume(), 0.001f);

        facade.SetEnable3DSound(7, false);
        // Turning it off restores 0.5. The right channel is checked here, showing that both
        // channels are set.
        assertEquals(0.5f, shadowOf(mediaPlayer).getRightVolume(), 0.001f);
    }

    @Test
    public void logLinesReachTheListenerOnlyOnceSetLogEnablesThem() throws Exception {
        facade.BindTexture(3);
        // Id 3 was bound while logging was off, so its log line never appears. Id 4 is bound after
        // SetLog(..., true), so its bind and load failure are logged.
        facade.SetLog("OnLog", true);
        facade.BindTexture(4);
        facade.LoadAsync(4, "missing.mp4");
        awaitMessage("Movie.OnLog([EXCEPTION]java.io.FileNotFoundException");

        assertFalse(Game.messages().contains("Movie.OnLog([LOG]Facade BindTexture  : 3)"));
        // The message text, including its double space, must match exactly.
        assertTrue(Game.messages().contains("Movie.OnLog([LOG]Facade BindTexture  : 4)"));
    }

    @Test
    public void callsOnAnUnboundIdAnswerFalseOrZeroAndSendNothing() {
        // Id 9 was never bound, so every call on it is a no-op. Getters answer false or 0, and
        // nothing prefixed "Movie." is sent.
        facade.LoadAsync(9, "clip.mp4");
        facade.Play(9);
        facade.Stop(9);
        assertFalse(facade.IsPlaying(9) || facade.IsPaused(9) || facade.IsLooping(9));
        assertEquals(0, facade.GetDuration(9) + facade.GetCurrentPosition(9));
        assertTrue(Game.messages().stream().noneMatch(message -> message.startsWith("Movie.")));

        // IntToEnum answers null for a number outside the enum. It maps 1 to AU_PLAY_COMPLETED,
        // the MethodIDType that completion messages carry.
        assertNull(Facade.MethodIDType.IntToEnum(5));
        assertEquals(Facade.MethodIDType.AU_PLAY_COMPLETED, Facade.MethodIDType.IntToEnum(1));
    }
}
