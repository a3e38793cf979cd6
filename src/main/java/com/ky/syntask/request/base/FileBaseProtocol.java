/*
 * Runs a synchronous multipart POST with OkHttp and routes the JSON reply to subclass hooks.
 * execute passes the subclass's form map and file list to uploadRequest. uploadRequest calls
 * prepare, checks the network, adds one part per file, lets the subclass add and sign its common
 * fields, and adds each field as a text part. A reply with code 1 goes to onSuccess. An empty
 * reply, any other code or a timeout goes to onError, which by default throws KyException.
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

import java.io.File;
import java.io.InterruptedIOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class FileBaseProtocol extends CancellableTask {
    private String tag = "FileBaseProtocol";

    /**
     * Endpoint for the POST; subclasses set it before execute.
     */
    public String url = "";
    public boolean enabled = false;
    /**
     * Filled by the subclass in prepare; used for the network check and the client IP.
     */
    public Context context = null;
    /**
     * Content type given to every file part.
     */
    private static final MediaType mediaType = MediaType.parse("application/octet-stream; charset=utf-8");

    protected abstract void prepare();

    protected abstract HashMap<String, String> getFormParams();

    protected abstract ArrayList<File> getFiles();

    protected abstract void addCommonParams(HashMap<String, String> params);

    protected abstract void onSuccess(JSONObject json) throws Exception;

    @Override
    public void execute(Bundle params) throws Exception {
        // The Bundle argument is not used; the form and files come from the subclass getters.
        uploadRequest(getFormParams(), getFiles());
    }

    protected void uploadRequest(HashMap<String, String> params, ArrayList<File> files) throws Exception {
        // prepare runs first because it supplies the context that the next check reads.
        prepare();
        // Without a network, NetException 2000 is thrown before any body is built.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // 没有网络
            throw new NetException(2000, new Exception());
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // A null or empty list sends only text fields. Each file becomes a part named "file", with
        // its own name as the filename.
        if (files != null && files.size() > 0) {
            if (files.size() == 1) {
                RequestBody fileBody = RequestBody.create(mediaType, files.get(0));
                builder.addFormDataPart("file",
                        files.get(0).getName(),    // 文件名
                        fileBody);
            } else {
                for (int i = 0; i < files.size(); i++) {
                    RequestBody fileBody = RequestBody.create(mediaType, files.get(i));
                    builder.addFormDataPart("file",
                            files.get(i).getName(),    // 文件名
                            fileBody);
                }
            }
        }

        StringBuffer sbURL = new StringBuffer();
        StringBuffer sbParams = new StringBuffer();
        if (params != null) {
            try {
                // clientIp is added before addCommonParams so that it is included in the
                // signature. An exception in either call is printed, and the request goes on with
                // whatever fields were already put.
                params.put("clientIp", DeviceInfo.getClientIp(context));
                addCommonParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        sbURL.append(url).append("?");
        // HashMap iteration order is unspecified, so field parts appear in no fixed order. A null
        // value is sent as "".
        for (String key : params.keySet()) {
            String value = params.get(key);
            value = (value == null ? "" : value);

            sbURL.append(key).append("=").append(value).append("&");

            // Builds a URL-encoded key=value& string, one pair per field.
            sbParams.append(key).append("=");
            sbParams.append(URLEncoder.encode(value, "UTF-8")).append("&");

            builder.addFormDataPart(key, value);
        }
        // Drops the trailing "&", for example "a=1&b=2&" becomes "a=1&b=2".
        if (sbURL.length() > 0) {
            sbURL.deleteCharAt(sbURL.length() - 1);
        }

        if (sbParams.length() > 0) {
            sbParams.deleteCharAt(sbParams.length() - 1);
        }

        String paramsStr = sbParams.toString();
        // only the endpoint is logged; the query holds the session id and signature
        Logger.logError(tag, "url = " + url);

        // Five-minute connect, write and read limits. A slower step ends in the
        // InterruptedIOException branch below.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();

        RequestBody requestBody = builder.build();

        // The POST goes to the bare URL; all fields travel inside the multipart body.
        final Request request = new Request.Builder().url(url).post(requestBody).build();

        try {
            // Blocks the calling thread until the reply body is fully read.
            Response response = client.newCall(request).execute();
            String result = response.body().string();
            Logger.logError(tag, "result = " + result);
            // An empty body is reported as error -1 with an empty message.
            if (TextUtils.isEmpty(result)) {
                onError(-1, "");
            } else {
                JSONTokener jsonParser = new JSONTokener(result);
                // The reply must start with a JSON object; any other top-level value fails this
                // cast.
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();

                int errorCode = jsonObject.getInt("code");
                Logger.logError(tag, "code = " + errorCode);
                // Code 1 means success. For any other code, "error" and "msg" must both exist,
                // because getInt and getString throw JSONException when a key is missing.
                if (errorCode == 1) {
                    onSuccess(jsonObject);
                } else {
                    int error = jsonObject.getInt("error");
                    String msg = jsonObject.getString("msg");
                    onError(errorCode, msg);
                }
            }
        } catch (InterruptedIOException ex) {
            Logger.logError(tag, "");
            // An OkHttp timeout is an InterruptedIOException and is reported as code 5000.
            onError(5000, "");
        }
    }

    /**
     * By default every error is thrown as KyException. An override that returns normally lets
     * uploadRequest finish without a response.
     */
    protected void onError(int errorCode, String msg) throws Exception {
        throw new KyException(errorCode, msg);
    }

}
