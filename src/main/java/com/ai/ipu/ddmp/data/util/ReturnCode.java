/*
 * Lists the interface result codes, each pairing a string code with a Chinese description, used to
 * fill the returnCode and returnMsg fields of responses.
 */
package com.ai.ipu.ddmp.data.util;

/**
 * 
 * @Descripition 接口返回码，放入returnCode和returnMsg
 */
public enum ReturnCode {
    SUCCESS("0", "成功"),
    PARAM_ERROR("1", "参数错误"),
    INSIDE_ERROR("2", "内部错误");

    private final String code;

    private final String description;

    ReturnCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
