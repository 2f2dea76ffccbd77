package com.valdanix.hs.common.exception;

/**
 * Error raised with the message shown to the caller.
 */
public class UnifiedException extends RuntimeException {

    /**
     * Only a message is kept. There is no constructor for a cause, so a wrapped exception loses
     * it.
     */
    public UnifiedException(String message) {
        super(message);
    }
}
