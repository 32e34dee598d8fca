/*
 * Static entry points for the game engine, each taking one string. The camera, gallery, URL,
 * vibration and save-to-gallery calls are posted to the UI thread. There they are sent as messages
 * 1 to 5 to a lazily created Handler, which forwards each to JKDeviceHelper. The memory, network,
 * photo path and group calls run on the calling thread and return at once. The inherited m_context
 * must be an Activity.
 */
package com.bradedex.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.bradedex.sdk.JKPortBase;

public class JKHelperPort extends JKPortBase {

    /**
     * Created on the UI thread by the first pushMessage, so the no-argument Handler is bound to
     * the main looper.
     */
    public static Handler m_Handler = null;

    public static void openCamera(String imgPathJson) {
        pushMessage(1, imgPathJson);
    }

    public static void openPhoto(String imgPathJson) {
        pushMessage(2, imgPathJson);
    }

    public static void openUrl(String sJson) {
        pushMessage(3, sJson);
    }

    public static void vibrate(String sJson) {
        pushMessage(4, sJson);
    }

    public static String getTotalMemory(String sJson) {
        // The argument is ignored, as in getNetType and getPhotoPath.
        return JKDeviceHelper.getInstance().getTotalMemory();
    }

    public static String getNetType(String sJson) {
        return JKDeviceHelper.getInstance().getNetType();
    }

    public static String getPhotoPath(String sJson) {
        return JKDeviceHelper.getInstance().getPhotoPath();
    }

    public static String joinQQGroup(String sJson) {
        // Unlike the other queries, the argument is used here as the group key.
        return JKDeviceHelper.getInstance().joinQQGroup(sJson);
    }

    public static void saveToPhotoPath(String sJson) {
        pushMessage(5, sJson);
    }


    private static void pushMessage(final int msgWhat, final String sJson) {
        ((Activity) m_context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Created inside the runnable because the no-argument Handler needs the Looper of
                // the thread that creates it.
                if (m_Handler == null) {
                    m_Handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            String sJson = msg.obj.toString();

                            switch (msg.what) {
                                case 1:
                                    JKDeviceHelper.getInstance().openCamera(sJson);
                                    break;
                                case 2:
                                    JKDeviceHelper.getInstance().openPhoto(sJson);
                                    break;
                                case 3:
                                    JKDeviceHelper.getInstance().openUrl(sJson);
                                    break;
                                case 4:
                                    JKDeviceHelper.getInstance().vibrate(sJson);
                                    break;
                                // This case has no break and falls into default, which does
                                // nothing more.
                                case 5:
                                    JKDeviceHelper.getInstance().saveToPhotoPath(sJson);
                                default:
                                    break;
                            }
                        }
                    };
                }
                // obtain takes a message from the shared pool rather than allocating a new one.
                Message message = Message.obtain();
                message.obj = sJson;
                message.what = msgWhat;
                // sendMessage only queues the message, so the action runs on a later pass of the
                // main loop, after this runnable returns.
                m_Handler.sendMessage(message);
            }
        });
    }
}
