/*
 * Stand-in for the GameTalk voice engine's player, a small working replacement: Open reads a
 * voice file written by AudioDataWriter (false for a missing or foreign file), Start plays it
 * through AudioTrack on its own thread, Stop ends it. PlayingIsAutoStop is called from that
 * thread when the clip reaches its end by itself.
 */
package com.gametalk.voiceengine;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class VoiceManage {
    private PlayEventCallBack callBack;
    private int sampleRate;
    private byte[] pcm;
    private AudioTrack track;
    private Thread player;
    private volatile boolean stopped;

    public void SetPlayEventCallBack(PlayEventCallBack callBack) {
        this.callBack = callBack;
    }

    /** The code always passes false as the first flag, the only mode this player has. */
    public boolean Open(boolean flag, String fileName) {
        Stop();
        pcm = null;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)))) {
            if (in.readInt() != AudioDataWriter.MAGIC) {
                return false;
            }
            sampleRate = in.readInt();
            byte[] mu = new byte[in.readInt()];
            in.readFully(mu);
            byte[] out = new byte[mu.length * 2];
            for (int i = 0; i < mu.length; i++) {
                short s = decode(mu[i]);
                out[2 * i] = (byte) s;
                out[2 * i + 1] = (byte) (s >> 8);
            }
            pcm = out;
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    public boolean Start() {
        Stop();
        if (pcm == null) {
            return false;
        }
        final byte[] data = pcm;
        final AudioTrack t = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                Math.max(AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), 1024),
                AudioTrack.MODE_STREAM);
        if (t.getState() != AudioTrack.STATE_INITIALIZED) {
            t.release();
            return false;
        }
        stopped = false;
        track = t;
        player = new Thread(new Runnable() {
            @Override
            public void run() {
                t.play();
                int pos = 0;
                while (!stopped && pos < data.length) {
                    int n = t.write(data, pos, Math.min(1024, data.length - pos));
                    if (n <= 0) {
                        break;
                    }
                    pos += n;
                }
                if (!stopped) {
                    // In streaming mode stop() lets the written data play out.
                    t.stop();
                    if (callBack != null) {
                        callBack.PlayingIsAutoStop();
                    }
                }
            }
        }, "VoiceManage");
        player.start();
        return true;
    }

    public void Stop() {
        stopped = true;
        if (player != null && player != Thread.currentThread()) {
            track.pause();
            track.flush();
            try {
                player.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            track.release();
        }
        player = null;
        track = null;
    }

    /** G.711 mu-law back to a sample. */
    private static short decode(byte mu) {
        int u = ~mu & 0xFF;
        int t = (((u & 0x0F) << 3) + 0x84) << ((u & 0x70) >> 4);
        return (short) ((u & 0x80) != 0 ? 0x84 - t : t - 0x84);
    }
}
