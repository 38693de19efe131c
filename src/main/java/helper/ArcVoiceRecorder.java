/*
 * Wraps the ArcVoice SDK so callers can record, upload, download and play voice clips through
 * static calls and then poll for the outcome. Init registers with the SDK and installs the
 * callbacks. Most action methods reset their status field to 0, and the matching callback later
 * sets it to 1 on success or -1 on failure, leaving a message in _lastError. Recording and
 * playback go through the recorder that Init creates, and every file name is resolved against the
 * folder given to Init, so Init has to run first.
 */
package helper;

import android.app.Activity;

import com.talkray.arcvoice.ArcError;
import com.talkray.arcvoice.ArcMessagingEventHandler;
import com.talkray.arcvoice.ArcRegion;
import com.talkray.arcvoice.ArcVoice;
import com.talkray.arcvoice.ArcVoice.AudioRecorder;
import com.talkray.arcvoice.ArcVoice.AudioRecorderHandler;
import com.talkray.arcvoice.ArcVoiceEventHandler;

import java.util.Map;

public class ArcVoiceRecorder {
	private static String _folder = "";

	private static AudioRecorder _ar;

	/**
	 * Status flags read by the Is* getters: 0 means unset or pending, 1 means done and -1 means
	 * failed.
	 */
	private static int _inited = 0;
	private static int _prepared = 0;
	private static int _recorded = 0;
	private static int _uploaded = 0;
	private static int _downloaded = 0;
	private static int _playFinished = 0;

	private static String _lastError = "";
	private static String _lastUploadedVoiceUrl;

	public static String GetLastError () {
		return _lastError;
	}

	/**
	 * region must be the name of an ArcRegion constant; otherwise valueOf throws
	 * IllegalArgumentException before registration, with _inited already reset to 0.
	 */
	public static void Init(final String appKey, String user, String region, String env, String folder) {
		_inited = 0;
		_folder = folder;

        ArcVoice av = ArcVoice.getInstance();
        Activity context = Helper.GetContext();
        ArcRegion r = ArcRegion.valueOf(region);

        // The call and connection callbacks are empty, so only the messaging handler's upload and
        // download callbacks feed the status flags and the last uploaded URL.
        av.register(
            context,
            appKey,
            user,
            r,
            env,
            new ArcVoiceEventHandler() {
                @Override
                public void onRegister() {
                }

                @Override
                public void onCallStatusUpdate(Map calls) {
                }

                @Override
                public void onCallConnected() {
                }

                @Override
                public void onCallDisconnected() {
                }

                @Override
                public void onError(ArcError e) {
                }
            },
            _folder,
            new ArcMessagingEventHandler() {
                @Override
                public void onAudioFileUploadSuccess(String url, String audioFilename) {
                	_lastUploadedVoiceUrl = url;
                	_uploaded = 1;
                }

                @Override
                public void onAudioFileUploadFailure(String audioFilename, ArcError errorCode) {
                	_lastError = String.format("uploading failed: %s, %s", audioFilename, errorCode.name());
                	_uploaded = -1;
                }

                @Override
                public void onAudioFileDownloadSuccess(String url, String localPathname) {
                	_downloaded = 1;
                }

                @Override
                public void onAudioFileDownloadFailure(String url, String localPathname, ArcError errorCode, Exception e) {
                	_lastError = String.format("downloading failed: %s, %s, %s, %s", url, localPathname, errorCode.name(), e.toString());
                	_downloaded = -1;
                }
            }
        );

        _ar = av.getAudioRecorder(
        	new AudioRecorderHandler() {
	            @Override
	            public void onAudioRecordingStartSuccess(String inputPathname) {
	            	_prepared = 1;
	            }

	            @Override
	            public void onAudioRecordingFailed(String inputPathname, ArcError errorCode) {
	            	// A recording failure marks both the start and the whole recording as failed,
	            	// so a caller polling either IsPrepared or IsRecorded sees -1.
	            	_lastError = String.format("recording failed: %s, %s", inputPathname, errorCode);
	            	_prepared = -1;
	            	_recorded = -1;
	            }

	            @Override
	            public void onAudioPlaybackFinished(String pathname, boolean done) {
	            	_playFinished = 1;
	            }

	            @Override
	            public void onAudioPlaybackFailed(String pathname, ArcError errorCode) {
	            	_lastError = String.format("playing failed: %s, %s", pathname, errorCode);
	            	_playFinished = -1;
	            }
	        }
        );

        // The volume is set only when a recorder was obtained; without one, _inited reports -1 and
        // later recorder calls have nothing to act on.
        if (_ar != null) {
        	_ar.setAudioPlayVolume(1.0);
        	_inited = 1;

        } else {
        	_lastError = "init failed";
        	_inited = -1;
        }
	}

	public static void StartRecord(String inputFile, String outputFile) {
		_prepared = 0;
		_recorded = 0;

		_ar.startRecordingAudio(GetPath(inputFile), GetPath(outputFile));
	}

	/**
	 * _recorded becomes 1 as soon as stop is requested, not from a callback, so a later
	 * onAudioRecordingFailed can still overwrite it with -1.
	 */
	public static void StopRecord() {
		_ar.stopRecordingAudio();
		_recorded = 1;
	}

	/**
	 * The new URL is available through GetLastUploadedVoiceUrl only after IsUploaded returns 1.
	 * Until then it returns the previous upload's URL, or null if nothing was uploaded yet.
	 */
	public static void UploadVoice(String voiceFile) {
		_uploaded = 0;

		ArcVoice.getInstance().uploadArcAudioFile(GetPath(voiceFile));
	}

	public static String GetLastUploadedVoiceUrl() {
		return _lastUploadedVoiceUrl;
	}

	public static void DownloadVoice(String voiceUrl, String outputFile) {
		_downloaded = 0;

		ArcVoice.getInstance().downloadArcAudioFile(voiceUrl, GetPath(outputFile));
	}

	public static void StartPlayback(String voiceFile) {
		_playFinished = 0;

		_ar.startPlayingAudioRecording(GetPath(voiceFile));
	}

	/**
	 * _playFinished is left alone here, so it changes only through the playback callbacks.
	 */
	public static void StopPlayback() {
		_ar.stopPlayingAudioRecording();
	}

	public static int IsInited() {
		return _inited;
	}

	public static int IsPrepared() {
		return _prepared;
	}

	public static int IsRecorded() {
		return _recorded;
	}

	public static int IsUploaded() {
		return _uploaded;
	}

	public static int IsDownloaded() {
		return _downloaded;
	}

	public static int IsPlayFinished() {
		return _playFinished;
	}

	/**
	 * No separator is added between the two parts. For example, folder "/sdcard/voice/" and file
	 * "a.amr" give "/sdcard/voice/a.amr", but folder "/sdcard/voice" would give
	 * "/sdcard/voicea.amr".
	 */
	private static String GetPath(String file) {
		return _folder + file;
	}
}
