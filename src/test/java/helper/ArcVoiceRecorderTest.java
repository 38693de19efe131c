/*
 * Runs ArcVoiceRecorder's static API through a whole cycle: record, upload, download, play back,
 * then a failed download. Each step is polled through an int state getter, as the game does. The
 * assertions show that 0 means pending, 1 means done and -1 means failed. File names are joined to
 * the directory given to Init, which is why it ends with "/".
 */
package helper;

import api.pwrd.core.main.MainActivity;
import api.pwrd.sdk.speech.Voice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static api.pwrd.core.main.MainActivityTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Unity polls the recorder's states through record, upload, download and playback. */
@RunWith(RobolectricTestRunner.class)
public class ArcVoiceRecorderTest {
    @Test
    public void recordsUploadsDownloadsAndPlays() throws Exception {
        MainActivity game = Voice.launch(8);
        Helper.Init(game);
        String dir = game.getFilesDir() + "/";
        ArcVoiceRecorder.Init("key", "user", "VIRGINIA_GAMING", "test", dir);
        // Init reports 1 at once, with no waiting.
        assertEquals(1, ArcVoiceRecorder.IsInited());

        ArcVoiceRecorder.StartRecord("r.wav", "r.pcm");
        await(() -> ArcVoiceRecorder.IsPrepared() != 0);
        assertEquals(1, ArcVoiceRecorder.IsPrepared());
        Thread.sleep(300);
        ArcVoiceRecorder.StopRecord();
        // StopRecord finishes the recording synchronously, since IsRecorded is 1 without any wait.
        assertEquals(1, ArcVoiceRecorder.IsRecorded());
        assertTrue(new File(dir + "r.pcm").length() > 2400);

        ArcVoiceRecorder.UploadVoice("r.wav");
        await(() -> ArcVoiceRecorder.IsUploaded() != 0);
        assertEquals(1, ArcVoiceRecorder.IsUploaded());
        String url = ArcVoiceRecorder.GetLastUploadedVoiceUrl();
        ArcVoiceRecorder.DownloadVoice(url, "d.wav");
        await(() -> ArcVoiceRecorder.IsDownloaded() != 0);
        assertEquals(1, ArcVoiceRecorder.IsDownloaded());
        // The downloaded file equals r.wav byte for byte, so the upload stored the recording
        // unchanged.
        assertArrayEquals(Files.readAllBytes(new File(dir + "r.wav").toPath()), Files.readAllBytes(new File(dir + "d.wav").toPath()));

        ArcVoiceRecorder.StartPlayback("d.wav");
        await(() -> ArcVoiceRecorder.IsPlayFinished() != 0);
        assertEquals(1, ArcVoiceRecorder.IsPlayFinished());

        ArcVoiceRecorder.DownloadVoice(url + "x", "e.wav");
        await(() -> ArcVoiceRecorder.IsDownloaded() != 0);
        // IsDownloaded was 1 from the first download, so reading -1 here shows that DownloadVoice
        // does not leave the old result in place.
        assertEquals(-1, ArcVoiceRecorder.IsDownloaded());
        // The error text lists the URL, the full local path and DOWNLOAD_FAILED, followed by more
        // text that is not checked.
        assertTrue(ArcVoiceRecorder.GetLastError().startsWith("downloading failed: " + url + "x, " + dir + "e.wav, DOWNLOAD_FAILED, "));
    }
}
