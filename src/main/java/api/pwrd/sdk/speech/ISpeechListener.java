/*
 * StartListener begins recording into fileName at sampleRate; StopListener ends it.
 */
package api.pwrd.sdk.speech;

/**
 * Records the microphone for AndroidSpeechManager.
 */
public interface ISpeechListener {
    void StartListener(Integer sampleRate, String fileName);

    void StopListener();
}
