/* Stand-in for the YouMe voice engine's member change (not the real SDK): a user joining or leaving. */
package com.youme.voiceengine;

public class MemberChange {
    public String userID;
    public boolean isJoin;
}
