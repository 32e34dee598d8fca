/*
 * Stand-in for the YouMe IM SDK's callback interfaces (not the real SDK): the callbacks JKTalkPort
 * implements, as it calls them.
 */
package com.youme.imsdk.callback;

import com.youme.imsdk.YIMClient;
import com.youme.imsdk.YIMMessage;
import com.youme.imsdk.internal.SendVoiceMsgInfo;
import com.youme.imsdk.internal.SpeechMessageInfo;
import com.youme.imsdk.internal.UserChatRoom;

public class YIMEventCallback {

    public interface ReconnectCallback {
        void onStartReconnect();

        void onRecvReconnectResult(int result);
    }

    public interface UserJoinLeaveChannelCallback {
        void joinLeaveNotify(YIMClient.ChannelEventType eventType, UserChatRoom room);
    }

    public interface MessageEventCallback {
        void onRecvNewMessage(int errorcode, String id);

        void onRecvMessage(YIMMessage msg);

        void onGetRecognizeSpeechText(int errorcode, long requestID, String text);

        void onRecordVolume(float volume);
    }

    public interface AutoDownloadVoiceCallback {
        void onAutoDownload(int error, YIMMessage msg, String path);
    }

    public interface ResultCallback<T> {
        void onSuccess(T response);

        void onFailed(int errorCode, T response);
    }

    public interface OperationCallback {
        void onSuccess();

        void onFailed(int errorcode);
    }

    public interface AudioMsgEventCallback {
        void onStartSendAudioMessage(long requestID, int code, String text, String url, int time);

        void onSendAudioMessageStatus(int status, SendVoiceMsgInfo info);
    }

    public interface SpeechEventCallback {
        void onStopAudioSpeechStatus(int code, SpeechMessageInfo info);
    }

    public interface DownloadByUrlCallback {
        void onDownloadByUrl(int errorCode, String fromURL, String savePath);
    }

    public interface DownloadFileCallback {
        void onDownload(int errorCode, YIMMessage msg, String savePath);
    }
}
