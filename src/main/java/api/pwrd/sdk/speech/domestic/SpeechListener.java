/*
 * Runs iFlytek dictation on top of SpeechListenerBase. The constructor initialises SpeechUtility,
 * creates a recognizer and applies fixed Mandarin dictation parameters. Each StartListener call
 * then adds the sample rate and PCM save path before starting recognition. Recognised text is
 * appended to the inherited voiceResult across onResult calls, then sent to Unity and followed by
 * CompressFile once the last result arrives. Speech start and errors are forwarded as named events
 * through speechManager.CallUnity.
 */
package api.pwrd.sdk.speech.domestic;

import android.os.Bundle;
import android.util.Log;

import api.pwrd.sdk.speech.AndroidSpeechManager;
import api.pwrd.sdk.speech.ISpeechCloud;
import api.pwrd.sdk.speech.ISpeechListener;
import api.pwrd.sdk.speech.JsonParser;
import api.pwrd.sdk.speech.SpeechCompress;
import api.pwrd.sdk.speech.SpeechListenerBase;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

public class SpeechListener extends SpeechListenerBase implements ISpeechListener{
    // 语音识别对象
    private SpeechRecognizer mVoice = null;

	public SpeechListener(AndroidSpeechManager speechManager, SpeechCompress compress, ISpeechCloud speechCloud) {
		super(speechManager, compress, speechCloud);
        Log.i("com.freejoy.ff.speech", "SpeechUtility.createUtility called!");
        // mContext is usable here because the base constructor has already run; the utility call
        // comes before the recognizer is created just below.
        SpeechUtility.createUtility(mContext, "appid=YOUR_IFLYTEK_APP_ID");
        Log.i("com.freejoy.ff.speech", "SpeechUtility.createUtility called! finish");
        // 创建SpeechRecognizer对象
        mVoice = SpeechRecognizer.createRecognizer(mContext, mInitListener);

        // These fixed settings are applied once; only sample_rate and asr_audio_path change on
        // each StartListener call.
        SetParameter();
	}

    public void StartListener(Integer sampleRate, String fileName){
        // The base call runs first; asr_audio_path uses mPcmFileName as it stands after it.
        super.StartListener(sampleRate, fileName);

        // sampleRate is an Integer, so a null value throws here before listening starts.
        mVoice.setParameter("sample_rate", sampleRate.toString());
        mVoice.setParameter("asr_audio_path", mPcmFileName);

        // ret is only logged; the method neither checks it nor tells Unity about it.
        int ret = mVoice.startListening(voiceListener);
        Log.i("com.freejoy.ff.speech", "StartListener called finish! res is " + ret);
    }

    public void StopListener(){
        super.StopListener();

        // No text is sent here; the final text goes out from onResult when isLast is true.
        mVoice.stopListening();
    }

    private void SetParameter(){

        mVoice.setParameter("language", "zh_cn");
        // 设置语言区域
        mVoice.setParameter("accent", "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mVoice.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，自动停止录音
        mVoice.setParameter("vad_eos", "4000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mVoice.setParameter("asr_ptt", "0");
        // 设置听写引擎
        mVoice.setParameter("domain", "iat");

        mVoice.setParameter("cloud_grammar", null);

    }

    /**
     * 听写监听器。
     */
    private RecognizerListener voiceListener = new RecognizerListener() {

        //录音开始
        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入

            Log.i("com.freejoy.ff.speech", "onBeginOfSpeech called");

            speechManager.CallUnity("OnStartSpeech");
        }

        //音量变化
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        //录制结束
        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            Log.i("com.freejoy.ff.speech", "onEndOfSpeech called");
        }

        //结果
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each partial result is parsed and appended. For example, "你好" followed by "世界" gives
            // "你好世界" by the time the last result is sent. Nothing in this class clears
            // voiceResult.
            voiceResult += JsonParser.parseIatResult(results.getResultString());
            Log.i("test", results.getResultString());

            if (isLast) {
                Log.i("com.freejoy.ff.speech", " onResult called res is " + results.getResultString());
                speechManager.CallUnity("OnRecognizerFinish", voiceResult);
                // Runs after the text has been sent, and only for the result flagged as last.
                CompressFile();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        //错误
        public void onError(SpeechError e) {
            Log.i("com.freejoy.ff.speech", "onError called" + e.toString());
            // The payload is the error's toString().
            speechManager.CallUnity("OnSpeechError", e.toString());
        }

    };

    /**
     * Field initialisers run after super() and before the rest of the constructor body, so this
     * listener exists when createRecognizer uses it. It only logs; an init failure code is never
     * reported to Unity.
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != 0) {
                Log.i("com.freejoy.ff.speech","初始化语音识别器失败,错误码："+code);
            } else {
                Log.i("com.freejoy.ff.speech", "InitListener success!!");
            }
        }
    };
}
