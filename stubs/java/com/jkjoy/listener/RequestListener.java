/* Stand-in for the com.jkjoy user-center SDK (not the real SDK): answer of one user-center server call. */
package com.jkjoy.listener;

public interface RequestListener {
    /**
     * code 0 is success; body is the answer as JSON text.
     */
    void onResult(int code, String body);
}
