/*
 * Stand-in for iFlytek's SDK setup (part of a plain stand-in of the cloud speech recognizer):
 * there is no cloud to sign in to, so it only keeps its parameters.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility(params);
    }
}
