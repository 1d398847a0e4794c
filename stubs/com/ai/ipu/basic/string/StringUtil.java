/*
 * Stand-in for the maker's com.ai.ipu.basic string helper, which cannot be had: only the member
 * this service calls.
 */
package com.ai.ipu.basic.string;

public class StringUtil {

    /** True for null or "". */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
