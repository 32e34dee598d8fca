/*
 * Stand-in for the Cocos2d-x Lua bridge (not the engine): there is no Lua game here, so each call
 * is written to the log under the tag "Cocos2dxLuaJavaBridge" as "<function> <value>", which is
 * where a run or a test reads what the game received.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "Cocos2dxLuaJavaBridge";

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i(TAG, luaFunctionName + " " + value);
        // This stub always returns 0 and calls no Lua; the engine's method is native and returns a
        // result from the Lua side.
        return 0;
    }
}
