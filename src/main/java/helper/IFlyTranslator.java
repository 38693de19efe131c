/*
 * Runs speech recognition on a prerecorded audio file with the iFlytek SDK and exposes the text
 * through polling getters. Init creates the recognizer and reports through _inited once its
 * listener fires. Translate configures the recognizer, reads the whole file into memory, writes it
 * in and stops listening. Its callbacks collect the top word of each segment into _resultBuilder
 * and publish the text to _result. Status values are 0 for pending, 1 for done and -1 for failed,
 * with a message left in _lastError.
 */
package helper;

import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFlyTranslator {
	private static String _folder = "";

	private static SpeechRecognizer _sr;
	/**
	 * Collects partial results across the onResult calls of one translation; it is cleared when
	 * Translate starts and again after the last result.
	 */
	private static StringBuilder _resultBuilder = new StringBuilder();

	private static int _inited = 0;
	private static int _translated = 0;

	private static String _lastError = "";
	private static String _result = "";

	public static String GetLastError() {
		return _lastError;
	}

	public static void Init(String appKey, String folder) {
		_inited = 0;
		_folder = folder;

		// Initialization finishes in the listener, so callers poll IsInited instead of assuming
		// the recognizer is ready when Init returns.
		SpeechUtility.createUtility(Helper.GetContext(), "appid=" + appKey);

		_sr = SpeechRecognizer.createRecognizer(Helper.GetContext(), new InitListener() {
            @Override
            public void onInit(int code) {
            	if (code != 0) {
            		_lastError = "init failed: " + code;
					_inited = -1;

            	} else {
            		_inited = 1;
            	}
            }
        });
	}

	public static void Translate(String localFile, String sampleRate, String language, String accent) {
		_translated = 0;
		_resultBuilder.setLength(0);

		_sr.setParameter("params", null);

		_sr.setParameter("engine_type", "cloud");
		_sr.setParameter("result_type", "json");
		_sr.setParameter("domain", "iat");
		_sr.setParameter("asr_nbest", "1");
		_sr.setParameter("asr_wbest", "1");
		_sr.setParameter("asr_ptt", "1");

		_sr.setParameter("timeout", "10000");

		// audio is fed through writeAudio instead of the microphone
		_sr.setParameter("audio_source", "-1");
		_sr.setParameter("asr_source_path", null);

		_sr.setParameter("sample_rate", sampleRate);
		_sr.setParameter("language", language);
		_sr.setParameter("accent", accent);

		byte[] data;
		try {
			File file = new File(_folder + localFile);
			// The buffer is sized from the file length and filled by a single read. An IOException
			// sets _translated to -1 and returns before the recognizer starts listening.
			data = new byte[(int) file.length()];

			FileInputStream fis = new FileInputStream(file);
			fis.read(data);
			fis.close();

		} catch (IOException e) {
			_lastError = "load file failed: " + e.toString();
			_translated = -1;
			return;
		}

		_sr.startListening(
			new RecognizerListener() {
	            @Override
	            public void onVolumeChanged(int volume, byte[] data) {
	            }

	            @Override
	            public void onBeginOfSpeech() {
	            }

	            @Override
	            public void onEndOfSpeech() {
	            }

	            @Override
	            public void onResult(RecognizerResult results, boolean isLast) {
	            	try {
						JSONObject result = new JSONObject(results.getResultString());
						if (result != null) {
							// Only the first candidate ("cw"[0]) of each word entry ("ws") is
							// kept, and words are joined with no separator; e.g. entries whose
							// first candidates are "hel" and "lo" add "hello".
							JSONArray words = result.getJSONArray("ws");
							if (words != null) {
								for (int i = 0; i < words.length(); i ++) {
									JSONObject oneWord = words.getJSONObject(i);
									if (oneWord != null) {
										JSONArray sentences = oneWord.getJSONArray("cw");
										if (sentences != null && sentences.length() > 0) {
											JSONObject firstSentence = sentences.getJSONObject(0);
											if (firstSentence != null) {
												_resultBuilder.append(firstSentence.getString("w"));
											}
										}
									}
								}
							}
						}
					} catch (JSONException e) {
						// Later results are still parsed and appended, so the final text can be
						// partial even though the status stays -1.
						_lastError = "parsing result failed: " + e.toString();
						_translated = -1;
					}

					// Only the last result publishes the collected text and marks the translation
					// done, unless a result failed to parse.
					if (isLast) {
						_result = _resultBuilder.toString();
		            	_resultBuilder.setLength(0);
		            	if (_translated != -1) {
		            		_translated = 1;
		            	}
					}
	            }

	            @Override
	            public void onError(SpeechError error) {
	            	// Error code 10118 is reported as a finished translation with an empty result
	            	// rather than as a failure; any other code fails with the SDK's plain
	            	// description.
	            	if (error.getErrorCode() == 10118) {
	            		_result = "";
		            	_translated = 1;

	            	} else {
	            		_lastError = "parsing file failed: " + error.getPlainDescription(true);
						_translated = -1;
	            	}
	            }

	            @Override
	            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
	            }
	        }
        );
		// All audio is written in one call and listening stops right after, so results arrive only
		// through the listener above, which callers observe by polling IsTranslated.
		_sr.writeAudio(data, 0, data.length);
        _sr.stopListening();
	}

	public static String GetResult() {
		return _result;
	}

	public static int IsInited() {
		return _inited;
	}

	public static int IsTranslated() {
		return _translated;
	}
}
