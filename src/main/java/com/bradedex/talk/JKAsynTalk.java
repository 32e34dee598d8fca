/*
 * Lets the Lua layer drive the voice and chat functions of JKTalkPort from any thread. Each public
 * method except startAudioSpeech tags its JSON string with a fixed message code and hands it to
 * pushMessage. pushMessage moves to the UI thread, builds the shared Handler on first use and
 * queues a Message. The Handler's switch later maps the code back to the matching JKTalkPort
 * method on the main thread. m_context, inherited from JKPortBase, must already hold an Activity,
 * because pushMessage casts it.
 */
package com.bradedex.talk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.bradedex.sdk.JKPortBase;

public class JKAsynTalk extends JKPortBase{
	
	/**
	 * Created on the UI thread by the first pushMessage and reused by every later call, so all
	 * queued talk work runs on the main looper.
	 */
	public static Handler m_Handler = null;
	
	/*
	 * 初始化配置
	 */
	public static void init(String sJson){
		// Each wrapper returns as soon as the work is handed off; JKTalkPort runs later on the UI
		// thread, so the caller gets no result or error back.
		JKAsynTalk.pushMessage(1, sJson);
	}
	
	/*
	 * 登录
	 */
	public static void login(String sJson){
		JKAsynTalk.pushMessage(2, sJson);
	}
	
	/*
	 * 注销
	 */
	public static void logout(String sJson){
		JKAsynTalk.pushMessage(3, sJson);
	}
	
	/*
	 * 设置用户信息
	 */
	public static void setUseInfo(String sJson){
		JKAsynTalk.pushMessage(4, sJson);
	}
	
	/*
	 * 获取用户信息
	 */
	public static void getUseInfo(String sJson){
		JKAsynTalk.pushMessage(5, sJson);
	}
	
	/*
	 * 加入聊天室
	 */
	public static void joinChatRoom(String sJson){
		JKAsynTalk.pushMessage(6, sJson);
	}
	
	/*
	 * 离开聊天室
	 */
	public static void leaveChatRoom(String sJson){
		JKAsynTalk.pushMessage(7, sJson);
	}
	
	/*
	 * 离开所有聊天室
	 */
	public static void leaveAllChatRooms(String sJson){
		JKAsynTalk.pushMessage(8, sJson);
	}
	
	/*
	 * 设置语音识别语言
	 */
	public static void setSpeechRecognizeLanguage(String sJson){
		JKAsynTalk.pushMessage(9, sJson);
	}
	
	/*
	 * 开始录音
	 */
	public static void startRecordAudioMessage(String sJson){
		JKAsynTalk.pushMessage(10, sJson);
	}
	
	/*
	 * 取消录音
	 */
	public static void cancleAudioMessage(String sJson){
		JKAsynTalk.pushMessage(11, sJson);
	}
	
	/*
	 * 停止录音并发送
	 */
	public static void stopAndSendAudioMessage(String sJson){
		JKAsynTalk.pushMessage(12, sJson);
	}
	
	/*
	 * 下载语音
	 */
	public static void downloadAudioMessage(String sJson){
		JKAsynTalk.pushMessage(13, sJson);
	}
	
	/*
	 * 开始播放语音
	 */
	public static void startPlayAudio(String sJson){
		JKAsynTalk.pushMessage(14, sJson);
	}
	
	/*
	 * 停止播放语音
	 */
	public static void stopPlayAudio(String sJson){
		JKAsynTalk.pushMessage(15, sJson);
	}
	
	/*
	 * 设置音量
	 */
	public static void setVolume(String sJson){
		JKAsynTalk.pushMessage(16, sJson);
	}
	
	/*
	 * 设置用户黑名单
	 */
	public static void blockUser(String sJson){
		JKAsynTalk.pushMessage(17, sJson);
	}
	
	/*
	 * 进入语音聊天单独模式
	 */
	public static void joinChannelSingleMode(String sJson){
		JKAsynTalk.pushMessage(18, sJson);
	}
	
	/*
	 * 离开语音聊天
	 */
	public static void leaveChannelAll(String sJson){
		JKAsynTalk.pushMessage(19, sJson);
	}
	
	/*
	 * 设置扬声器静音
	 */
	public static void setSpeakerMute(String sJson){
		JKAsynTalk.pushMessage(20, sJson);
	}
	
	/*
	 * 获取扬声器静音
	 */
	public static void getSpeakerMute(String sJson){
		JKAsynTalk.pushMessage(21, sJson);
	}
	
	/*
	 * 设置麦克风静音
	 */
	public static void setMicrophoneMute(String sJson){
		JKAsynTalk.pushMessage(22, sJson);
	}
	
	/*
	 * 获取麦克风静音
	 */
	public static void getMicrophoneMute(String sJson){
		JKAsynTalk.pushMessage(23, sJson);
	}
	
