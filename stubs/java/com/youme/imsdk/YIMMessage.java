/* Stand-in for the YouMe IM SDK's message (not the real SDK): sender, receiver and body of a sent message. */
package com.youme.imsdk;

public class YIMMessage {
    /** Message type of a voice message. */
    public static final int TYPE_AUDIO = 5;

    private final long messageID;
    private final String senderID;
    private final String receiveID;
    private final int chatType;
    private final int messageType;
    private final Object messageBody;

    public YIMMessage(long messageID, String senderID, String receiveID, int chatType, int messageType,
                      Object messageBody) {
        this.messageID = messageID;
        this.senderID = senderID;
        this.receiveID = receiveID;
        this.chatType = chatType;
        this.messageType = messageType;
        this.messageBody = messageBody;
    }

    public long getMessageID() {
        return messageID;
    }

    public String getSenderID() {
        return senderID;
    }

    public String getReceiveID() {
        return receiveID;
    }

    public int getChatType() {
        return chatType;
    }

    public int getMessageType() {
        return messageType;
    }

    public Object getMessageBody() {
        return messageBody;
    }
}
