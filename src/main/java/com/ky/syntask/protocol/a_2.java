package com.ky.syntask.protocol;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.SignedPostProtocol;

import java.util.HashMap;

/**
 * SignedPostProtocol 的混淆名：a(HashMap) = setParams，a(Class) = setResponseClass，a(String) = setUrl，
 * b() = getResponse
 */
public class a_2 extends SignedPostProtocol {

    public void a(HashMap<String, String> params) {
        setParams(params);
    }

    public void a(Class<? extends BaseResponse> responseClass) {
        setResponseClass(responseClass);
    }

    public void a(String url) {
        setUrl(url);
    }

    public BaseResponse b() {
        return getResponse();
    }
}
