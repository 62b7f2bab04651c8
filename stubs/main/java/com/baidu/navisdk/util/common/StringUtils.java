// Stands in for StringUtils of the Baidu navigation SDK (com.baidu.navisdk), which is not served;
// only the member this app calls.
package com.baidu.navisdk.util.common;

public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
