/*
 * Stand-in for the YouMe IM SDK's voice message body (not the real SDK): the values JKTalkPort
 * reads from a received voice message; like YIMMessage, never made here.
 */
package com.youme.imsdk;

public abstract class YIMMessageBodyAudio {
    public abstract int getAudioTime();

    public abstract String getParam();

    public abstract String getText();
}
