/*
 * Stand-in for ArcVoice's server regions (part of a small working replacement of the voice-file
 * cloud): the two regions the code names. The local replacement serves every region alike.
 */
package com.talkray.arcvoice;

public enum ArcRegion {
    BEIJING_GAMING,
    VIRGINIA_GAMING
}
