/*
 * Stand-in for ArcVoice's voice-file events (part of a small working replacement of the
 * voice-file cloud), answered on the main thread.
 */
package com.talkray.arcvoice;

public interface ArcFileEventHandler {
    void onAudioFileUploadSuccess(String url, String audioFilename);

    void onAudioFileUploadFailure(String audioFilename, ArcError error);

    void onAudioFileDownloadSuccess(String url, String localPathname);

    void onAudioFileDownloadFailure(String url, String localPathname, ArcError error, Exception e);
}
