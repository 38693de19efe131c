/*
 * Plays a compressed voice file through the voice engine's VoiceManage and tells Unity when
 * playback ends on its own. One engine instance is reused for every file, with an auto-stop
 * callback registered once in the constructor.
 */
package api.pwrd.sdk.speech;

import com.gametalk.voiceengine.PlayEventCallBack;
import com.gametalk.voiceengine.VoiceManage;

public class SpeechPlayer {
    private AndroidSpeechManager mSpeechManager;
    private VoiceManage mGameTalkManager;

    public SpeechPlayer(AndroidSpeechManager manager) {
        mGameTalkManager = new VoiceManage();
        mSpeechManager = manager;
        mGameTalkManager.SetPlayEventCallBack(new VoicePlayEvent());
    }

    // 调用底层播放音频
    public void StartPlay(String fileName) {
        mSpeechManager.Log("StartPlay： fileName = " + fileName);
        // A failed Open or Start is followed by Stop and an error log, and Unity gets no callback
        // for the failure.
        boolean bRet = mGameTalkManager.Open(false, fileName);
        if (false == bRet) {
            mGameTalkManager.Stop();
            AndroidSpeechManager.LogError(" play voice failed mGameTalkManager.Open(false, fileName) is false. fileName is " + fileName);
            return;
        }
        bRet = mGameTalkManager.Start();
        if (false == bRet) {
            mGameTalkManager.Stop();
            AndroidSpeechManager.LogError(" play voice failed mGameTalkManager.Start() is false. fileName is " + fileName);
        }
    }

    public void StopPlay() {
        mSpeechManager.Log("StopPlay called!");
        mGameTalkManager.Stop();
    }

    private void OnVoicePlayAutoStop() {
        mSpeechManager.Log("OnVoicePlayAutoStop");
        mSpeechManager.CallUnity("PlatformCalledPlayAudioAutoStop");
    }

    /**
     * Forwards the engine's auto-stop event to OnVoicePlayAutoStop, which sends
     * PlatformCalledPlayAudioAutoStop to Unity.
     */
    private class VoicePlayEvent implements PlayEventCallBack {
        @Override
        public void PlayingIsAutoStop() {
            OnVoicePlayAutoStop();
        }
    }
}
