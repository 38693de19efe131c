/*
 * Shared listener state. StartListener stores the target file names and the sample rate, and
 * CompressFile later turns the raw .pcm recording into the .dat file with SpeechCompress and tells
 * Unity whether it worked. Subclasses receive the manager, compressor and cloud, and use the
 * manager's activity as context.
 */
package api.pwrd.sdk.speech;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class SpeechListenerBase {
    protected String voiceResult = null;
    protected ISpeechCloud mSpeechCloud = null;
    protected Context mContext;
    protected AndroidSpeechManager speechManager = null;

    protected String mPcmFileName;
    protected String mDatFileName;
    protected Integer mSampleRate;

    protected SpeechCompress mSpeechCompress;

    public SpeechListenerBase(AndroidSpeechManager manager, SpeechCompress compress, ISpeechCloud cloud) {
        speechManager = manager;
        mSpeechCloud = cloud;
        mSpeechCompress = compress;
        mContext = speechManager.GetUnityPlayer();
    }

    // 调用底层录音
    public void StartListener(Integer sampleRate, String fileName) {
        Log.i(AndroidSpeechManager.TAG, "StartListener called! fileName is " + fileName);
        mDatFileName = fileName;
        // The raw recording is named after the target with .pcm instead of .dat, e.g. voice/1.dat
        // becomes voice/1.pcm. StartListener must run before CompressFile, which reads these
        // fields.
        mPcmFileName = fileName.replace(".dat", ".pcm");
        voiceResult = "";
        mSampleRate = sampleRate;
    }

    public void StopListener() {
        Log.i(AndroidSpeechManager.TAG, "StopListener called! ");
    }

    /**
     * Reads the whole .pcm into one array sized from the file length, compresses it, then deletes
     * the .pcm. Success is sent as "1"; any exception is logged and leaves "0", and
     * OnCompressFileFinish is sent to Unity in both cases.
     */
    public void CompressFile() {
        Log.i(AndroidSpeechManager.TAG, "StartCompressFile called!, pcm: " + mPcmFileName);
        Integer compressFileSucc = 0;
        try {
            File pcmFile = new File(mPcmFileName);
            int len = (int) pcmFile.length();

            FileInputStream fis = new FileInputStream(mPcmFileName);
            byte[] bytes = new byte[len];
            fis.read(bytes, 0, bytes.length);
            fis.close();

            mSpeechCompress.WriteCompressedAudio(mSampleRate, bytes, mDatFileName);

            pcmFile.delete();
            compressFileSucc = 1;

        } catch (FileNotFoundException e) {
            Log.i(AndroidSpeechManager.TAG, "CompressFile failed[FileNotFoundException] " + e.toString());
        } catch (IOException e) {
            Log.i(AndroidSpeechManager.TAG, "CompressFile failed[IOException] " + e.toString());
        } catch (Exception e) {
            Log.i(AndroidSpeechManager.TAG, "CompressFile failed[Exception] " + e.toString());
        }

        Log.i(AndroidSpeechManager.TAG, "CompressFile complete!");
        speechManager.CallUnity("OnCompressFileFinish", compressFileSucc.toString());
    }
}
