/*
 * Stand-in for ArcVoice's messaging events (part of a small working replacement of the
 * voice-file cloud): the other name under which the code receives the voice-file events.
 */
package com.talkray.arcvoice;

public interface ArcMessagingEventHandler extends ArcFileEventHandler {
}
