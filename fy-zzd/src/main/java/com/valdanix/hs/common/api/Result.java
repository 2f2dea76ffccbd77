/*
 * Static factories build each answer, so code and msg are always set together.
 */
package com.valdanix.hs.common.api;

import lombok.Data;

import java.io.Serializable;

/**
 * Answer of every route: code 200 with data on success, 500 with the reason on failure.
 */
@Data
public class Result<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;

    private String msg;

    private T data;

    public static <T> Result<T> success() {
        return success("成功", null);
    }

    public static <T> Result<T> success(T data) {
        return success("成功", data);
    }

    /**
     * Every success path ends here, so the code 200 is set in one place; the msg argument replaces
     * the default text.
     */
    public static <T> Result<T> success(String msg, T data) {
        Result<T> result = new Result<>();
        result.setCode(200);
        result.setMsg(msg);
        result.setData(data);
        return result;
    }

    /**
     * data stays null, so a caller reading data after a failure gets null.
     */
    public static <T> Result<T> fail(String msg) {
        Result<T> result = new Result<>();
        result.setCode(500);
        result.setMsg(msg);
        return result;
    }
}
