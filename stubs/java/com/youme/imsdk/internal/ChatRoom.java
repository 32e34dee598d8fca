/* Stand-in for the YouMe IM SDK's chat room result (not the real SDK): the room id asked for. */
package com.youme.imsdk.internal;

public class ChatRoom {
    public final String roomId;

    public ChatRoom(String roomId) {
        this.roomId = roomId;
    }
}
