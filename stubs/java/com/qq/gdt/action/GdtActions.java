/*
 * Stand-in for the GDT (Tencent ads) conversion reporting service (not the real SDK): it logs each
 * action it is sent, with tag "GdtActions" and one line "<action> <json>" per call, so a run can read them.
 */
package com.qq.gdt.action;

import android.util.Log;

public final class GdtActions {
    public static void report(String action, String json) {
        Log.i("GdtActions", action + " " + json);
    }
}
