/*
 * Stand-in for the YouMe IM SDK's message (not the real SDK): the values JKTalkPort reads from a
 * received message. The stand-in has no server, so no message is ever received or made.
 */
package com.youme.imsdk;

public abstract class YIMMessage {
    public abstract String getSenderID();

    public abstract String getReceiveID();

    public abstract int getChatType();

    public abstract long getMessageID();

    public abstract int getMessageType();

    public abstract Object getMessageBody();
}
