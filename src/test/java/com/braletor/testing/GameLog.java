/*
 * Reads what the game was sent from the ShadowLog lines logged under Cocos2dxLuaJavaBridge.TAG,
 * using a mark to separate old messages from new ones. clear records the last logged item as the
 * mark, and received returns only the items after it. await runs the main looper and polls
 * received until a message containing the text appears, or fails after five seconds.
 */
package com.braletor.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What the game received: the lines that the Lua bridge stand-in logged. */
public final class GameLog {
    /**
     * Compared by identity; it is null when nothing had been logged at clear time, and then
     * received returns every line.
     */
    private static ShadowLog.LogItem mark;

    private GameLog() {
    }

    public static List<String> received() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            if (item == mark) {
                // Restarting the list at the mark drops everything logged up to and including it.
                messages.clear();
            } else {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    /** Forgets the messages received so far. */
    public static void clear() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG);
        mark = items.isEmpty() ? null : items.get(items.size() - 1);
    }

    /** Runs the main looper until a new message containing the text arrives, and returns it. */
    public static String await(String text) {
        // Wall-clock deadline of 5000 ms; each round idles, searches, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String message : received()) {
                if (message.contains(text)) {
                    return message;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("the game received no message with " + text + ": " + received());
        // Never reached, since fail throws; it is there only because the method must return a
        // value.
        return null;
    }
}
