/* Stand-in for the YouMe IM SDK's sent voice message (not the real SDK): the message that was sent. */
package com.youme.imsdk.internal;

import com.youme.imsdk.YIMMessage;

public class SendVoiceMsgInfo {
    public final YIMMessage message;

    public SendVoiceMsgInfo(YIMMessage message) {
        this.message = message;
    }
}
