/*
 * Wraps a lower-level failure under a caller-chosen code, keeping it as the cause and reusing its
 * message.
 */
package com.ky.syntask.exception;

/**
 * 网络错误
 */
public class NetException extends KyException {

    public NetException(int code, Exception cause) {
        super(code, cause == null ? null : cause.getMessage());
        initCause(cause);
    }
}
