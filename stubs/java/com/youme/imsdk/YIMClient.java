/*
 * Stand-in for the YouMe IM client (not the real SDK): one local user and no server. Every answer
 * comes at once, on the caller's thread, computed from the calls. Login succeeds for a non-empty
 * user id and gives that user an audio cache folder under the app's cache. There is no microphone:
 * a recording is a file of silence (8 kHz 16-bit PCM) as long as the time between start and stop,
 * and its URL is the file's own file: URL. A download copies what its URL gives, or the recording
 * with the message id, to the save path; play succeeds for a file that exists. No message object is
 * made: there is no server to send one to or receive one from.
 */
package com.youme.imsdk;

import android.content.Context;
import android.net.Uri;

import com.youme.imsdk.callback.YIMEventCallback;
import com.youme.imsdk.internal.BlockUserInfo;
import com.youme.imsdk.internal.ChatRoom;
import com.youme.imsdk.internal.SendVoiceMsgInfo;
import com.youme.imsdk.internal.SpeechMessageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class YIMClient {
    private static final int ERROR_NONE = 0;
    private static final int ERROR_NOT_LOGIN = 1;
    private static final int ERROR_INVALID_PARAM = 2;
    private static final int ERROR_NOT_RECORDING = 3;
    private static final int ERROR_FILE_NOT_EXIST = 4;
    private static final int ERROR_DOWNLOAD_FAIL = 5;

    /** 8 kHz, 16 bit, mono. */
    private static final int PCM_BYTES_PER_SECOND = 16000;

    public enum ChannelEventType { }

    public static class MessageSendStatus {
        private final int errorCode;

        MessageSendStatus(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    private static YIMClient instance;

    private File cacheRoot;
    private String userId;
    private YIMExtraUserInfo userInfo;
    private final Set<String> rooms = new HashSet<>();
    private long lastRequestId = 0;
    private long recordStart = -1;

    public static synchronized YIMClient getInstance() {
        if (instance == null) {
            instance = new YIMClient();
        }
        return instance;
    }

    public void init(Context context, String appKey, String appSecret, int zone) {
        cacheRoot = new File(context.getCacheDir(), "yim_audio");
    }

    /** The logged-in user's folder, or the cache root before login. */
    public String getAudioCachePath() {
        File dir = userId == null ? cacheRoot : new File(cacheRoot, userId);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public void clearAudioCachePath() {
        deleteContents(new File(getAudioCachePath()));
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }

    /** No server here: nothing reconnects, no other user joins and no message comes in. */
    public void registerReconnectCallback(YIMEventCallback.ReconnectCallback callback) {
    }

    public void registerUserJoinLeaveCallback(YIMEventCallback.UserJoinLeaveChannelCallback callback) {
    }

    public void registerMsgEventCallback(YIMEventCallback.MessageEventCallback callback) {
    }

    public void registerAutoDownloadCallback(YIMEventCallback.AutoDownloadVoiceCallback callback) {
    }

    public void login(String userId, String password, String token, YIMEventCallback.ResultCallback<String> callback) {
        if (userId == null || userId.isEmpty()) {
            callback.onFailed(ERROR_INVALID_PARAM, userId);
            return;
        }
        this.userId = userId;
        callback.onSuccess(userId);
    }

    public void logout(YIMEventCallback.OperationCallback callback) {
        if (userId == null) {
            callback.onFailed(ERROR_NOT_LOGIN);
            return;
        }
        userId = null;
        rooms.clear();
        callback.onSuccess();
    }

    public void setUserInfo(YIMExtraUserInfo info) {
        userInfo = info;
    }

    public void getUserInfo(String userId, YIMEventCallback.ResultCallback<YIMExtraUserInfo> callback) {
        if (userInfo != null && userInfo.getUserID().equals(userId)) {
            callback.onSuccess(userInfo);
        } else {
            callback.onFailed(ERROR_INVALID_PARAM, null);
        }
    }

    public void joinChatRoom(String roomId, YIMEventCallback.ResultCallback<ChatRoom> callback) {
        if (userId == null) {
            callback.onFailed(ERROR_NOT_LOGIN, new ChatRoom());
            return;
        }
        rooms.add(roomId);
        callback.onSuccess(new ChatRoom());
    }

    public void leaveChatRoom(String roomId, YIMEventCallback.ResultCallback<ChatRoom> callback) {
        if (rooms.remove(roomId)) {
            callback.onSuccess(new ChatRoom());
        } else {
            callback.onFailed(ERROR_INVALID_PARAM, new ChatRoom());
        }
    }

    public void leaveAllChatRooms(YIMEventCallback.OperationCallback callback) {
        rooms.clear();
        callback.onSuccess();
    }

    /** There is no speech recognition here, so recordings carry no text whatever the language. */
    public void setSpeechRecognizeLanguage(int language) {
    }

    public MessageSendStatus startRecordAudioMessage(String recvId, int chatType, String extraText,
                                                     boolean recognizeText, boolean isOpenOnlyRecognizeText) {
        return startRecording();
    }

    public void cancleAudioMessage() {
        recordStart = -1;
    }

    public void stopAndSendAudioMessage(YIMEventCallback.AudioMsgEventCallback callback) {
        if (recordStart < 0) {
            callback.onStartSendAudioMessage(lastRequestId, ERROR_NOT_RECORDING, "", "", 0);
            return;
        }
        int seconds = recordSeconds();
        File file = finishRecording(seconds);
        if (file == null) {
            callback.onStartSendAudioMessage(lastRequestId, ERROR_FILE_NOT_EXIST, "", "", 0);
            return;
        }
        callback.onStartSendAudioMessage(lastRequestId, ERROR_NONE, "", file.getAbsolutePath(), seconds);
        callback.onSendAudioMessageStatus(ERROR_NONE, new SendVoiceMsgInfo());
    }

    public MessageSendStatus startAudioSpeech(boolean translateToText) {
        return startRecording();
    }

    public void stopAudioSpeech(YIMEventCallback.SpeechEventCallback callback) {
        if (recordStart < 0) {
            callback.onStopAudioSpeechStatus(ERROR_NOT_RECORDING, null);
            return;
        }
        int seconds = recordSeconds();
        File file = finishRecording(seconds);
        if (file == null) {
            callback.onStopAudioSpeechStatus(ERROR_FILE_NOT_EXIST, null);
            return;
        }
        callback.onStopAudioSpeechStatus(ERROR_NONE, new SpeechMessageInfo(lastRequestId, file.getAbsolutePath(),
                Uri.fromFile(file).toString(), seconds, ""));
    }

    private MessageSendStatus startRecording() {
        if (userId == null) {
            return new MessageSendStatus(ERROR_NOT_LOGIN);
        }
        lastRequestId++;
        recordStart = System.currentTimeMillis();
        return new MessageSendStatus(ERROR_NONE);
    }

    private int recordSeconds() {
        return (int) ((System.currentTimeMillis() - recordStart + 500) / 1000);
    }

    /** Writes the silent recording of the current request; null when it cannot be written. */
    private File finishRecording(int seconds) {
        recordStart = -1;
        File file = recordingFile(lastRequestId);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[seconds * PCM_BYTES_PER_SECOND]);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    private File recordingFile(long requestId) {
        return new File(getAudioCachePath(), requestId + ".pcm");
    }

    public void downloadFileByUrl(String url, String savePath, YIMEventCallback.DownloadByUrlCallback callback) {
        try {
            copy(new URL(url).openStream(), savePath);
            callback.onDownloadByUrl(ERROR_NONE, url, savePath);
        } catch (IOException e) {
            callback.onDownloadByUrl(ERROR_DOWNLOAD_FAIL, url, savePath);
        }
    }

    public void downloadAudioMessage(long messageId, String savePath, YIMEventCallback.DownloadFileCallback callback) {
        try {
            copy(new FileInputStream(recordingFile(messageId)), savePath);
            callback.onDownload(ERROR_NONE, null, savePath);
        } catch (IOException e) {
            callback.onDownload(ERROR_DOWNLOAD_FAIL, null, savePath);
        }
    }

    private static void copy(InputStream in, String savePath) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(savePath)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }

    public void startPlayAudio(String path, YIMEventCallback.ResultCallback<String> callback) {
        if (new File(path).isFile()) {
            callback.onSuccess(path);
        } else {
            callback.onFailed(ERROR_FILE_NOT_EXIST, path);
        }
    }

    /** Play answers at once here, so there is nothing left to stop. */
    public void stopPlayAudio() {
    }

    /** No sound is played here, so the volume changes nothing. */
    public void setVolume(float volume) {
    }

    public void blockUser(String userId, boolean block, YIMEventCallback.ResultCallback<BlockUserInfo> callback) {
        if (userId == null || userId.isEmpty()) {
            callback.onFailed(ERROR_INVALID_PARAM, new BlockUserInfo());
        } else {
            callback.onSuccess(new BlockUserInfo());
        }
    }
}
