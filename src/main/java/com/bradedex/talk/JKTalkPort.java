/*
 * Bridges JSON-string commands to two voice SDKs: YIMClient handles recorded voice messages,
 * speech recognition, playback, downloads and chat rooms, and the voice engine `api` handles
 * real-time channel talk. One shared object comes from getInstance, which also sets className.
 * Results go back through JKAsynTalk.callbackByMethodName or callbackByMethodNameNow as a
 * JSONObject with an "eventName", tagged with className and a method name. init must run first: it
 * starts both clients from JKAsynTalk.m_context and registers this object as the engine callback
 * that receives onEvent. Input parsing is lenient: absent keys become "" or defaults, and
 * malformed JSON is only printed.
 */
package com.bradedex.talk;

import android.util.Log;

import com.bradedex.sdk.JKDelegateManager;
import com.youme.imsdk.YIMClient;
import com.youme.imsdk.YIMExtraUserInfo;
import com.youme.imsdk.YIMMessage;
import com.youme.imsdk.YIMMessageBodyAudio;
import com.youme.imsdk.callback.YIMEventCallback;
import com.youme.imsdk.internal.BlockUserInfo;
import com.youme.imsdk.internal.ChatRoom;
import com.youme.imsdk.internal.SendVoiceMsgInfo;
import com.youme.imsdk.internal.SpeechMessageInfo;
import com.youme.imsdk.internal.UserChatRoom;
import com.youme.voiceengine.MemberChange;
import com.youme.voiceengine.YouMeCallBackInterface;
import com.youme.voiceengine.api;
import com.youme.voiceengine.mgr.YouMeManager;

import org.json.JSONException;
import org.json.JSONObject;

