/*
 * Stand-in for iFlytek's recognizer init callback (part of a plain stand-in of the cloud speech
 * recognizer).
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
