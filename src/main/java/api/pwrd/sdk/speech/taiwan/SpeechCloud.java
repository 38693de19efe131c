/*
 * Connects a Unity-hosted app to the ArcVoice SDK in the VIRGINIA_GAMING region. InitArc records
 * the user id and data directory, registers with ArcVoice, then fetches the audio recorder that
 * the record and playback methods use; until then those methods return without effect. SDK
 * callbacks are logged via mSpeechManager.Log, and most are passed on as event names through
 * CallUnity, with file-transfer results encoded as '|'-joined fields. Upload and download call the
 * ArcVoice singleton directly and do not need the recorder.
 */
package api.pwrd.sdk.speech.taiwan;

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
	 * Used for logging and CallUnity events, and to supply the Unity player given to register; set
	 * once in the constructor.
	 */
	private AndroidSpeechManager mSpeechManager;

	public SpeechCloud(AndroidSpeechManager speechManager) {
		mSpeechManager = speechManager;
	}

	public static final String TAG = "com.freejoy.ff.speech";
	public static final String ARC_APP_ID = "YOUR_ARC_APP_ID";
	public static final String ARC_APP_KEY = "YOUR_ARC_APP_KEY";
	/**
	 * Region passed to register; every instance uses the same one.
	 */
	public static final ArcRegion ARC_REGION = ArcRegion.VIRGINIA_GAMING;


	// Arc user id used when registering
	public String arcUserId = "00000000";

	/**
	 * Null until InitArc assigns it; register reads it during setup.
	 */
	public String arcDirectory;

	/**
	 * Set by SetupArcVoiceAudioRecorder. The four record and playback methods each return early
	 * while it is null.
	 */
	protected ArcAudioRecorder audioRecorder;

	/**
	 * Order matters: register reads the two fields assigned first, and the recorder is taken from
	 * the instance only after registration. A second call runs register again and overwrites
	 * audioRecorder.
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
				mSpeechManager.Log("onCallConnected");
				mSpeechManager.CallUnity("OnArcCallConnected");
			}

			@Override
			public void onCallDisconnected() {
				mSpeechManager.Log("onCallDisconnected");
				mSpeechManager.CallUnity("OnArcCallDisconnected");
			}

			@Override
			public void onRegister() {
				mSpeechManager.Log("onRegister");
				mSpeechManager.CallUnity("OnArcRegister");
			}

			@Override
			public void onCallStatusUpdate(Map map) {
				mSpeechManager.Log("onCallStatusUpdate");
				// Only the event name goes to Unity; the status map is dropped.
				mSpeechManager.CallUnity("OnArcCallStatusUpdate");
			}

			@Override
			public void onError(ArcError arcError) {
				mSpeechManager.Log("onError");
				// The ArcError is not forwarded; Unity gets the bare event name.
				mSpeechManager.CallUnity("OnArcError");
			}

			@Override
			public void onOutgoingCallRinging() {
				// The call-related callbacks from here down are logged only, with no Unity event.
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
				mSpeechManager.Log("onAudioFileUploadSuccess toUrl: " + remoteUrl + " fromFile: " + localFile);
				// Two fields, remote URL first. For example, remoteUrl R with localFile
				// /data/v.amr sends "R|/data/v.amr".
				mSpeechManager.CallUnity("OnAudioFileUploadSuccess", remoteUrl + "|" + localFile);
			}

			@Override
			public void onAudioFileUploadFailure(String localFile, ArcError arcError) {
				mSpeechManager.Log("onAudioFileUploadFailure fromFile: " + localFile + " with error: " + arcError.name());
				// Two fields, with the local path first and then the error name, unlike the
				// success payloads, which lead with the URL.
				mSpeechManager.CallUnity("OnAudioFileUploadFailure", localFile + "|" + arcError.name());
			}

			@Override
			public void onAudioFileDownloadSuccess(String remoteUrl, String localFile) {
				mSpeechManager.Log("onAudioFileDownloadSuccess fromUrl: " + remoteUrl + " toFile: " + localFile);
				// Same layout as the upload success payload: remote URL, then local path.
				mSpeechManager.CallUnity("OnAudioFileDownloadSuccess", remoteUrl + "|" + localFile);
			}

			@Override
			public void onAudioFileDownloadFailure(String remoteUrl, String localFile, ArcError arcError, Exception e) {
				mSpeechManager.Log("onAudioMessageReceiveFailure fromUrl : " + remoteUrl + " toFile: " + localFile + " with error: " + arcError.name());
				// This sends four '|' fields: url, file, error name, and exception message.
				// "<null>" is used when there is no exception.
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

		// Uses arcUserId and arcDirectory as InitArc just set them; the two handlers built above
		// are the ones passed in.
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

		// Sent as soon as register returns, regardless of the onRegister callback, which sends the
		// same event name; Unity can therefore receive OnArcRegister twice.
		mSpeechManager.CallUnity("OnArcRegister");
	}

	public void SetupArcVoiceAudioRecorder() {
		ArcAudioRecorderHandler arcAudioRecorderHandler = new ArcAudioRecorderHandler() {
			@Override
			public void onAudioRecordingStartSuccess(String fileName) {
				// Start and failure events are logged only; Unity is not told about them.
				mSpeechManager.Log("onAudioRecordingStartSuccess recording: " + fileName);
			}

			@Override
			public void onAudioRecordingFailed(String fileName, ArcError arcError) {
				mSpeechManager.Log("onAudioRecordingFailed recording to: " + fileName + " with error: " + arcError.name());
			}

			@Override
			public void onAudioPlaybackFailed(String fileName, ArcError arcError) {
				mSpeechManager.Log("onAudioPlaybackFailed playing: " + fileName + " with error: " + arcError.name());
			}

			@Override
			public void onAudioPlaybackFinished(String fileName, boolean didFinish) {
				mSpeechManager.Log("audioPlaybackFinished: " + fileName + " didFinish: " + didFinish);
				//自动停止语音, 调用unity方法
				mSpeechManager.Log("OnVoicePlayAutoStop");
				// Sent whether playback completed or was cut short (didFinish).
				mSpeechManager.CallUnity("PlatformCalledPlayAudioAutoStop");
			}

		};

		// A repeated call builds a new handler and overwrites audioRecorder with the recorder
		// returned for it.
		audioRecorder = ArcVoice.getInstance().getAudioRecorder(arcAudioRecorderHandler);
	}


	@Override
	public void UploadVoiceFile(String localFile)
	{
		// There is no check that InitArc ran. The outcome arrives through the upload callbacks of
		// the file handler passed to register.
		ArcVoice.getInstance().uploadArcAudioFile(localFile);
	}

	@Override
	public void DownloadVoiceFile(String remoteUrl, String localFile){
		// Results come back through the download callbacks of the file handler passed to register.
		ArcVoice.getInstance().downloadArcAudioFile(remoteUrl, localFile);
	}

	@Override
	public void StartRecordVoice(String fileName, String pcmName){
		if(audioRecorder == null){
			return;
		}
		mSpeechManager.Log("recording audio to : " + fileName);
		mSpeechManager.Log("recording pcm audio to : " + pcmName);
		// Both names are passed to the recorder unchanged.
		audioRecorder.startRecordingAudio(fileName, pcmName);
	}

	@Override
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
