/*
 * Accepts any Map by copying it into a new HashMap and passing that copy on; null is passed on as
 * null.
 */
package com.ky.syntask.protocol;

import com.ky.syntask.request.SignedPostProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * SignedPostProtocol 的另一个名字，参数可用任意 Map 传入
 */
public class RequestInfo extends SignedPostProtocol {

    public void setParams(Map<String, String> params) {
        setParams(params == null ? null : new HashMap<String, String>(params));
    }
}
