/*
 * Stand-in for ArcVoice, a voice-file cloud and recorder: a small working replacement. register
 * answers onRegister; upload copies a file into a local store folder (arcvoice-store under the
 * app's files) and answers its file: URL; download fetches a URL through java.net.URL into a
 * local file. The recorder records the microphone (AudioRecord, 8000 Hz, mono, 16 bit) into a
 * WAV voice file and a raw PCM file, and plays a voice file through AudioTrack. Events are
 * answered on the main thread.
 */
package com.talkray.arcvoice;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

public class ArcVoice {
    private static final ArcVoice instance = new ArcVoice();
    private static final int SAMPLE_RATE = 8000;

    private Context context;
    private ArcFileEventHandler fileHandler;

    public static ArcVoice getInstance() {
        return instance;
    }

    static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    public void register(Context context, String appId, String appKey, ArcRegion region, String userId,
            final ArcVoiceEventHandler eventHandler, String directory, ArcFileEventHandler fileHandler) {
        this.context = context;
        this.fileHandler = fileHandler;
        post(new Runnable() {
            @Override
            public void run() {
                eventHandler.onRegister();
            }
        });
    }

    public AudioRecorder getAudioRecorder(AudioRecorderHandler handler) {
        return new AudioRecorder(context, handler);
    }

    public ArcAudioRecorder getAudioRecorder(ArcAudioRecorderHandler handler) {
        return new ArcAudioRecorder(context, handler);
    }

    public void uploadArcAudioFile(final String audioFilename) {
        final ArcFileEventHandler handler = fileHandler;
        final File store = new File(context.getFilesDir(), "arcvoice-store");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File from = new File(audioFilename);
                    store.mkdirs();
                    File to = new File(store, UUID.randomUUID() + "-" + from.getName());
                    try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
                        copy(in, out);
                    }
                    final String url = to.toURI().toString();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onAudioFileUploadSuccess(url, audioFilename);
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onAudioFileUploadFailure(audioFilename, ArcError.UPLOAD_FAILED);
                        }
                    });
                }
            }
        }).start();
    }

    public void downloadArcAudioFile(final String url, final String localPathname) {
        final ArcFileEventHandler handler = fileHandler;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(localPathname)) {
                    copy(in, out);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onAudioFileDownloadSuccess(url, localPathname);
                        }
                    });
                } catch (final IOException | RuntimeException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onAudioFileDownloadFailure(url, localPathname, ArcError.DOWNLOAD_FAILED, e);
                        }
                    });
                }
            }
        }).start();
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    public interface AudioRecorderHandler {
        void onAudioRecordingStartSuccess(String inputPathname);

        void onAudioRecordingFailed(String inputPathname, ArcError error);

        void onAudioPlaybackFinished(String pathname, boolean done);

        void onAudioPlaybackFailed(String pathname, ArcError error);
    }

    public static class AudioRecorder {
        private final Context context;
        private final AudioRecorderHandler handler;
        private float volume = 1f;
        private Thread recording;
        private volatile boolean recordingStopped;
        private Thread playing;
        private AudioTrack track;
        private volatile boolean playingStopped;

        AudioRecorder(Context context, AudioRecorderHandler handler) {
            this.context = context;
            this.handler = handler;
        }

        public void setAudioPlayVolume(double volume) {
            this.volume = (float) volume;
        }

        private void failed(final String pathname, final boolean recorder) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (recorder) {
                        handler.onAudioRecordingFailed(pathname, ArcError.RECORDING_FAILED);
                    } else {
                        handler.onAudioPlaybackFailed(pathname, ArcError.PLAYBACK_FAILED);
                    }
                }
            });
        }

        /** Records until stopRecordingAudio; the voice file is a WAV file, the PCM file its raw samples. */
        public void startRecordingAudio(final String voicePathname, String pcmPathname) {
            stopRecordingAudio();
            if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                failed(voicePathname, true);
                return;
            }
            final AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 1600));
            final RandomAccessFile voice;
            final OutputStream pcm;
            try {
                if (mic.getState() != AudioRecord.STATE_INITIALIZED) {
                    throw new IOException("microphone unavailable");
                }
                voice = new RandomAccessFile(voicePathname, "rw");
                voice.setLength(0);
                voice.write(new byte[44]);
                pcm = new FileOutputStream(pcmPathname);
            } catch (IOException e) {
                mic.release();
                failed(voicePathname, true);
                return;
            }
            mic.startRecording();
            recordingStopped = false;
            recording = new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] buffer = new byte[320];
                    try {
                        while (!recordingStopped) {
                            int n = mic.read(buffer, 0, buffer.length);
                            if (n < 0) {
                                throw new IOException("microphone read " + n);
                            }
                            voice.write(buffer, 0, n);
                            pcm.write(buffer, 0, n);
                        }
                        int size = (int) voice.length() - 44;
                        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                        header.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16)
                                .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(size);
                        voice.seek(0);
                        voice.write(header.array());
                        voice.close();
                        pcm.close();
                    } catch (IOException e) {
                        failed(voicePathname, true);
                    } finally {
                        mic.stop();
                        mic.release();
                    }
                }
            }, "ArcVoice recorder");
            recording.start();
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onAudioRecordingStartSuccess(voicePathname);
                }
            });
        }

        /** Returns when both files are written. */
        public void stopRecordingAudio() {
            recordingStopped = true;
            if (recording != null) {
                try {
                    recording.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                recording = null;
            }
        }

        public void startPlayingAudioRecording(final String pathname) {
            stopPlayingAudioRecording();
            final byte[] wav;
            try (InputStream in = new FileInputStream(pathname)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                wav = out.toByteArray();
            } catch (IOException e) {
                failed(pathname, false);
                return;
            }
            ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
            if (wav.length < 44 || header.getInt(0) != 0x46464952 /* "RIFF" */) {
                failed(pathname, false);
                return;
            }
            int rate = header.getInt(24);
            final AudioTrack t = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), 1024),
                    AudioTrack.MODE_STREAM);
            if (t.getState() != AudioTrack.STATE_INITIALIZED) {
                t.release();
                failed(pathname, false);
                return;
            }
            t.setVolume(volume);
            playingStopped = false;
            track = t;
            playing = new Thread(new Runnable() {
                @Override
                public void run() {
                    t.play();
                    int pos = 44;
                    while (!playingStopped && pos < wav.length) {
                        int n = t.write(wav, pos, Math.min(1024, wav.length - pos));
                        if (n <= 0) {
                            break;
                        }
                        pos += n;
                    }
                    final boolean done = !playingStopped;
                    if (done) {
                        // In streaming mode stop() lets the written data play out.
                        t.stop();
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onAudioPlaybackFinished(pathname, done);
                        }
                    });
                }
            }, "ArcVoice player");
            playing.start();
        }

        public void stopPlayingAudioRecording() {
            playingStopped = true;
            if (playing != null) {
                track.pause();
                track.flush();
                try {
                    playing.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                track.release();
                playing = null;
                track = null;
            }
        }
    }
}
