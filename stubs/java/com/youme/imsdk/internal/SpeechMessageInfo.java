/* Stand-in for the YouMe IM SDK's finished speech recording (not the real SDK): what the stop reports. */
package com.youme.imsdk.internal;

public class SpeechMessageInfo {
    private final long requestID;
    private final String localPath;
    private final String downloadURL;
    private final int duration;
    private final String text;

    public SpeechMessageInfo(long requestID, String localPath, String downloadURL, int duration, String text) {
        this.requestID = requestID;
        this.localPath = localPath;
        this.downloadURL = downloadURL;
        this.duration = duration;
        this.text = text;
    }

    public long getRequestID() {
        return requestID;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public int getDuration() {
        return duration;
    }

    public String getText() {
        return text;
    }
}
