/* Stand-in for the YouMe voice engine's callback interface (not the real SDK), as JKTalkPort implements it. */
package com.youme.voiceengine;

public interface YouMeCallBackInterface {
    void onEvent(int event, int error, String channel, Object param);

    void onRequestRestAPI(int requestID, int errorCode, String query, String response);

    void onMemberChange(String channelID, MemberChange[] changes, boolean isUpdate);

    void onBroadcast(int type, String p1, String p2, String p3, String p4);
}
