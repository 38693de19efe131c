/*
 * Sets the SDK_TYPE meta-data before launch and grants the microphone. It also feeds AudioRecord a
 * square-wave tone paced like a real 8000 Hz 16-bit source, so recording tests get data over real
 * time. find() returns the first matching entry from Game.messages().
 */
package api.pwrd.sdk.speech;

import android.Manifest;
import android.app.Application;

import api.pwrd.Game;
import api.pwrd.core.main.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import static org.robolectric.Shadows.shadowOf;

/** Launches the game with an SDK type, the microphone allowed and hearing a tone in real time. */
public final class Voice {
    /** 16-bit little-endian samples of a square wave of amplitude 4000. */
    public static byte[] tone(int bytes) {
        // Every 40 bytes hold 10 high samples then 10 low ones, a 20-sample period; an odd byte
        // count leaves the last byte 0 because a sample needs two bytes.
        byte[] pcm = new byte[bytes];
        for (int i = 0; i + 1 < bytes; i += 2) {
            short s = (short) (i % 40 < 20 ? 4000 : -4000);
            // Low byte first, then the high byte from the shift, so 4000 (0x0FA0) is stored as
            // 0xA0, 0x0F.
            pcm[i] = (byte) s;
            pcm[i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    public static MainActivity launch(int sdkType) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("SDK_TYPE", sdkType);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                try {
                    // For example, 1600 bytes are 800 samples, which take 100 ms.
                    Thread.sleep(size / 16); // 8000 Hz, 2 bytes a sample
                } catch (InterruptedException e) {
                    // An interrupted read ends with 0 bytes returned.
                    return 0;
                }
                // Every read builds a fresh tone, so the wave restarts its phase at each read's
                // offset.
                System.arraycopy(tone(size), 0, audioData, offset, size);
                return size;
            }
        });
        return Game.launch();
    }

    /** The first message to Unity that starts with the prefix, or null. */
    public static String find(String prefix) {
        for (String m : Game.messages()) {
            if (m.startsWith(prefix)) {
                return m;
            }
        }
        return null;
    }
}
