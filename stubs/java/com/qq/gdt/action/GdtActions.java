/*
 * Stand-in for the GDT (Tencent ads) conversion reporting service (not the real SDK): it keeps in
 * memory each action it is sent, one line "<action> <json>" per call, so a run can read them.
 */
package com.qq.gdt.action;

import java.util.ArrayList;
import java.util.List;

public final class GdtActions {
    private static final List<String> RECEIVED = new ArrayList<>();

    public static synchronized void report(String action, String json) {
        RECEIVED.add(action + " " + json);
    }

    public static synchronized List<String> received() {
        return new ArrayList<>(RECEIVED);
    }
}
