/*
 * Stand-in for ArcVoice's recorder events (part of a small working replacement of the voice-file
 * cloud), the shape that getAudioRecorder answers with an ArcAudioRecorder.
 */
package com.talkray.arcvoice;

public interface ArcAudioRecorderHandler extends ArcVoice.AudioRecorderHandler {
}
