/* Stand-in for the YouMe IM SDK's sent voice message (not the real SDK): JKTalkPort reads nothing from it. */
package com.youme.imsdk.internal;

public class SendVoiceMsgInfo {
}