public class JKTalkPort implements YouMeCallBackInterface{
	/**
	 * Created lazily by getInstance. Only that path assigns className, so an object made with
	 * `new` would report with an empty class name.
	 */
	public static JKTalkPort instance = null;
	/**
	 * First argument of every JKAsynTalk callback made from this class. It stays "" until
	 * getInstance fills it.
	 */
	private String className = "";
	/**
	 * Gates SDKLog. While true, every log line goes to Log.v under the tag "JKTalkPort ".
	 */
	private boolean deBug = true;
	/**
	 * User ID from the last joinChannelSingleMode call. onEvent sends it as "param" for event 22,
	 * which itself carries no user ID.
	 */
	private String talkId = "";

	
	/**
	 * The first call builds the instance and sets className, and later calls return that same
	 * object.
	 */
	public static JKTalkPort getInstance(){
        if(instance == null){
        	instance = new JKTalkPort ();
        	instance.className = "com/bradedex/talk/JKAsynTalk";
        }
        return instance;
    }
	
	
	/**
	 * Returns "" when the key is absent. Android's getString coerces non-string values, so
	 * {"block":1} yields "1"; that is why the "1" checks below accept numbers as well as strings.
	 */
	private String getJsonString(JSONObject tempJSON,String key){
		String json = "";
		if(tempJSON.has(key)){
			try {
				json = tempJSON.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
	
	private void SDKLog(String log){
		if(deBug)Log.v("JKTalkPort ", log);
	}
		
	/**
	 * The order matters. YouMeManager.Init gets the context before api.init, and SetCallback(this)
	 * comes before api.init so the init result (events 0 and 1 in onEvent) reaches this object.
	 */
	public  void init(String talkMessage){
		SDKLog("talk init");
		YouMeManager.Init(JKAsynTalk.m_context);
		
		String  appkey = "YOUR_APP_KEY";
	    String  appSecrectKey = "YOUR_APP_SECRET";
        // Both clients receive the same key and secret.
        YIMClient.getInstance().init(JKAsynTalk.m_context, appkey, appSecrectKey, 0);
        
        api.SetCallback(this);
        api.init(appkey, appSecrectKey, 0, "cn");
        
        // The cache is cleared here, before any login. login later reports getAudioCachePath as
        // "savePath".
        YIMClient.getInstance().clearAudioCachePath();
        JKDelegateManager.getInstance().addDelegate(new JKTalkDelegate());
        
	    YIMClient.getInstance().registerReconnectCallback(new YIMEventCallback.ReconnectCallback() {
        	private JSONObject loginMessage = new JSONObject();
			@Override
			public void onStartReconnect() {
			}
			
			@Override
			public void onRecvReconnectResult(int errorCode) {
			}
		});
        
        YIMClient.getInstance().registerUserJoinLeaveCallback(new YIMEventCallback.UserJoinLeaveChannelCallback(){
			@Override
			public void joinLeaveNotify(YIMClient.ChannelEventType eventType,
					UserChatRoom userChatRoom) {
			}
        });
        
        YIMClient.getInstance().registerMsgEventCallback(new YIMEventCallback.MessageEventCallback(){
			@Override
			public void onRecvNewMessage(int errorcode, String id) {
			}

			@Override
			public void onRecvMessage(YIMMessage mess) {
				mess.getSenderID();
				mess.getReceiveID();
				mess.getChatType();
				mess.getMessageID();
				// 5: audio message body
				if(mess.getMessageType() == 5){
					// The cast is only reached for message type 5, so other body types never hit
					// it.
					YIMMessageBodyAudio messageBody = (YIMMessageBodyAudio)mess.getMessageBody();
					messageBody.getAudioTime();
					messageBody.getParam();
					messageBody.getText();
				}
			}

			@Override
			public void onGetRecognizeSpeechText(int errorcode, long requestID,
					String text) {
			}

			@Override
			public void onRecordVolume(float volume) {
			}
        });
        
        YIMClient.getInstance().registerAutoDownloadCallback(new YIMEventCallback.AutoDownloadVoiceCallback(){
			@Override
			public void onAutoDownload(int error, YIMMessage message,
					String path) {
			}
        });
	}
    
    /**
     * The same string is passed as the first two login arguments, with "" as the third. The
     * outcome is reported under method name "login": "success" with "savePath", or "fail".
     */
    public void login(String jsonString){
    	SDKLog("talk login");
    	YIMClient.getInstance().login(jsonString, jsonString, "", new YIMEventCallback.ResultCallback<String>() {
			// A field of the anonymous callback, so each login call builds its own message object.
			private JSONObject loginMessage = new JSONObject();
			@Override
			public void onSuccess(String response) {
				SDKLog("talk login success:"+YIMClient.getInstance().getAudioCachePath());
				try {
					loginMessage.put("eventName", "success");
					loginMessage.put("savePath", YIMClient.getInstance().getAudioCachePath());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JKAsynTalk.callbackByMethodName(className, "login", loginMessage);
			}
			
			@Override
			public void onFailed(int errorCode, String response) {
				SDKLog("talk login fail:"+errorCode);
				try {
					loginMessage.put("eventName", "fail");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JKAsynTalk.callbackByMethodName(className, "login", loginMessage);
			}
    	});
    }
    
    public void logout(){
    	YIMClient.getInstance().logout(new YIMEventCallback.OperationCallback(){    	
			@Override
			public void onSuccess() {
			}
			
			@Override
			public void onFailed(int errorcode) {
			}
    	});
    }
    
    /**
     * Missing string keys stay "" and missing ints stay 0. If the JSON cannot be parsed, a user
     * info made entirely of defaults, including an empty user ID, is still sent. serverName fills
     * the seventh constructor slot, and the unused slots get "".
     */
    public void setUseInfo(String jsonString){
    	String roleName = "";
		String serverId = "";
		String serverName = "";
		int level = 0;
		int vipLevel = 0;
		String extra = "";
		String userID = "";
		
		try {
			JSONObject tempJSON = new JSONObject(jsonString);
			roleName = getJsonString(tempJSON, "roleName");
			serverId = getJsonString(tempJSON, "serverId");
			serverName = getJsonString(tempJSON, "serverName");
			level = tempJSON.optInt("level", level);
			vipLevel = tempJSON.optInt("vipLevel", vipLevel);
			extra = getJsonString(tempJSON, "extra");
			userID = getJsonString(tempJSON, "userId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		YIMExtraUserInfo userInfo = new YIMExtraUserInfo(roleName, serverId, "", "", level, vipLevel, serverName, "", "", extra);
		userInfo.setUserID(userID);
		YIMClient.getInstance().setUserInfo(userInfo);
    }
    
    public void getUseInfo(String userId){
    	YIMClient.getInstance().getUserInfo(userId, new YIMEventCallback.ResultCallback<YIMExtraUserInfo>(){
			@Override
			public void onSuccess(YIMExtraUserInfo response) {
			}

			@Override
			public void onFailed(int errorCode, YIMExtraUserInfo response) {
			}
		});
    }
    
    public void joinChatRoom(String roomId){
    	YIMClient.getInstance().joinChatRoom(roomId, new YIMEventCallback.ResultCallback<ChatRoom>(){
			@Override
			public void onSuccess(ChatRoom response) {
			}

			@Override
			public void onFailed(int errorCode, ChatRoom response) {
			}
		});
    }
    
    public void leaveChatRoom(String roomId){
    	YIMClient.getInstance().leaveChatRoom(roomId, new YIMEventCallback.ResultCallback<ChatRoom>(){
			@Override
			public void onSuccess(ChatRoom response) {
			}

			@Override
			public void onFailed(int errorCode, ChatRoom response) {
			}
		});
    }
    
    public void leaveAllChatRooms(String jsonString){
		YIMClient.getInstance().leaveAllChatRooms(new YIMEventCallback.OperationCallback(){			
			@Override
			public void onSuccess() {
			}
			@Override
			public void onFailed(int error) {
			}
		});
    }
    
    /**
     * A non-numeric string makes Integer.parseInt throw NumberFormatException, which leaves this
     * method uncaught.
     */
    public void setSpeechRecognizeLanguage(String language){
    	YIMClient.getInstance().setSpeechRecognizeLanguage(Integer.parseInt(language));
    }
    
    /**
     * chatType defaults to 2 when the key is absent. The two recognition flags turn on only for
     * the value "1", so "true" leaves them false.
     */
    public void startRecordAudioMessage(String jsonString){
    	String recvId = "";
		int chatType = 2;
		String extraText = "";
		boolean bRecognizeText = false;
		boolean bIsOpenOnlyRecognizeText = false;

		try {
			JSONObject tempJSON = new JSONObject(jsonString);
			recvId = getJsonString(tempJSON, "recvId");
			chatType = tempJSON.optInt("chatType", chatType);
			extraText = getJsonString(tempJSON, "extraText");
			if(getJsonString(tempJSON, "recognizeText").equals("1")){
				bRecognizeText = true;
			}
			if(getJsonString(tempJSON, "isOpenOnlyRecognizeText").equals("1")){
				bIsOpenOnlyRecognizeText = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	YIMClient.getInstance().startRecordAudioMessage(recvId, chatType, extraText, bRecognizeText, bIsOpenOnlyRecognizeText);
    }
    
    public void cancleAudioMessage(){
    	YIMClient.getInstance().cancleAudioMessage();
    }
    
    public void stopAndSendAudioMessage(){
    	YIMClient.getInstance().stopAndSendAudioMessage(new YIMEventCallback.AudioMsgEventCallback(){
			@Override
			public void onStartSendAudioMessage(long requestID, int code,
					String text, String url, int time) {
			}

			@Override
			public void onSendAudioMessageStatus(int status,
					SendVoiceMsgInfo info) {	
			}
    	});
    }
    
    /**
     * Releases the engine's microphone before YIMClient starts recording; stopAudioSpeech takes it
     * back. Only the exact text "true" enables translateToText. Returns the send error code as a
     * string, for example "0".
     */
    public String startAudioSpeech(String text){
    	SDKLog("talk startAudioSpeech");
    	boolean translateToText = false;
    	if(text. equals("true") ){
    		translateToText = true;
    	}
    	api.releaseMicSync();
    	YIMClient.MessageSendStatus stats = YIMClient.getInstance().startAudioSpeech(translateToText);
    	SDKLog("talk startAudioSpeech:"+stats.getErrorCode());
    	return ""+stats.getErrorCode();
    }
    
    /**
     * Resumes the engine microphone first, then stops recording. Code 0 reports "success" with
     * url, time, path, messageId and text; any other code reports only "fail". Both go under
     * method name "stopAudioSpeech".
     */
    public void stopAudioSpeech(){
    	SDKLog("talk stopAudioSpeech");
    	api.resumeMicSync();
    	YIMClient.getInstance().stopAudioSpeech(new YIMEventCallback.SpeechEventCallback(){
			@Override
			public void onStopAudioSpeechStatus(int code,
					SpeechMessageInfo info) {
				JSONObject speechMessage = new JSONObject();
				if(code == 0){
					SDKLog("talk stopAudioSpeech:"+info.getLocalPath()+"---"+info.getRequestID());
					try {
						speechMessage.put("eventName", "success");
						speechMessage.put("url", info.getDownloadURL());
						speechMessage.put("time", info.getDuration());
						speechMessage.put("path", info.getLocalPath());
						speechMessage.put("messageId", info.getRequestID());
						speechMessage.put("text", info.getText());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JKAsynTalk.callbackByMethodName(className, "stopAudioSpeech", speechMessage);
				}else{
					SDKLog("talk stopAudioSpeech fail");
					try {
						speechMessage.put("eventName", "fail");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JKAsynTalk.callbackByMethodName(className, "stopAudioSpeech", speechMessage);
				}
			}
		});
    }
    
    /**
     * The target comes from "url" and "savePath". A missing key passes "" to the download.
     */
    public void downloadFileByUrl(String jsonString){
    	String url = "";
		String savePath = "";
		try {
			JSONObject tempJSON = new JSONObject(jsonString);
			url = getJsonString(tempJSON, "url");
			savePath = getJsonString(tempJSON, "savePath");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SDKLog("talk onDownloadByUrl:" + url);
		SDKLog("talk onDownloadByUrl2:" + savePath);
		
		YIMClient.getInstance().downloadFileByUrl(url, savePath, new YIMEventCallback.DownloadByUrlCallback(){
			@Override
			public void onDownloadByUrl(int errorCode, String fromURL,
					String savePath) {
				JSONObject speechMessage = new JSONObject();
				SDKLog("talk onDownloadByUrl:" + errorCode);
				// A successful download chains straight into startPlayAudio with the path the
				// callback returned. The caller then hears "playAudioSuccess" or "playAudioFail"
				// under "login" rather than a download event. A failure is reported as "fail"
				// under "startPlayAudio".
				if(errorCode == 0){
					startPlayAudio(savePath);
				}else{
					try {
						speechMessage.put("eventName", "fail");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JKAsynTalk.callbackByMethodName(className, "startPlayAudio", speechMessage);
				}
			}
		});
    }
    
    /**
     * An empty or absent "messageId" becomes 0.
     */
    public void downloadAudioMessage(String jsonString){
    	long messageId = 0;
		String savePath = "";
		try {
			JSONObject tempJSON = new JSONObject(jsonString);
			String sMessageId = getJsonString(tempJSON, "messageId");
			// Long.parseLong throws NumberFormatException on non-numeric text. The catch below
			// handles only JSONException, so that exception propagates to the caller.
			messageId = sMessageId.isEmpty() ? messageId : Long.parseLong(sMessageId);
			savePath = getJsonString(tempJSON, "savePath");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	YIMClient.getInstance().downloadAudioMessage(messageId, savePath, new YIMEventCallback.DownloadFileCallback(){
			@Override
			public void onDownload(int erroCode, YIMMessage message,
					String savePath) {
			}	
		});
    }
    
    /**
     * Reports "playAudioSuccess" or "playAudioFail" under method name "login", the same channel
     * that login and the room events use.
     */
    public void startPlayAudio(String path){
    	YIMClient.getInstance().startPlayAudio(path, new YIMEventCallback.ResultCallback<String>(){
			private JSONObject speechMessage = new JSONObject();
			
			@Override
			public void onSuccess(String response) {
				try {
					speechMessage.put("eventName", "playAudioSuccess");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JKAsynTalk.callbackByMethodName(className, "login", speechMessage);
			}
			
			@Override
			public void onFailed(int errorCode, String response) {
				try {
					speechMessage.put("eventName", "playAudioFail");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JKAsynTalk.callbackByMethodName(className, "login", speechMessage);
			}});
    }
    
    public void stopPlayAudio(){
    	YIMClient.getInstance().stopPlayAudio();
    }
    
    /**
     * Float.parseFloat throws NumberFormatException on non-numeric text, and nothing here catches
     * it.
     */
    public void setVolume(String volume){
    	YIMClient.getInstance().setVolume(Float.parseFloat(volume));
    }
    
    /**
     * "block" equal to "1" blocks the user; any other value, or a missing key, unblocks with
     * false.
     */
    public void blockUser(String jsonString){
    	String userID = "";
		boolean bBlock = false;
		try {
			JSONObject tempJSON = new JSONObject(jsonString);
			userID = getJsonString(tempJSON, "userId");
			
			if(getJsonString(tempJSON, "block").equals("1")){
				bBlock = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		YIMClient.getInstance().blockUser(userID, bBlock, new YIMEventCallback.ResultCallback<BlockUserInfo>(){
			@Override
			public void onSuccess(BlockUserInfo response) {
			}

			@Override
			public void onFailed(int errorCode, BlockUserInfo response) {
			}
		});
    }

    @Override
	public void onBroadcast(int YouMeBroadcastType, String param1,
			String param2, String param3, String param4) {
		
	}

	@Override
	public void onRequestRestAPI(int requestID, int iErrorCode,
			String query, String response) {
		
	}

	/**
	 * Speaking-state events are sent immediately with callbackByMethodNameNow as "roomEvent" under
	 * "login", before the switch logs them. Per the switch logs, 20 and 21 are start and stop
	 * speaking, and 17 is another user's mic being closed.
	 */
	@Override
	public void onEvent(int event, int error, String channel, Object param) {
		SDKLog("talk OnEvent:" +"event "+event+",error "+error+",channel "+channel+",param_"+param.toString());
		
		if(event ==20||event ==21||event ==17 ){
			JSONObject talkMessage = new JSONObject();
			try {
				talkMessage.put("eventName", "roomEvent");
				talkMessage.put("errorCode", error);
				int _type = event;
				// Another user's mic closing is reported as eventType 21, the same as that user
				// stopping speaking.
				if(event ==17){
					_type = 21;
				}
				SDKLog("TTTTTTTTTTTTonEvent:"+event+"---"+param.toString());
				talkMessage.put("eventType", ""+_type);
				talkMessage.put("param", param.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JKAsynTalk.callbackByMethodNameNow(className, "login", talkMessage);
		}
		
		// Per the switch log, event 22 carries this user's own volume level in `error`. A level
		// above 3 counts as speaking ("20") and anything else as stopped ("21"). For example,
		// error 5 gives "20" and error 3 gives "21".
		if(event ==22){
			JSONObject talkMessage = new JSONObject();
			try {
				talkMessage.put("eventName", "roomEvent");
				talkMessage.put("errorCode", error);
				String _eventType = "21";
				if(error>3){
					_eventType = "20";
				}
				talkMessage.put("eventType", _eventType);
				// The event has no user ID of its own, so talkId is sent, set by
				// joinChannelSingleMode.
				talkMessage.put("param", talkId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JKAsynTalk.callbackByMethodNameNow(className, "login", talkMessage);
		}
		
		switch (event) {
		case 0:
			SDKLog("Talk 初始化成功");
			break;
		case 1:
			SDKLog("Talk 初始化失败");
			break;
		case 2:
			// Per the log, this is a successful channel join. The engine settings below are
			// applied on every join, and "joinRoom" is then reported under "login".
			SDKLog("Talk 进入频道成功，频道：" + channel +" 用户id:"+param);
			
			//设置麦克风静音重置缓冲
			api.setReleaseMicWhenMute(true);
			
			// The VAD and mic-level callbacks turned on here are turned off again in case 5, when
			// all channels are left.
			api.setVadCallbackEnabled(true);
			
			//开启自动上报自身麦克风和扬声器状态
			api.setAutoSendStatus(true);
			api.setMicLevelCallback(10);
			
			JSONObject talkMessage = new JSONObject();
			try {
				talkMessage.put("eventName", "joinRoom");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JKAsynTalk.callbackByMethodName(className, "login", talkMessage);
			break;
		case 3:
			SDKLog("Talk 进入频道:" + channel+ "失败,code:" + error);
			break;
		case 4:
			SDKLog("Talk 离开单个频道:" + channel);
			break;
		case 5:
			SDKLog("Talk 离开所有频道，这个回调channel参数为空字符串");
			api.setVadCallbackEnabled(false);
			api.setMicLevelCallback(0);
			break;
		case 6:
			SDKLog("Talk 暂停");
			break;
		case 7:
			SDKLog("Talk 恢复");
			break;
		case 10:
			SDKLog("Talk 正在重连");
			break;
		case 11:
			SDKLog("Talk 重连成功");
			break;
		case 12:
			SDKLog("录音启动失败，code：" + error);
			break;
		case 13:
			SDKLog("背景音乐播放结束,path：" + param);
			break;
		case 14:
			SDKLog("背景音乐播放失败,code：" + error);
			break;
		case 16:
			SDKLog("其他用户麦克风打开,userid:" + param);
			break;
		case 17:
			SDKLog("其他用户麦克风关闭,userid:" + param);
			break;
		case 18:
			SDKLog("其他用户扬声器打开,userid:" + param);
			break;
		case 19:
			SDKLog("其他用户扬声器关闭,userid:" + param);
			break;
		case 20:
			SDKLog("开始讲话,userid:" + param);
			break;
		case 21:
			SDKLog("停止讲话userid:" + param);
			break;
		case 22:
			SDKLog("我当前讲话的音量级别是,数值：" + error);
			break;
		case 23:
			SDKLog("自己的麦克风被其他用户打开，userid：" + param);
			break;
		case 24:
			SDKLog("自己的麦克风被其他用户关闭，userid：" + param);
			break;
		case 25:
			SDKLog("自己的扬声器被其他用户打开，userid：" + param);
			break;
		case 26:
			SDKLog("自己的扬声器被其他用户关闭，userid：" + param);
			break;
		case 27:
			SDKLog("取消屏蔽某人语音，userid：" + param);
			break;
		case 28:
			SDKLog("屏蔽某人语音,userid：" + param);
			break;
        case 62:
            SDKLog("对指定频道设置白名单成功");
            // Per the logs, -501 is still reported as a success, but some users in the whitelist
            // are no longer in the room.
            if (error == -501) {
                SDKLog("设置白名单部分用户异常：已不在房间");
            }
            break;
        case 63:
            SDKLog("对指定频道设置白名单失败");
            break;
		default:
			break;
		}
	}

	@Override
	public void onMemberChange(String channelID, MemberChange[] arrChanges,
			boolean bUpdate) {
		// Only logs each change with its user ID and join flag; nothing is forwarded to
		// JKAsynTalk.
		SDKLog("OnMemberChange:"+channelID+" member count:" + arrChanges.length);
		for(int i = 0; i<arrChanges.length;i++){
			MemberChange obj = arrChanges[i];
			SDKLog("userid:"+obj.userID+" isJoin:"+obj.isJoin);
		}
	}
    
    /**
     * The user ID is stored in talkId before joining, so later event 22 reports carry it. Parse
     * failures leave both IDs as "". The join result arrives later in onEvent as event 2 or 3.
     */
    public void joinChannelSingleMode(String talkMessage){
    	String userID = "";
    	String roomId = "";
		try {
			JSONObject tempJSON = new JSONObject(talkMessage);
			userID = getJsonString(tempJSON, "userId");
			roomId = getJsonString(tempJSON, "roomId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		talkId = userID;
		api.joinChannelSingleMode(userID, roomId, 1,false);
    }
    
    /**
     * Leaving all channels leads to event 5 in onEvent, which switches the VAD and mic-level
     * callbacks back off.
     */
    public void leaveChannelAll(String jsonString){
		api.leaveChannelAll();
    }
    
    /**
     * Only the exact string "true" mutes. Any other value, including "TRUE", unmutes.
     */
    public void setSpeakerMute(String state){
    	boolean bMute = false;
    	if(state. equals("true") ){
    		bMute = true;
    	}
    	api.setSpeakerMute(bMute);
    }
    
    public void getSpeakerMute(String talkMessage){
    	api.getSpeakerMute();
    }
    
    /**
     * Only the exact string "true" mutes the microphone; anything else unmutes it.
     */
    public void setMicrophoneMute(String state){
    	boolean bMute = false;
    	if(state. equals("true") ){
    		bMute = true;
    	}
    	api.setMicrophoneMute(bMute);
    }
    
    public void getMicrophoneMute(String talkMessage){
    	api.getMicrophoneMute();
    }

}
