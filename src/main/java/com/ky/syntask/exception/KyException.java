package com.ky.syntask.exception;

/**
 * 任务失败：code 为服务器返回的 code 或本地错误码（2000 无网络，5000 超时，-1 空响应）
 */
public class KyException extends Exception {
    public static final int STATUS_OK = 1;

    private int code;

    public KyException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
