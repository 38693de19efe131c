/*
 * InitArc comes first: in SpeechCloud the recorder calls do nothing before it, and upload and
 * download results come back later as Unity messages.
 */
package api.pwrd.sdk.speech;

/**
 * The voice-file cloud and its recorder, as AndroidSpeechManager and the listeners use them.
 */
public interface ISpeechCloud {
    void InitArc(String userId, String dataPath);

    void UploadVoiceFile(String localFile);

    void DownloadVoiceFile(String remoteUrl, String localFile);

    void StartRecordVoice(String fileName, String pcmName);

    void StopRecordVoice();
}
