/*
 * Stand-in for the YouMe IM SDK's join/leave notice (not the real SDK): only its type is used; the
 * stand-in has no other users, so it never sends one.
 */
package com.youme.imsdk.internal;

public class UserChatRoom {
}
