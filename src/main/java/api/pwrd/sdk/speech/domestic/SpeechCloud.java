/*
 * Wraps the ArcVoice SDK for a Unity-hosted app. InitArc stores the user id and data directory,
 * registers with ArcVoice and then obtains an audio recorder; after that, the other methods drive
 * recording, playback, upload and download. SDK callbacks become named events handed to
 * AndroidSpeechManager.CallUnity, and file results are packed as '|'-separated strings. The
 * audioRecorder field is the only state that setup fills in, and the record and playback methods
 * do nothing until it is set. Upload and download go straight to the ArcVoice singleton and do not
 * depend on it.
 */
package api.pwrd.sdk.speech.domestic;

import android.util.Log;

import api.pwrd.sdk.speech.AndroidSpeechManager;
import api.pwrd.sdk.speech.ISpeechCloud;

import com.talkray.arcvoice.ArcAudioRecorder;
import com.talkray.arcvoice.ArcAudioRecorderHandler;
import com.talkray.arcvoice.ArcError;
import com.talkray.arcvoice.ArcFileEventHandler;
import com.talkray.arcvoice.ArcRegion;
import com.talkray.arcvoice.ArcVoice;
import com.talkray.arcvoice.ArcVoiceEventHandler;

import java.util.Map;

public class SpeechCloud implements ISpeechCloud {
	/**
	 * Receives every event name this class reports and supplies the Unity player used at
	 * registration; it is set once in the constructor.
	 */
	private AndroidSpeechManager mSpeechManager;

	public SpeechCloud(AndroidSpeechManager speechManager) {
		mSpeechManager = speechManager;
	}

	public static final String TAG = "com.freejoy.ff.speech";
	public static final String ARC_APP_ID = "YOUR_ARC_APP_ID";
	public static final String ARC_APP_KEY = "YOUR_ARC_APP_KEY";
	/**
	 * Region passed to ArcVoice.register; every instance uses this same value.
	 */
	public static final ArcRegion ARC_REGION = ArcRegion.BEIJING_GAMING;


	// Arc user id used when registering
	public String arcUserId = "00000000";

	/**
	 * Local directory handed to register; it stays null until InitArc assigns it.
	 */
	public String arcDirectory;

	/**
	 * Null until SetupArcVoiceAudioRecorder runs; each record and playback method checks it and
	 * returns early while it is null.
	 */
	protected ArcAudioRecorder audioRecorder;

	/**
	 * The fields must be assigned before SetupArc, because register reads arcUserId and
	 * arcDirectory when it is called. The recorder is requested only after registration. Calling
	 * InitArc again calls register again and replaces audioRecorder.
	 */
	public void InitArc(String userId, String dataPath){
		arcUserId  = userId;
		arcDirectory = dataPath;
		SetupArc();
		SetupArcVoiceAudioRecorder();
	}

