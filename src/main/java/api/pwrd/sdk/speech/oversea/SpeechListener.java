/*
 * A subclass that adds nothing: its constructor hands the manager, compressor and cloud to the
 * taiwan listener, so recording and compression work the same way.
 */
package api.pwrd.sdk.speech.oversea;

import api.pwrd.sdk.speech.AndroidSpeechManager;
import api.pwrd.sdk.speech.ISpeechCloud;
import api.pwrd.sdk.speech.SpeechCompress;

/**
 * Overseas players record as the taiwan listener does.
 */
public class SpeechListener extends api.pwrd.sdk.speech.taiwan.SpeechListener {

	public SpeechListener(AndroidSpeechManager manager, SpeechCompress compress, ISpeechCloud cloud) {
		super(manager, compress, cloud);
	}
}
