/*
 * Gives modules no-op hooks named after the activity callbacks, including onNewIntent and
 * onActivityResult, which take the activity's arguments.
 */
package com.bradedex.sdk;

import android.content.Intent;

/**
 * A module's receiver of the game activity's lifecycle calls, registered with
 * JKDelegateManager.addDelegate. Every method does nothing unless the module overrides it.
 */
public abstract class JKDelegateBase {

	public void onCreate(){
	}

	public void onStart(){
	}

	public void onRestart(){
	}

	public void onResume(){
	}

	public void onPause(){
	}

	public void onStop(){
	}

	public void onDestroy(){
	}

	public void onNewIntent(Intent intent){
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data){
	}
}
