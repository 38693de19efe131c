/*
 * Stand-in for ArcVoice's service events (part of a small working replacement of the voice-file
 * cloud). The replacement answers register with onRegister; it has no calls, and the call events
 * have empty defaults.
 */
package com.talkray.arcvoice;

import java.util.Map;

public interface ArcVoiceEventHandler {
    void onRegister();

    void onCallStatusUpdate(Map calls);

    void onCallConnected();

    void onCallDisconnected();

    void onError(ArcError error);

    default void onOutgoingCallRinging() {
    }

    default void onIncomingCallFromUser(String uid) {
    }

    default void onUserCallNoAnswer(String uid) {
    }

    default void onGroupCallNoAnswer(String pid) {
    }
}
