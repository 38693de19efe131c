/*
 * StartListener lets SpeechListenerBase run first, then has the cloud record into the inherited
 * .dat and PCM names. StopListener stops the base, then the cloud, then compresses.
 */
package api.pwrd.sdk.speech.taiwan;

import api.pwrd.sdk.speech.AndroidSpeechManager;
import api.pwrd.sdk.speech.ISpeechCloud;
import api.pwrd.sdk.speech.ISpeechListener;
import api.pwrd.sdk.speech.SpeechCompress;
import api.pwrd.sdk.speech.SpeechListenerBase;

/**
 * Records through the cloud's recorder, without recognition. The recorder writes the raw PCM
 * beside the .dat, and StopListener compresses it into the .dat in the voice engine's format.
 */
public class SpeechListener extends SpeechListenerBase implements ISpeechListener {

	public SpeechListener(AndroidSpeechManager manager, SpeechCompress compress, ISpeechCloud cloud) {
		super(manager, compress, cloud);
	}

	@Override
	public void StartListener(Integer sampleRate, String fileName) {
		super.StartListener(sampleRate, fileName);
		// The names are read from the inherited fields after the base call, so they are whatever
		// that call left in place.
		mSpeechCloud.StartRecordVoice(mDatFileName, mPcmFileName);
	}

	/**
	 * The recorder has finished the PCM file when StopRecordVoice returns; CompressFile then
	 * sends OnCompressFileFinish.
	 */
	@Override
	public void StopListener() {
		super.StopListener();
		mSpeechCloud.StopRecordVoice();
		// With SpeechCloud before InitArc, StopRecordVoice returns at once and CompressFile still
		// runs.
		CompressFile();
	}
}
