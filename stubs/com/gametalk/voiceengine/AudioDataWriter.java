/*
 * Stand-in for the GameTalk voice engine's encoder, a small working replacement: it encodes
 * 16-bit little-endian mono PCM as G.711 mu-law behind a 12-byte header ("GTV1", sample rate,
 * sample count, big-endian), the voice file that VoiceManage plays. It has no denoiser.
 */
package com.gametalk.voiceengine;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class AudioDataWriter {
    static final int MAGIC = 0x47545631; // "GTV1"

    private final int sampleRate;
    private DataOutputStream out;
    private byte[] pcm = new byte[0];

    public AudioDataWriter(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /** The code only turns denoising off, and this encoder has none. */
    public void SetDenoise(boolean denoise) {
    }

    public void Open(String fileName) {
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void PutTotalData(byte[] data) {
        pcm = data;
    }

    public void StartWrite() {
        int count = pcm.length / 2;
        try {
            out.writeInt(MAGIC);
            out.writeInt(sampleRate);
            out.writeInt(count);
            for (int i = 0; i < count; i++) {
                out.writeByte(encode((short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8))));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void StopCompressFile() {
        try {
            out.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** G.711 mu-law of one sample. */
    static int encode(short sample) {
        int sign = sample < 0 ? 0x80 : 0;
        int magnitude = Math.min(Math.abs((int) sample), 32635) + 0x84;
        int exponent = 7;
        for (int mask = 0x4000; (magnitude & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (magnitude >> (exponent + 3)) & 0x0F;
        return ~(sign | (exponent << 4) | mantissa) & 0xFF;
    }
}