	// Setup ArcVoice service
	//////////////////////////////////////////////////////////////////////////////////////////////////
	private void SetupArc() {
		ArcVoiceEventHandler voiceEventHandler = new ArcVoiceEventHandler() {
			@Override
			public void onCallConnected() {
				Log.d(TAG, "onCallConnected");
				mSpeechManager.CallUnity("OnArcCallConnected");
			}

			@Override
			public void onCallDisconnected() {
				Log.d(TAG, "onCallDisconnected");
				mSpeechManager.CallUnity("OnArcCallDisconnected");
			}

			@Override
			public void onRegister() {
				Log.d(TAG, "onRegister");
				mSpeechManager.CallUnity("OnArcRegister");
			}

			@Override
			public void onCallStatusUpdate(Map map) {
				Log.d(TAG, "onCallStatusUpdate");
				// The status map is not forwarded; Unity receives only the event name.
				mSpeechManager.CallUnity("OnArcCallStatusUpdate");
			}

			@Override
			public void onError(ArcError arcError) {
				Log.d(TAG, "onError");
				// Only the event name reaches Unity; the ArcError value is not passed on.
				mSpeechManager.CallUnity("OnArcError");
			}

			@Override
			public void onOutgoingCallRinging() {
				// The call-related callbacks from here down go through mSpeechManager.Log rather
				// than android Log, and none of them sends a Unity event.
				mSpeechManager.Log("onOutgoinCallRinging");
			}

			@Override
			public void onIncomingCallFromUser(String uid) {
				mSpeechManager.Log("onIncomingCallFromUser [" + uid + "]");
			}

			@Override
			public void onUserCallNoAnswer(String uid) {
				mSpeechManager.Log("onUserCallNoAnswer [" + uid + "]");
			}

			@Override
			public void onGroupCallNoAnswer(String pid) {
				mSpeechManager.Log("onGroupCallNoAnswer [" + pid + "]");
			}
		};




		ArcFileEventHandler fileEventHandler = new ArcFileEventHandler() {
			@Override
			public void onAudioFileUploadSuccess(String remoteUrl, String localFile) {
				Log.d(TAG, "onAudioFileUploadSuccess toUrl: " + remoteUrl + " fromFile: " + localFile);
				// The payload is the remote URL, then the local path. For example, remoteUrl R and
				// localFile /data/a.amr give "R|/data/a.amr".
				mSpeechManager.CallUnity("OnAudioFileUploadSuccess", remoteUrl + "|" + localFile);
			}

			@Override
			public void onAudioFileUploadFailure(String localFile, ArcError arcError) {
				Log.d(TAG, "onAudioFileUploadFailure fromFile: " + localFile + " with error: " + arcError.name());
				// Two fields, in the opposite lead order to the success case: the local path
				// first, then ArcError.name().
				mSpeechManager.CallUnity("OnAudioFileUploadFailure", localFile + "|" + arcError.name());
			}

			@Override
			public void onAudioFileDownloadSuccess(String remoteUrl, String localFile) {
				Log.d(TAG, "onAudioFileDownloadSuccess fromUrl: " + remoteUrl + " toFile: " + localFile);
				// Same layout as the upload success payload: remote URL, then local path.
				mSpeechManager.CallUnity("OnAudioFileDownloadSuccess", remoteUrl + "|" + localFile);
			}

			@Override
			public void onAudioFileDownloadFailure(String remoteUrl, String localFile, ArcError arcError, Exception e) {
				Log.d(TAG, "onAudioMessageReceiveFailure fromUrl : " + remoteUrl + " toFile: " + localFile + " with error: " + arcError.name());
				// Sends four '|' fields: url|file|errorName|message. The message is "<null>" when no
				// exception is given.
				mSpeechManager.CallUnity(
						"OnAudioFileDownloadFailure",
						remoteUrl + "|"
								+ localFile + "|"
								+ arcError.name() + "|"
								+( e != null? e.getMessage() : "<null>"));
				if(e != null){
					e.printStackTrace();
				}
			}
		};

		// Uses arcUserId and arcDirectory exactly as InitArc just set them. OnArcRegister is sent
		// right after this call returns and also from the onRegister callback, so the receiver can
		// see it twice for one registration.
		ArcVoice.getInstance().register(
				mSpeechManager.GetUnityPlayer(),
				ARC_APP_ID,
				ARC_APP_KEY,
				ARC_REGION,
				arcUserId,
				voiceEventHandler,
				arcDirectory,
				fileEventHandler
		);

		//调用unity

		mSpeechManager.CallUnity("OnArcRegister");



	}

	public void SetupArcVoiceAudioRecorder() {
		ArcAudioRecorderHandler arcAudioRecorderHandler = new ArcAudioRecorderHandler() {
			@Override
			public void onAudioRecordingStartSuccess(String fileName) {
				// Start success and the two failures below are only logged; Unity is not told
				// about them.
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
				//自动停止语音, 调用unity方法
				Log.d(TAG, "OnVoicePlayAutoStop");
				// Unity is notified whether or not playback reached the end (didFinish).
				mSpeechManager.CallUnity("PlatformCalledPlayAudioAutoStop");
			}

		};

		// Fetched from the singleton after register has run in InitArc. A repeated call builds a
		// new handler and overwrites audioRecorder with whatever recorder is returned.
		audioRecorder = ArcVoice.getInstance().getAudioRecorder(arcAudioRecorderHandler);
	}


	public void UploadVoiceFile(String localFile)
	{
		// There is no check that InitArc ran. The outcome is reported through the upload callbacks
		// of the file handler given to register.
		ArcVoice.getInstance().uploadArcAudioFile(localFile);
	}

	public void DownloadVoiceFile(String remoteUrl, String localFile){
		// The result comes back through the download callbacks of the file handler given to
		// register.
		ArcVoice.getInstance().downloadArcAudioFile(remoteUrl, localFile);
	}

	public void StartRecordVoice(String fileName, String pcmName){
		if(audioRecorder == null){
			return;
		}
		Log.d(TAG, "recording audio to : " + fileName);
		Log.d(TAG, "recording pcm audio to : " + pcmName);
		// fileName and pcmName are passed to the recorder unchanged.
		audioRecorder.startRecordingAudio(fileName, pcmName);
	}

	public void StopRecordVoice(){
		if(audioRecorder == null){
			return;
		}
		audioRecorder.stopRecordingAudio();
	}

	public void StartPlayVoiceRecording(String fileName){
		if(audioRecorder == null){
			return;
		}
		// When playback ends, onAudioPlaybackFinished sends PlatformCalledPlayAudioAutoStop.
		audioRecorder.startPlayingAudioRecording(fileName);
	}

	public void StopPlayVoiceRecording(){
		if(audioRecorder == null){
			return;
		}
		audioRecorder.stopPlayingAudioRecording();
	}
}
