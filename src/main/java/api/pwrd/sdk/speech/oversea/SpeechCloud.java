/*
 * InitArc registers the ArcVoice singleton with the current activity, the fixed app id, key and
 * region, and the given user id and data folder. It passes a call handler and a file handler, then
 * takes the recorder. The handlers forward registration, errors and file-transfer results as
 * messages whose parameter joins its parts with '|'. Upload and download go straight to the
 * singleton, while recording goes through the recorder kept in audioRecorder.
 */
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

	/**
	 * Replaced by the userId that InitArc receives; only that value is passed to register.
	 */
	public String arcUserId = "00000000";

	public String arcDirectory;

	/**
	 * Stays null until InitArc, and StartRecordVoice and StopRecordVoice test for exactly that.
	 */
	protected ArcAudioRecorder audioRecorder;

	private static void CallUnity(String methodName, String parameter) {
		// Every message goes to the same object; methodName picks the handler there, and the
		// parameter may be empty.
		UnityMessenger.SendMessageToGameObject("SpeechEngineCallback", methodName, parameter);
	}

	@Override
	public void InitArc(String userId, String dataPath) {
		arcUserId = userId;
		arcDirectory = dataPath;
		ArcVoice arcVoice = ArcVoice.getInstance();
		// Needs MainActivity.currentActivity to be set, which MainActivity or DevelopActivity does
		// when created.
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
						// The error name is only logged; Unity gets an empty parameter and so
						// cannot tell errors apart.
						CallUnity("OnArcError", "");
					}

					// Voice calls are not used; their events are ignored.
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
					public void onAudioFileUploadSuccess(String remoteUrl, String localFile) {
						Log.d(TAG, "onAudioFileUploadSuccess toUrl: " + remoteUrl + " fromFile: " + localFile);
						// For example, remote "r" and local "a.dat" give "r|a.dat". Unity splits
						// on '|', so neither part may contain one.
						CallUnity("OnAudioFileUploadSuccess", remoteUrl + "|" + localFile);
					}

					@Override
					public void onAudioFileUploadFailure(String localFile, ArcError arcError) {
						Log.d(TAG, "onAudioFileUploadFailure fromFile: " + localFile + " with error: " + arcError.name());
						// The parameter is "localFile|errorName", with no remote URL.
						CallUnity("OnAudioFileUploadFailure", localFile + "|" + arcError.name());
					}

					@Override
					public void onAudioFileDownloadSuccess(String remoteUrl, String localFile) {
						Log.d(TAG, "onAudioFileDownloadSuccess fromUrl: " + remoteUrl + " toFile: " + localFile);
						CallUnity("OnAudioFileDownloadSuccess", remoteUrl + "|" + localFile);
					}

					@Override
					public void onAudioFileDownloadFailure(String remoteUrl, String localFile, ArcError arcError, Exception e) {
						Log.d(TAG, "onAudioFileDownloadFailure fromUrl: " + remoteUrl + " toFile: " + localFile + " with error: " + arcError.name());
						CallUnity("OnAudioFileDownloadFailure",
								remoteUrl + "|" + localFile + "|" + arcError.name() + "|" + (e != null ? e.getMessage() : "<null>"));
					}
				});

		// The events of the recorder are only logged; no recording start, recording failure or
		// playback result reaches Unity.
		audioRecorder = arcVoice.getAudioRecorder(new ArcAudioRecorderHandler() {
			@Override
			public void onAudioRecordingStartSuccess(String fileName) {
				Log.d(TAG, "onAudioRecordingStartSuccess recording: " + fileName);
			}

			@Override
			public void onAudioRecordingFailed(String fileName, ArcError arcError) {
				Log.d(TAG, "onAudioRecordingFailed recording to: " + fileName + " with error: " + arcError.name());
			}

			@Override
			public void onAudioPlaybackFailed(String fileName, ArcError arcError) {
				Log.d(TAG, "onAudioPlaybackFailed playing: " + fileName + " with error: " + arcError.name());
			}

			@Override
			public void onAudioPlaybackFinished(String fileName, boolean didFinish) {
				Log.d(TAG, "audioPlaybackFinished: " + fileName + " didFinish: " + didFinish);
			}
		});
	}

	@Override
	public void UploadVoiceFile(String localFile) {
		// Goes straight to the singleton. The outcome arrives later through the file handler that
		// InitArc registered, as OnAudioFileUploadSuccess or OnAudioFileUploadFailure.
		ArcVoice.getInstance().uploadArcAudioFile(localFile);
	}

	@Override
	public void DownloadVoiceFile(String remoteUrl, String localFile) {
		// The outcome arrives through the same file handler, as OnAudioFileDownloadSuccess or
		// OnAudioFileDownloadFailure.
		ArcVoice.getInstance().downloadArcAudioFile(remoteUrl, localFile);
	}

	@Override
	public void StartRecordVoice(String fileName, String pcmName) {
		// Before InitArc there is no recorder, so the call is dropped without any message to
		// Unity.
		if (audioRecorder == null) {
			return;
		}
		Log.d(TAG, "recording audio to : " + fileName + ", pcm: " + pcmName);
		// When called from the taiwan SpeechListener, fileName is the .dat path and pcmName the
		// raw PCM path.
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
