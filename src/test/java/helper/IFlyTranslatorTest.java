/*
 * Translates PCM files through IFlyTranslator's static API, polling state getters as the game
 * does: 0 means pending, 1 done and -1 failed. Init is asynchronous and is awaited before
 * translating. A silent file and a non-silent one both finish as 1 with an empty result. The
 * SpeechRecognizer shown answers silence with error 10118 and anything else with a result of no
 * words, so both paths end in empty text. A missing file fails as soon as Translate is called.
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Unity polls the translation of a PCM file; silence is a finished, empty text. */
@RunWith(RobolectricTestRunner.class)
public class IFlyTranslatorTest {
    @Test
    public void translatesPcmFiles() throws Exception {
        MainActivity game = Voice.launch(8);
        Helper.Init(game);
        String dir = game.getFilesDir() + "/";
        // Zero bytes are 800 silent 16-bit samples.
        Files.write(new File(dir + "silent.pcm").toPath(), new byte[1600]);
        Files.write(new File(dir + "spoken.pcm").toPath(), Voice.tone(1600));
        IFlyTranslator.Init("app", dir);
        await(() -> IFlyTranslator.IsInited() != 0);
        assertEquals(1, IFlyTranslator.IsInited());

        for (String pcm : new String[] {"silent.pcm", "spoken.pcm"}) {
            IFlyTranslator.Translate(pcm, "8000", "zh_cn", "mandarin");
            await(() -> IFlyTranslator.IsTranslated() != 0);
            assertEquals(pcm, 1, IFlyTranslator.IsTranslated());
            assertEquals("", IFlyTranslator.GetResult());
        }

        IFlyTranslator.Translate("none.pcm", "8000", "zh_cn", "mandarin");
        // No wait is needed here: a missing file sets -1 synchronously, and the error text starts
        // with "load file failed: ".
        assertEquals(-1, IFlyTranslator.IsTranslated());
        assertTrue(IFlyTranslator.GetLastError().startsWith("load file failed: "));
    }
}
