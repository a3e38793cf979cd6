/*
 * Status fields that response subclasses inherit alongside their own data field.
 */
package com.ky.syntask.protocol.data;

/**
 * 接口返回的公共部分：{"code":1,"msg":"","data":...}，data 由各子类声明
 */
public class BaseResponse {
    public int code;
    public String msg;
}
