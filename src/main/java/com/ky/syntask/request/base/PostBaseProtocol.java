/*
 * Sends a synchronous URL-encoded form POST with OkHttp and routes the JSON reply to subclass
 * hooks. execute hands the subclass's form map to postRequest. postRequest calls prepare, checks
 * the network, lets the subclass add and sign common fields, and encodes every field into the
 * body. A reply with code 1 calls onSuccess. An empty reply, another code or a timeout calls
 * onError, which throws KyException unless overridden.
 */
package com.ky.syntask.request.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ky.syntask.CancellableTask;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.exception.NetException;
import com.ky.syntask.utils.DeviceInfo;
import com.ky.syntask.utils.Logger;
import com.ky.syntask.utils.NetworkUtil;

import java.io.InterruptedIOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class PostBaseProtocol extends CancellableTask {
    private String tag = "PostBaseProtocol";

    /**
     * Endpoint for the POST; subclasses set it before execute.
     */
    public String url = "";
    public boolean enabled = false;
    public Context context = null;
    /**
     * Content type of the encoded form body.
     */
    private static final MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    protected abstract void prepare();

    protected abstract HashMap<String, String> getFormParams();

    protected abstract void addCommonParams(HashMap<String, String> params);

    protected abstract void onSuccess(JSONObject json) throws Exception;

    @Override
    public void execute(Bundle params) throws Exception {
        // The Bundle is ignored; fields come only from getFormParams.
        postRequest(getFormParams());
    }

    protected void postRequest(HashMap<String, String> params) throws Exception {
        // Must come before the network check because it sets the context used there.
        prepare();
        // With no network, NetException 2000 is thrown and nothing is sent.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // 没有网络
            throw new NetException(2000, new Exception());
        }

        StringBuffer sbURL = new StringBuffer();
        StringBuffer sbParams = new StringBuffer();
        if (params != null) {
            try {
                // clientIp goes in before signing so it is covered by the signature. Any exception
                // here is printed, and the POST proceeds with the fields added so far.
                params.put("clientIp", DeviceInfo.getClientIp(context));
                addCommonParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        sbURL.append(url).append("?");
        // A null value is encoded as an empty string.
        for (String key : params.keySet()) {
            String value = params.get(key);
            value = (value == null ? "" : value);

            sbURL.append(key).append("=").append(value).append("&");

            sbParams.append(key).append("=");
            // Only the body copy is URL-encoded as UTF-8, for example "a b" becomes "a+b".
            sbParams.append(URLEncoder.encode(value, "UTF-8")).append("&");
        }
        if (sbURL.length() > 0) {
            sbURL.deleteCharAt(sbURL.length() - 1);
        }

        // Removes the final "&", so "x=1&y=2&" becomes "x=1&y=2".
        if (sbParams.length() > 0) {
            sbParams.deleteCharAt(sbParams.length() - 1);
        }


        String paramsStr = sbParams.toString();
        // only the endpoint is logged; the query holds the session id and signature
        Logger.logError(tag, "url = " + url);

        // Only the connect time is limited to 25 seconds; read and write use OkHttp's defaults.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(25, TimeUnit.SECONDS)
                .build();
        // The encoded pairs form the whole body; the URL carries no query.
        RequestBody body = RequestBody.create(mediaType, paramsStr);

        final Request request = new Request.Builder().url(url).post(body).build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            String result = response.body().string();
            Logger.logError(tag, "result = " + result);
            // An empty reply body is reported as error -1.
            if (TextUtils.isEmpty(result)) {
                onError(-1, "");
            } else {
                JSONTokener jsonParser = new JSONTokener(result);
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();

                int errorCode = jsonObject.getInt("code");
                Logger.logError(tag, "code = " + errorCode);
                // Any code other than 1 needs a "msg" string, or getString throws JSONException.
                if (errorCode == 1) {
                    onSuccess(jsonObject);
                } else {
                    String msg = jsonObject.getString("msg");
                    onError(errorCode, msg);
                }
            }
        } catch (InterruptedIOException ex) {
            Logger.logError(tag, "");
            // Timeouts surface as InterruptedIOException and map to code 5000.
            onError(5000, "");
        }
    }

    /**
     * The default turns every failure into a thrown KyException carrying the server code and
     * message.
     */
    protected void onError(int errorCode, String msg) throws Exception {
        throw new KyException(errorCode, msg);
    }

}
