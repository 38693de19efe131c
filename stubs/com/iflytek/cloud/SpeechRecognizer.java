/*
 * Stand-in for iFlytek's cloud speech recognizer, a plain stand-in: it takes the audio but
 * recognizes no words, since that is the cloud's part. startListening takes 16-bit mono audio from
 * the microphone through AudioRecord at the "sample_rate" parameter, or from writeAudio when
 * "audio_source" is "-1"; stopListening ends the input, writes the audio to "asr_audio_path" when
 * that is set, and answers onEndOfSpeech, then either a last onResult with no words in iFlytek's
 * JSON shape, or SpeechError 10118 (no speech) when every sample is silent. Events are answered on
 * the main thread.
 */
package com.iflytek.cloud;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** This stand-in's code for a microphone it cannot open. */
    private static final int ERROR_MICROPHONE = 20000;
    private static final int ERROR_NO_SPEECH = 10118;
    /** Samples of this magnitude or less count as silence. */
    private static final int SILENCE = 256;

    private final Context context;
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;
    private ByteArrayOutputStream audio;
    private Thread microphone;
    private volatile boolean stopped;

    private SpeechRecognizer(Context context) {
        this.context = context;
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInit(0);
            }
        });
        return new SpeechRecognizer(context);
    }

    /** A null value removes the parameter; "params" with null removes them all. */
    public void setParameter(String key, String value) {
        if (value != null) {
            params.put(key, value);
        } else if ("params".equals(key)) {
            params.clear();
        } else {
            params.remove(key);
        }
    }

    public int startListening(final RecognizerListener listener) {
        this.listener = listener;
        final ByteArrayOutputStream input = new ByteArrayOutputStream();
        audio = input;
        if (!"-1".equals(params.get("audio_source"))) {
            int rate = params.containsKey("sample_rate") ? Integer.parseInt(params.get("sample_rate")) : 16000;
            final AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), rate / 5));
            if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || mic.getState() != AudioRecord.STATE_INITIALIZED) {
                mic.release();
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(new SpeechError(ERROR_MICROPHONE, "microphone unavailable"));
                    }
                });
                return ERROR_MICROPHONE;
            }
            mic.startRecording();
            stopped = false;
            microphone = new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] buffer = new byte[640];
                    while (!stopped) {
                        int n = mic.read(buffer, 0, buffer.length);
                        if (n < 0) {
                            break;
                        }
                        input.write(buffer, 0, n);
                    }
                    mic.stop();
                    mic.release();
                }
            }, "SpeechRecognizer microphone");
            microphone.start();
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
            }
        });
        return 0;
    }

    public int writeAudio(byte[] data, int offset, int length) {
        audio.write(data, offset, length);
        return 0;
    }

    /** Does nothing when not listening. */
    public void stopListening() {
        if (audio == null) {
            return;
        }
        stopped = true;
        if (microphone != null) {
            try {
                microphone.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            microphone = null;
        }
        final RecognizerListener listener = this.listener;
        final byte[] pcm = audio.toByteArray();
        audio = null;
        String path = params.get("asr_audio_path");
        if (path != null) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(pcm);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        boolean silent = true;
        for (int i = 0; i + 1 < pcm.length && silent; i += 2) {
            silent = Math.abs((short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8))) <= SILENCE;
        }
        final boolean noSpeech = silent;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onEndOfSpeech();
                if (noSpeech) {
                    listener.onError(new SpeechError(ERROR_NO_SPEECH, "no speech"));
                } else {
                    listener.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[]}"), true);
                }
            }
        });
    }
}
