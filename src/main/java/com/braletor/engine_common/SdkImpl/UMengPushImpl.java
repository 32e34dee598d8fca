/*
 * Registers the device with the UMeng push service through one shared instance. getInstance builds
 * that instance lazily, checking for null before and inside a lock on the class. register hands
 * the context held in JKPortBase.m_context to UPush.register and passes the token or failure
 * message on to the caller's listener.
 */
package com.braletor.engine_common.SdkImpl;

import com.bradedex.sdk.JKPortBase;
import com.braletor.engine_common.listener.IUmengRegisterListener;
import com.umeng.message.UPush;

/**
 * Facade over UMeng push registration. The caller passes no context, so the game activity held
 * by JKPortBase is used; the service's token or failure goes to the listener.
 */
public class UMengPushImpl {
    private static UMengPushImpl sUMengPushImpl = null;

    public static UMengPushImpl getInstance() {
        if (sUMengPushImpl == null) {
            synchronized (UMengPushImpl.class) {
                if (sUMengPushImpl == null) {
                    sUMengPushImpl = new UMengPushImpl();
                }
            }
        }
        return sUMengPushImpl;
    }

    public void register(final IUmengRegisterListener listener) {
        // The listener is used in both callbacks without a null check, so callers must pass a
        // non-null one.
        UPush.register(JKPortBase.m_context, new UPush.Callback() {
            @Override
            public void onSuccess(String token) {
                listener.success(token);
            }

            @Override
            public void onFailure(String message) {
                listener.fail(message);
            }
        });
    }
}
