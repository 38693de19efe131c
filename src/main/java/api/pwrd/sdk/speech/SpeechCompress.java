/*
 * Encodes a finished in-memory PCM recording into a compressed file with the voice engine's
 * writer, using a new writer for each call.
 */
package api.pwrd.sdk.speech;

import com.gametalk.voiceengine.AudioDataWriter;

public class SpeechCompress {

    public SpeechCompress(AndroidSpeechManager manager) {
    }

    public void WriteCompressedAudio(int sampleRate, byte[] recordBuffer, String fileName) {

        // Denoising is off; the writer is opened, filled, written and stopped in that order.
        AudioDataWriter mDataWriter = new AudioDataWriter(sampleRate);
        mDataWriter.SetDenoise(false);

        //启动编码器
        mDataWriter.Open(fileName);
        //写入数据
        mDataWriter.PutTotalData(recordBuffer);
        mDataWriter.StartWrite();
        //停止编码器
        mDataWriter.StopCompressFile();
    }
}
