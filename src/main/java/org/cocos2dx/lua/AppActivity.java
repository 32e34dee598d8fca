/*
 * Cocos2d-x Lua activity that passes each lifecycle call to JKDelegateManager after the framework
 * has handled it, so every registered module sees the same order the activity does. JKPortBase
 * gets this activity as its context in onCreate, and activity results go first to JKDeviceHelper
 * and then to the delegates.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.bradedex.helper.JKDeviceHelper;
import com.bradedex.sdk.JKDelegateManager;
import com.bradedex.sdk.JKPortBase;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's Lua activity: it is the context of the game ports, and it hands its lifecycle to the
 * registered module delegates and its activity results to the device helper.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the delegates' onCreate, so any port they touch already has a context.
        JKPortBase.setContext(this);
        JKDelegateManager.getInstance().onCreate();
    }

    @Override
    public void onStart() {
        super.onStart();
        JKDelegateManager.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        JKDelegateManager.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        JKDelegateManager.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        JKDelegateManager.getInstance().onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        JKDelegateManager.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JKDelegateManager.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JKDelegateManager.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The device helper sees each result first; both receive every result, whatever the
        // request code.
        JKDeviceHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        JKDelegateManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
