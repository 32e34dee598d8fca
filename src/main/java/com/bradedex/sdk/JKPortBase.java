/*
 * Sends results from Java back to the Lua layer of a Cocos2d-x game. setContext must first store
 * the game's Cocos2dxActivity, because every callback casts m_context to it and uses runOnGLThread
 * so that the Lua function runs on the GL thread. Results are wrapped as JSON for the Lua global
 * sdkCallBaclMethod, either after a 100 ms delay or at once; the passport variant passes its
 * string unchanged. While bLoadState is true, all three drop the call.
 */
package com.bradedex.sdk;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JKPortBase {
	public static Context m_context = null;
	public static boolean bLoadState = false;
	
	public static void setContext(Context inContext)
	{
		m_context = inContext;
	}						

	public static void setLoadState(String sState){
		// Only the exact string "1" turns bLoadState on, which mutes callbacks; any other value,
		// such as "0" or "true", turns it off, and a null argument throws NullPointerException.
		if(sState.equals("1")){
			bLoadState = true;
		}else{
			bLoadState = false;
		}
	}
	
	/**
	 * 回调lua层提供的接口方法
	 * @param className 类名
	 * @param funName 方法名
	 * @param json 数据
	 */
	public static void callbackByMethodName(String className, String funName, JSONObject json ){
		if(!bLoadState){
			JSONObject sdkJson = new JSONObject();
			try {
				// Lua receives one string such as {"className":"A","funName":"b","data":{...}}; if
				// json is null, JSONObject.put removes the key, so data is absent.
				sdkJson.put("className",className);
				sdkJson.put("funName",funName);
				sdkJson.put("data",json);
				final String sJson = sdkJson.toString();

				//增加延迟时间
			    // Each call starts its own Timer thread. It waits 100 ms, posts to the GL thread,
			    // where the Lua call runs, and then ends.
			    final Timer timer = new  Timer();  
				TimerTask task  = new  TimerTask() {  
			        public void run() {  
						((Cocos2dxActivity)m_context).runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("sdkCallBaclMethod", sJson);
							}
						});
						timer.cancel();
			        }  
			    };  
			    timer.schedule(task, 100);
		
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 立即回调， 不进行延迟处理
	 * @param className
	 * @param funName
	 * @param json
	 */
	public static void callbackByMethodNameNow(String className, String funName, JSONObject json ){
		if(!bLoadState){
			JSONObject sdkJson = new JSONObject();
			try {
				sdkJson.put("className",className);
				sdkJson.put("funName",funName);
				sdkJson.put("data",json);
				String sJson = sdkJson.toString();			
				
				((Cocos2dxActivity)m_context).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("sdkCallBaclMethod", sJson);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void sdkCallBaclMethodByPassport(String sJson){
		if(!bLoadState){
			try {


			    final Timer timer = new  Timer();  
				TimerTask task  = new  TimerTask() {  
			        public void run() {  
						((Cocos2dxActivity)m_context).runOnGLThread(new Runnable() {
							@Override
							public void run() {
								// Unlike the other two callbacks, the string is not wrapped in a
								// className/funName/data object, and it goes to a different Lua
								// global.
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("sdkCallBaclMethodByPassport", sJson);
							}
						});
						timer.cancel();
			        }  
			    };  
			    timer.schedule(task, 100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
