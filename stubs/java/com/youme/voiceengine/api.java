/*
 * Stand-in for the YouMe voice engine (not the real SDK): no audio and no server. Each call that the
 * engine answers with an event raises it at once, on the caller's thread, through the callback set
 * by SetCallback: init 0 (1 without an app key), join 2 (3 without a user or room, nothing joined),
 * leave all 5, pause 6 and resume 7 of the joined channel. Mute states read back what was set.
 */
package com.youme.voiceengine;

public class api {
    private static final int ERROR_NONE = 0;
    private static final int ERROR_INVALID_PARAM = -2;

    private static final int EVENT_INIT_OK = 0;
    private static final int EVENT_INIT_FAILED = 1;
    private static final int EVENT_JOIN_OK = 2;
    private static final int EVENT_JOIN_FAILED = 3;
    private static final int EVENT_LEAVED_ALL = 5;
    private static final int EVENT_PAUSED = 6;
    private static final int EVENT_RESUMED = 7;

    private static YouMeCallBackInterface callback;
    private static String channel = "";
    private static boolean speakerMute;
    private static boolean microphoneMute;

    public static void SetCallback(YouMeCallBackInterface cb) {
        callback = cb;
    }

    public static int init(String appKey, String appSecret, int region, String regionName) {
        if (appKey == null || appKey.isEmpty()) {
            raise(EVENT_INIT_FAILED, ERROR_INVALID_PARAM, "", "");
            return ERROR_INVALID_PARAM;
        }
        raise(EVENT_INIT_OK, ERROR_NONE, "", "");
        return ERROR_NONE;
    }

    public static int joinChannelSingleMode(String userId, String roomId, int role, boolean flag) {
        if (userId == null || userId.isEmpty() || roomId == null || roomId.isEmpty()) {
            raise(EVENT_JOIN_FAILED, ERROR_INVALID_PARAM, String.valueOf(roomId), String.valueOf(userId));
            return ERROR_INVALID_PARAM;
        }
        channel = roomId;
        raise(EVENT_JOIN_OK, ERROR_NONE, roomId, userId);
        return ERROR_NONE;
    }

    public static int leaveChannelAll() {
        channel = "";
        raise(EVENT_LEAVED_ALL, ERROR_NONE, "", "");
        return ERROR_NONE;
    }

    public static int pauseChannel() {
        raise(EVENT_PAUSED, ERROR_NONE, channel, "");
        return ERROR_NONE;
    }

    public static int resumeChannel() {
        raise(EVENT_RESUMED, ERROR_NONE, channel, "");
        return ERROR_NONE;
    }

    /** No microphone here: releasing and taking it back always succeed. */
    public static int releaseMicSync() {
        return ERROR_NONE;
    }

    public static int resumeMicSync() {
        return ERROR_NONE;
    }

    /** No audio here: the engine settings below change nothing that could be reported. */
    public static void setReleaseMicWhenMute(boolean release) {
    }

    public static int setVadCallbackEnabled(boolean enabled) {
        return ERROR_NONE;
    }

    public static void setAutoSendStatus(boolean autoSend) {
    }

    public static int setMicLevelCallback(int maxLevel) {
        return ERROR_NONE;
    }

    public static void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }

    public static boolean getSpeakerMute() {
        return speakerMute;
    }

    public static void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
    }

    public static boolean getMicrophoneMute() {
        return microphoneMute;
    }

    private static void raise(int event, int error, String channel, Object param) {
        if (callback != null) {
            callback.onEvent(event, error, channel, param);
        }
    }
}
