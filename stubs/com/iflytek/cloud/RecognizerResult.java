/*
 * Stand-in for iFlytek's recognizer result (part of a plain stand-in of the cloud speech
 * recognizer): the result's JSON text.
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
