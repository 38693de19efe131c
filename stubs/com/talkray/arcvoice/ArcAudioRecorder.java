/*
 * Stand-in for ArcVoice's recorder (part of a small working replacement of the voice-file
 * cloud): the recorder of ArcVoice.AudioRecorder under its other name.
 */
package com.talkray.arcvoice;

import android.content.Context;

public class ArcAudioRecorder extends ArcVoice.AudioRecorder {
    ArcAudioRecorder(Context context, ArcAudioRecorderHandler handler) {
        super(context, handler);
    }
}
