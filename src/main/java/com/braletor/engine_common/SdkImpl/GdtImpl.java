/*
 * Lazily created singleton that turns game calls into fixed conversion action names for the
 * imported reporter; only purchase carries data.
 */
package com.braletor.engine_common.SdkImpl;

import android.app.Activity;

import com.braletor.engine_common.utils.LogUtils;
import com.qq.gdt.action.GdtActions;

/**
 * Facade over GDT conversion reporting: registration after login, app start on resume, and
 * purchases ({"value": amount}).
 */
public class GdtImpl {
    private static GdtImpl sGdtImpl = null;

    public static GdtImpl getInstance() {
        if (sGdtImpl == null) {
            synchronized (GdtImpl.class) {
                if (sGdtImpl == null) {
                    sGdtImpl = new GdtImpl();
                }
            }
        }
        return sGdtImpl;
    }

    public void register() {
        GdtActions.report("register", null);
    }

    public void startApp(Activity activity) {
        GdtActions.report("start_app", null);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are only logged; nothing is reported.
        LogUtils.d("GdtImpl--onRequestPermissionsResult:" + requestCode);
    }

    public void purchase(String json) {
        // The JSON text goes on as given, for example {"value": 6}.
        GdtActions.report("purchase", json);
    }
}
