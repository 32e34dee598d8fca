/* Stand-in for the HMS Base64 helper (not the real SDK): standard Base64; text that is not Base64
 * decodes to no bytes, so a key made of it is a bad key spec to its caller. */
package com.huawei.hms.support.log.common;

public class Base64 {
    public static byte[] decode(String s) {
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
