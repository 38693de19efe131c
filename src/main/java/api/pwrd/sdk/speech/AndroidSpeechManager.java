/*
 * Front object for voice chat. It owns a compressor, a player, a listener and a cloud object, and
 * forwards Unity's recording, playback, upload and download requests to them. Every callback to
 * Unity goes to the SpeechEngineCallback game object through CallUnity. The listener and cloud
 * classes are picked by SDK type, and the listener is given the same compressor and cloud
 * instances.
 */
package api.pwrd.sdk.speech;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import api.pwrd.core.unity.UnityMessenger;
import api.pwrd.sdk.base.SDKConst;

public class AndroidSpeechManager {
    private Activity mMainUnityActivity = null;
    private ISpeechListener mListener;
    private ISpeechCloud mCloud;
    private SpeechCompress mCompress;
    private SpeechPlayer mPlayer;
    private int sdkType;
    public static final String TAG = "com.freejoy.ff.speech";
    public static final String ERROR_TAG = "com.freejoy.ff.voiceengine error";

    @SuppressLint("LongLogTag")
    static public void LogError(String info) {
        Log.e(ERROR_TAG, info);
    }

    public void Log(String info) {
        Log.i(TAG, info);
    }

    public AndroidSpeechManager(Activity unityPlayerActivity, int sdkType) {
        mMainUnityActivity = unityPlayerActivity;
        this.sdkType = sdkType;
        // The compressor must exist before initArc runs, because each listener is constructed with
        // it.
        mCompress = new SpeechCompress(this);
        mPlayer = new SpeechPlayer(this);
        initArc();
    }

    public Activity GetUnityPlayer() {
        return mMainUnityActivity;
    }

    private void initArc() {
        // SDK_TYPE_ONE_IWPLAY selects the taiwan pair, any other type above 5 selects the oversea
        // pair, and the rest select the domestic pair. The oversea cloud is the only one built
        // without the manager.
        if (sdkType == SDKConst.SDK_TYPE_ONE_IWPLAY) {
            mCloud = new api.pwrd.sdk.speech.taiwan.SpeechCloud(this);
            mListener = new api.pwrd.sdk.speech.taiwan.SpeechListener(this, mCompress, mCloud);
        } else if (sdkType > 5) {
            mCloud = new api.pwrd.sdk.speech.oversea.SpeechCloud();
            mListener = new api.pwrd.sdk.speech.oversea.SpeechListener(this, mCompress, mCloud);
        } else {
            mCloud = new api.pwrd.sdk.speech.domestic.SpeechCloud(this);
            mListener = new api.pwrd.sdk.speech.domestic.SpeechListener(this, mCompress, mCloud);
        }
    }

    public void CallUnity(String methodName) {
        CallUnity(methodName, "");
    }

    public void CallUnity(String methodName, String parameter) {
        UnityMessenger.SendMessageToGameObject("SpeechEngineCallback", methodName, parameter);
    }

    /////////////////
    // 录音相关
    ////////////////

    // 调用底层录音
    public void StartListener(String fileName) {
        // Recording always uses a sample rate of 8000.
        mListener.StartListener(8000, fileName);
    }

    public void StopListener() {
        mListener.StopListener();
    }

    //////////////////
    // 播放音频相关
    /////////////////

    // 调用底层播放音频
    public void StartPlay(String fileName) {
        Log("Manager.StartPlay: start play audio");
        mPlayer.StartPlay(fileName);
    }

    public void StopPlay() {
        mPlayer.StopPlay();
    }

    ////////////////
    // arc 相关
    ////////////////
    public void InitArc(String openId, String openKey) {
        mCloud.InitArc(openId, openKey);
    }

    //调用arc sdk上传音频
    public void UploadVoiceFile(String fileName) {
        mCloud.UploadVoiceFile(fileName);
    }

    //调用arc sdk下载音频
    public void DownloadVoiceFile(String id, String fileName) {
        mCloud.DownloadVoiceFile(id, fileName);
    }
}
