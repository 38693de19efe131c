/*
 * Stand-in for ArcVoice's error codes (part of a small working replacement of the voice-file
 * cloud): one code for each kind of failure the replacement answers.
 */
package com.talkray.arcvoice;

public enum ArcError {
    RECORDING_FAILED,
    PLAYBACK_FAILED,
    UPLOAD_FAILED,
    DOWNLOAD_FAILED
}