	/*
	 * 开始语音识别，直接调用并返回结果
	 */
	public static String startAudioSpeech(String sJson){
		// Not queued: this calls JKTalkPort on the caller's own thread right away, because a
		// queued message could not hand back the String result.
		return JKTalkPort.getInstance().startAudioSpeech(sJson);
	}
	
	/*
	 * 停止语音识别
	 */
	public static void stopAudioSpeech(String sJson){
		JKAsynTalk.pushMessage(25, sJson);
	}
	
	/*
	 * 下载文件
	 */
	public static void downloadFileByUrl(String sJson){
		JKAsynTalk.pushMessage(26, sJson);
	}
	
	/*
	 * 抛到主线程
	 */
	private static void pushMessage(final int msgWhat, final String sJson){
		
		((Activity)m_context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// runOnUiThread runs this at once when already on the UI thread and posts it
				// otherwise; either way the Handler is created on the UI thread, and its
				// no-argument constructor binds it to that thread's Looper.
				if(m_Handler == null){
					m_Handler = new Handler(){
						@Override
						public void handleMessage(Message msg) {
					       
					        // msg.obj is the sJson passed to pushMessage, so a null argument makes
					        // this toString throw on the UI thread.
					        String sJson = msg.obj.toString();
					        
					        // Codes match the wrappers above; for example, leaveChatRoom sends 7,
					        // which reaches leaveChatRoom here. A code with no case is ignored.
					        switch(msg.what) {
					        case 1:
					        	JKTalkPort.getInstance().init(sJson);
					            break;
					        
					        case 2:
					        	JKTalkPort.getInstance().login(sJson);
					            break;
					            
					        case 3:
					        	// Codes 3, 11, 12, 15 and 25 call JKTalkPort methods that take no
					        	// argument, so their JSON string is dropped.
					        	JKTalkPort.getInstance().logout();
					            break;
					            
					        case 4:
					        	JKTalkPort.getInstance().setUseInfo(sJson);
					            break;
					            
					        case 5:
					        	JKTalkPort.getInstance().getUseInfo(sJson);
					            break;
					            
					        case 6:
					        	JKTalkPort.getInstance().joinChatRoom(sJson);
					            break;
					            
					        case 7:
					        	JKTalkPort.getInstance().leaveChatRoom(sJson);
					            break;
					            
					        case 8:
					        	JKTalkPort.getInstance().leaveAllChatRooms(sJson);
					            break;
					            
					        case 9:
					        	JKTalkPort.getInstance().setSpeechRecognizeLanguage(sJson);
					            break;
					            
					        case 10:
					        	JKTalkPort.getInstance().startRecordAudioMessage(sJson);
					            break;
					        
					        case 11:
					        	JKTalkPort.getInstance().cancleAudioMessage();
					            break;
					            
					        case 12:
					        	JKTalkPort.getInstance().stopAndSendAudioMessage();
					            break;
					            
					        case 13:
					        	JKTalkPort.getInstance().downloadAudioMessage(sJson);
					            break;
					            
					        case 14:
					        	JKTalkPort.getInstance().startPlayAudio(sJson);
					            break;
					            
					        case 15:
					        	JKTalkPort.getInstance().stopPlayAudio();
					            break;
					            
					        case 16:
					        	JKTalkPort.getInstance().setVolume(sJson);
					            break;
					        case 17:
					        	JKTalkPort.getInstance().blockUser(sJson);
					            break;	
					        	
					        case 18:
					        	JKTalkPort.getInstance().joinChannelSingleMode(sJson);
					            break;	
					        	
					        case 19:
					        	JKTalkPort.getInstance().leaveChannelAll(sJson);
					            break;	
					        	
					        case 20:
					        	JKTalkPort.getInstance().setSpeakerMute(sJson);
					            break;	
					        	
					        case 21:
					        	JKTalkPort.getInstance().getSpeakerMute(sJson);
					            break;	
					        	
					        case 22:
					        	JKTalkPort.getInstance().setMicrophoneMute(sJson);
					            break;	
					        	
					        case 23:
					        	JKTalkPort.getInstance().getMicrophoneMute(sJson);
					            break;	
					        	
					        case 24:
					        	// The String that startAudioSpeech returns is discarded on this
					        	// path.
					        	JKTalkPort.getInstance().startAudioSpeech(sJson);
					            break;	
					        	
					        case 25:
					        	JKTalkPort.getInstance().stopAudioSpeech();
					            break;		
					        	
					        case 26:
					        	JKTalkPort.getInstance().downloadFileByUrl(sJson);
					            break;		
					        }
					    }
					};
				}
				
				// Message.obtain takes a Message from the shared pool instead of allocating one.
				// sendMessage adds it at the end of the queue, so calls made from one thread are
				// handled in the order they were made.
				Message message = Message.obtain();  
				message.obj = sJson;
				message.what = msgWhat;
				// handleMessage runs on a later turn of the main looper, not inside this runnable.
				m_Handler.sendMessage(message);
			}
		});
	}
}
