/*
 * Stand-in for the GameTalk voice engine's playback callback (part of a small working
 * replacement of the engine): VoiceManage calls it when a clip reaches its end by itself.
 */
package com.gametalk.voiceengine;

public interface PlayEventCallBack {
    void PlayingIsAutoStop();
}
