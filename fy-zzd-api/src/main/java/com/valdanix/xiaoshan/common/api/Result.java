package com.valdanix.xiaoshan.common.api;

import lombok.Data;

import java.io.Serializable;

/**
 * Answer of the user centre's rpc calls: rc 0 is success, 1 is failure, ret carries the data.
 */
@Data
public class Result<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private int rc;

    private String msg;

    private T ret;

    /**
     * ret stays null, so a failure carries only rc 1 and the message.
     */
    public static <T> Result<T> newFaild(String msg) {
        Result<T> result = new Result<>();
        result.setRc(1);
        result.setMsg(msg);
        return result;
    }
}
