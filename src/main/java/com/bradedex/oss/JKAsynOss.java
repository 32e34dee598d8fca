/*
 * Queues OSS requests, each a JSON string, onto the UI thread and hands them to the JKOssPort
 * singleton. The public entry points tag the string with a code (1 init, 2 putFile, 3 deleteFile)
 * and call pushMessage. Its Runnable lazily builds one shared Handler and sends it the message,
 * and handleMessage switches on the code to the matching JKOssPort method.
 */
package com.bradedex.oss;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.bradedex.sdk.JKPortBase;

public class JKAsynOss extends JKPortBase{

    public static Handler m_Handler = null;

    public static void init(String sJson){
        pushMessage(1,sJson);
    }

    public static void putFile(String sJson)
    {
        pushMessage(2,sJson);
    }
    public static void deleteFile(String sJson)
    {
        pushMessage(3,sJson);
    }

    private static void pushMessage(int msgWhat, String sJson)
    {
        // m_context comes from JKPortBase and must be an Activity, since runOnUiThread is called
        // on it.
        Activity activity = (Activity)(m_context);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_Handler == null)
                {
                    // The Handler is built inside the UI-thread Runnable, so the no-argument
                    // Handler binds to the main looper and all JKOssPort calls run there in the
                    // order sent; a code other than 1 to 3 is dropped silently.
                    m_Handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            final String sJson = msg.obj.toString();
                            switch (msg.what) {
                                case 1:{
                                    JKOssPort.getInstance().init(sJson);
                                    break;
                                }
                                case 2:{
                                    JKOssPort.getInstance().putFile(sJson);
                                    break;
                                }
                                case 3:{
                                    JKOssPort.getInstance().deleteFile(sJson);
                                    break;
                                }
                            }
                        }
                    };
                }

                Message message = Message.obtain();
                message.obj = sJson;
                message.what = msgWhat;
                m_Handler.sendMessage(message);
            }
        });

    }

}
