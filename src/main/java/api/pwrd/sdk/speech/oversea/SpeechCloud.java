package api.pwrd.sdk.speech.oversea;

import android.util.Log;

import api.pwrd.core.main.MainActivity;
import api.pwrd.core.unity.UnityMessenger;
import api.pwrd.sdk.speech.ISpeechCloud;

import com.talkray.arcvoice.ArcAudioRecorder;
import com.talkray.arcvoice.ArcAudioRecorderHandler;
import com.talkray.arcvoice.ArcError;
import com.talkray.arcvoice.ArcFileEventHandler;
import com.talkray.arcvoice.ArcRegion;
import com.talkray.arcvoice.ArcVoice;
import com.talkray.arcvoice.ArcVoiceEventHandler;

import java.util.Map;

/**
 * The ArcVoice bridge for overseas players, in VIRGINIA_GAMING. It is made without the speech
 * manager, so it sends its results to the Unity object "SpeechEngineCallback" itself, under the
 * taiwan bridge's method names. Recorder calls do nothing until InitArc has run.
 */
public class SpeechCloud implements ISpeechCloud {
	public static final String TAG = "com.freejoy.ff.speech";
	public static final String ARC_APP_ID = "YOUR_ARC_APP_ID";
	public static final String ARC_APP_KEY = "YOUR_ARC_APP_KEY";
	public static final ArcRegion ARC_REGION = ArcRegion.VIRGINIA_GAMING;

	public String arcUserId = "00000000";

	public String arcDirectory;

	protected ArcAudioRecorder audioRecorder;

	private static void CallUnity(String methodName, String parameter) {
		UnityMessenger.SendMessageToGameObject("SpeechEngineCallback", methodName, parameter);
	}

	@Override
	public void InitArc(String userId, String dataPath) {
		arcUserId = userId;
		arcDirectory = dataPath;
		ArcVoice arcVoice = ArcVoice.getInstance();
		arcVoice.register(MainActivity.currentActivity, ARC_APP_ID, ARC_APP_KEY, ARC_REGION, arcUserId,
				new ArcVoiceEventHandler() {
					@Override
					public void onRegister() {
						Log.d(TAG, "onRegister");
						CallUnity("OnArcRegister", "");
					}

					@Override
					public void onError(ArcError arcError) {
						Log.d(TAG, "onError " + arcError.name());
						CallUnity("OnArcError", "");
					}

					// Calls are no part of the voice jobs.
					@Override
					public void onCallConnected() {
					}

					@Override
					public void onCallDisconnected() {
					}

					@Override
					public void onCallStatusUpdate(Map map) {
					}
				},
				arcDirectory,
				new ArcFileEventHandler() {
					@Override
					public void onAudioFileUploadSuccess(String s, String s1) {
						Log.d(TAG, "onAudioFileUploadSuccess toUrl: " + s + " fromFile: " + s1);
						CallUnity("OnAudioFileUploadSuccess", s + "|" + s1);
					}

					@Override
					public void onAudioFileUploadFailure(String s, ArcError arcError) {
						Log.d(TAG, "onAudioFileUploadFailure fromFile: " + s + " with error: " + arcError.name());
						CallUnity("OnAudioFileUploadFailure", s + "|" + arcError.name());
					}

					@Override
					public void onAudioFileDownloadSuccess(String s, String s1) {
						Log.d(TAG, "onAudioFileDownloadSuccess fromUrl: " + s + " toFile: " + s1);
						CallUnity("OnAudioFileDownloadSuccess", s + "|" + s1);
					}

					@Override
					public void onAudioFileDownloadFailure(String s, String s1, ArcError arcError, Exception e) {
						Log.d(TAG, "onAudioFileDownloadFailure fromUrl: " + s + " toFile: " + s1 + " with error: " + arcError.name());
						CallUnity("OnAudioFileDownloadFailure",
								s + "|" + s1 + "|" + arcError.name() + "|" + (e != null ? e.getMessage() : "<null>"));
					}
				});

		audioRecorder = arcVoice.getAudioRecorder(new ArcAudioRecorderHandler() {
			@Override
			public void onAudioRecordingStartSuccess(String s) {
				Log.d(TAG, "onAudioRecordingStartSuccess recording: " + s);
			}

			@Override
			public void onAudioRecordingFailed(String s, ArcError arcError) {
				Log.d(TAG, "onAudioRecordingFailed recording to: " + s + " with error: " + arcError.name());
			}

			@Override
			public void onAudioPlaybackFailed(String s, ArcError arcError) {
				Log.d(TAG, "onAudioPlaybackFailed playing: " + s + " with error: " + arcError.name());
			}

			@Override
			public void onAudioPlaybackFinished(String s, boolean b) {
				Log.d(TAG, "audioPlaybackFinished: " + s + " didFinish: " + b);
			}
		});
	}

	@Override
	public void UploadVoiceFile(String localFile) {
		ArcVoice.getInstance().uploadArcAudioFile(localFile);
	}

	@Override
	public void DownloadVoiceFile(String remoteUrl, String localFile) {
		ArcVoice.getInstance().downloadArcAudioFile(remoteUrl, localFile);
	}

	@Override
	public void StartRecordVoice(String fileName, String pcmName) {
		if (audioRecorder == null) {
			return;
		}
		Log.d(TAG, "recording audio to : " + fileName + ", pcm: " + pcmName);
		audioRecorder.startRecordingAudio(fileName, pcmName);
	}

	@Override
	public void StopRecordVoice() {
		if (audioRecorder == null) {
			return;
		}
		audioRecorder.stopRecordingAudio();
	}
}
