/*
 * Runs recording, playback and the voice-cloud upload and download through MainActivity for SDK
 * types 8, 9 and 0. It checks the SpeechEngineCallback messages sent back, the compressed .dat
 * files written and the PCM handed to AudioTrack. Voice.launch supplies the microphone tone in
 * real time, so tests sleep while recording. They use await to poll for callbacks that arrive from
 * other threads.
 */
package api.pwrd.sdk.speech;

import api.pwrd.Game;
import api.pwrd.core.main.MainActivity;
import api.pwrd.core.main.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import static api.pwrd.core.main.MainActivityTest.await;
import static api.pwrd.sdk.speech.Voice.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Recording, playing and the voice cloud from MainActivity's start, for each kind of speech classes. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    private static final String CB = "SpeechEngineCallback.";

    /** Recording, oversea (the manifest's 8) and taiwan (9): the cloud records, the PCM is compressed. */
    private static void record(int sdkType) throws Exception {
        MainActivity game = Voice.launch(sdkType);
        File dat = new File(game.getFilesDir(), "a.dat");
        // InitArc must come before StartListener; compressFailsWithoutAPcm shows that without it
        // nothing is recorded.
        game.InitArc("user", game.getFilesDir().getPath());
        game.StartListener(dat.getPath());
        // 300 ms of the paced source is 2400 samples at 8000 Hz, which is where the size check
        // below comes from.
        Thread.sleep(300);
        game.StopListener();
        assertEquals(CB + "OnCompressFileFinish(1)", find(CB + "OnCompressFileFinish"));
        // About 2400 samples of the microphone, one byte each; the PCM is gone.
        assertTrue(dat.length() > 1200);
        assertTrue(!new File(game.getFilesDir(), "a.pcm").exists());
    }

    @Test
    public void recordsOversea() throws Exception {
        record(8);
    }

    @Test
    public void recordsTaiwan() throws Exception {
        record(9);
    }

    /** Recording, domestic (0): iFlytek recognizes the microphone, then the PCM it wrote is compressed. */
    @Test
    public void recognizesAndRecordsDomestic() throws Exception {
        MainActivity game = Voice.launch(0);
        File dat = new File(game.getFilesDir(), "a.dat");
        game.StartListener(dat.getPath());
        Thread.sleep(300);
        game.StopListener();
        // The compress callback follows recognition and arrives later, so the test waits for it
        // before reading the file.
        await(() -> find(CB + "OnCompressFileFinish") != null);
        assertEquals(CB + "OnRecognizerFinish()", find(CB + "OnRecognizerFinish"));
        assertEquals(CB + "OnCompressFileFinish(1)", find(CB + "OnCompressFileFinish"));
        assertTrue(dat.length() > 1200);
    }

    /** A recorded .dat plays to its end; a missing one only logs its failed open. */
    @Test
    public void playsAClipToItsEnd() throws Exception {
        MainActivity game = Voice.launch(8);
        String dat = game.getFilesDir() + "/p.dat";
        // 1600 bytes of tone are 800 samples written straight to a .dat at 8000 Hz, a clip of
        // known length for the player.
        new SpeechCompress(null).WriteCompressedAudio(8000, Voice.tone(1600), dat);
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.OnAudioDataWrittenListener track = (t, bytes, format) -> played.write(bytes, 0, bytes.length);
        ShadowAudioTrack.addAudioDataListener(track);
        // The missing file must not raise the "Start() is false" error, and the real clip is still
        // played afterwards.
        game.StartPlay(game.getFilesDir() + "/none.dat");
        assertFalse(MainActivityTest.logged(AndroidSpeechManager.ERROR_TAG, "Start() is false"));
        game.StartPlay(dat);
        await(() -> find(CB + "PlatformCalledPlayAudioAutoStop()") != null);
        ShadowAudioTrack.removeAudioDataListener(track);
        // Auto-stop is reported exactly once, for the real clip only.
        assertEquals(1, Game.messages().stream().filter(m -> m.contains("AutoStop")).count());
        byte[] pcm = played.toByteArray();
        // 800 samples decode back to 1600 bytes of 16-bit PCM, the same length as the tone
        // written.
        assertEquals(1600, pcm.length);
        // mu-law keeps 4000 within its step of 128
        assertTrue(Math.abs((short) ((pcm[0] & 0xFF) | (pcm[1] << 8)) - 4000) < 128);
    }

    /** The voice cloud in each kind: a file goes up and comes back; a missing one fails both ways. */
    private static void cloud(int sdkType) throws Exception {
        MainActivity game = Voice.launch(sdkType);
        String dir = game.getFilesDir().getPath();
        byte[] voice = Voice.tone(800);
        // Raw tone bytes stand as the .dat here; upload doesn't read them as audio, and the
        // download must return them byte for byte.
        Files.write(new File(dir, "c.dat").toPath(), voice);
        game.InitArc("user", dir);
        game.UploadVoiceFile(dir + "/c.dat");
        game.UploadVoiceFile(dir + "/none.dat");
        await(() -> find(CB + "OnAudioFileUploadSuccess") != null && find(CB + "OnAudioFileUploadFailure") != null);
        assertTrue(find(CB + "OnArcRegister()") != null);
        assertEquals(CB + "OnAudioFileUploadFailure(" + dir + "/none.dat|UPLOAD_FAILED)", find(CB + "OnAudioFileUploadFailure"));
        String success = find(CB + "OnAudioFileUploadSuccess");
        assertTrue(success.endsWith("|" + dir + "/c.dat)"));
        // The success message is url|path inside the parentheses, so the URL lies between "(" and
        // the last "|".
        String url = success.substring(success.indexOf('(') + 1, success.lastIndexOf('|'));

        game.DownloadVoiceFile(url, dir + "/d.dat");
        // Appending "x" gives a URL the download must fail on, reported with DOWNLOAD_FAILED and
        // further detail after it.
        game.DownloadVoiceFile(url + "x", dir + "/e.dat");
        await(() -> find(CB + "OnAudioFileDownloadSuccess") != null && find(CB + "OnAudioFileDownloadFailure") != null);
        assertEquals(CB + "OnAudioFileDownloadSuccess(" + url + "|" + dir + "/d.dat)", find(CB + "OnAudioFileDownloadSuccess"));
        assertTrue(find(CB + "OnAudioFileDownloadFailure").startsWith(
                CB + "OnAudioFileDownloadFailure(" + url + "x|" + dir + "/e.dat|DOWNLOAD_FAILED|"));
        assertArrayEquals(voice, Files.readAllBytes(new File(dir, "d.dat").toPath()));
    }

    @Test
    public void cloudOversea() throws Exception {
        cloud(8);
    }

    @Test
    public void cloudTaiwan() throws Exception {
        cloud(9);
    }

    @Test
    public void cloudDomestic() throws Exception {
        cloud(0);
    }

    /** CompressFile tells Unity "0" when there is no PCM: without InitArc nothing records. */
    @Test
    public void compressFailsWithoutAPcm() {
        MainActivity game = Voice.launch(8);
        // No InitArc and no wait, so there is no PCM to compress.
        game.StartListener(game.getFilesDir() + "/z.dat");
        game.StopListener();
        assertEquals(CB + "OnCompressFileFinish(0)", find(CB + "OnCompressFileFinish"));
    }

    /** The text is the first candidate of each word. */
    @Test
    public void parsesADictationResult() {
        // "ws" lists words, each with its "cw" candidates; taking the first "w" of each gives
        // "good" + "day", and "could" is skipped.
        assertEquals("goodday", JsonParser.parseIatResult(
                "{\"sn\":1,\"ls\":true,\"ws\":[{\"bg\":0,\"cw\":[{\"w\":\"good\",\"sc\":0},{\"w\":\"could\"}]},{\"cw\":[{\"w\":\"day\"}]}]}"));
    }
}
