/*
 * Ties the voice engine's channel to the game activity's foreground state through two lifecycle
 * hooks.
 */
package com.bradedex.talk;

import com.bradedex.sdk.JKDelegateBase;
import com.youme.voiceengine.api;

/**
 * Lifecycle delegate of the talk module: the voice engine pauses with the game activity and
 * resumes with it. The engine reports both to JKTalkPort.onEvent (events 6 and 7).
 */
public class JKTalkDelegate extends JKDelegateBase {

	@Override
	public void onPause(){
		api.pauseChannel();
	}

	@Override
	public void onResume(){
		api.resumeChannel();
	}
}
