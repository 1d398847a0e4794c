/*
 * Holds the response key names returnCode and returnMsg as interface constants.
 */
package com.ai.ipu.ddmp.data.util;

public class AppConstant {
    public interface result{
        String RETURN_CODE = "returnCode";
        String RETURN_MSG = "returnMsg";
    }
}
