/*
 * Sends files together with form fields as a multipart upload and turns a successful JSON reply
 * into a typed response. A caller sets the URL, form map, files and reply class, then runs the
 * task. The base class then calls prepare, getFormParams and getFiles, and calls addCommonParams
 * to add device, user, channel and timestamp fields plus a signature over all of them. When the
 * server answers with code 1, onSuccess fills the response that getResponse returns.
 */
package com.ky.syntask.request;

import com.google.gson.Gson;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.base.FileBaseProtocol;
import com.ky.syntask.utils.AppContext;
import com.ky.syntask.utils.AppPrefs;
import com.ky.syntask.utils.AppVersion;
import com.ky.syntask.utils.DeviceInfo;
import com.ky.syntask.utils.Md5Util;
import com.ky.syntask.utils.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class FileUploadProtocol extends FileBaseProtocol {

    /**
     * Form fields for the upload. The map is held by reference, so clientIp, the common fields and
     * the signature are written into the caller's own map.
     */
    private HashMap<String, String> params;

    /**
     * Files to send. setFiles copies into this list, so later changes to the caller's list do not
     * alter it.
     */
    private ArrayList<File> files = new ArrayList<File>();

    /**
     * Stays null until onSuccess parses a reply whose code is 1.
     */
    private BaseResponse response;

    private Class<? extends BaseResponse> responseClass;

    @Override
    protected void prepare() {
        // The base class checks the network with this context right after prepare, so it must be
        // set here.
        this.context = AppContext.application;
    }

    @Override
    protected HashMap<String, String> getFormParams() {
        return params;
    }

    @Override
    protected ArrayList<File> getFiles() {
        return files;
    }

    /**
     * Runs after the base class has put clientIp into the map, so clientIp is part of the signed
     * string. The signature itself is added last and is not part of it.
     */
    @Override
    protected void addCommonParams(HashMap<String, String> params) {
        params.put("version", AppVersion.getVersionName());
        params.put("versionCode", "" + AppVersion.getVersionCode());
        params.put("platForm", "android");
        params.put("sysVersion", DeviceInfo.getSystemVersion());
        params.put("deviceType", DeviceInfo.getDeviceType());
        params.put("userId", UserSession.getUserId());
        // If reading the session id throws, the field is sent as an empty string instead of
        // failing the upload.
        try {
            params.put("sessionId", DeviceInfo.getSessionId());
        } catch (Exception e1) {
            params.put("sessionId", "");
        }

        params.put("applicationName", AppPrefs.getAppType());

        params.put("accountkey", AppContext.baseUrl);
        // Whole seconds, for example 1234567 ms becomes "1234".
        params.put("timestamp", "" + System.currentTimeMillis() / 1000);

        try {
            // City info supplies all three channel fields. Without it, only the two app types
            // below get a channel id and yunId, and any other app type sends no channel fields.
            if (AppPrefs.getCityInfo() != null) {
                params.put("channelId", AppPrefs.getCityInfo().channelId);
                params.put("yunId", AppPrefs.getCityInfo().yunId);
                params.put("channelUserId", AppPrefs.getCityInfo().channelUserId);
            } else {
                if (AppPrefs.getAppType().equals("haixia")) {
                    params.put("channelId", AppPrefs.getAppType());
                    params.put("yunId", "47");
                } else if (AppPrefs.getAppType().equals("gxjssc")) {
                    params.put("channelId", AppPrefs.getAppType());
                    params.put("yunId", "63");
                }

            }
        } catch (Exception e) {
            // Any exception while reading the channel data sets all three fields to empty strings.
            params.put("channelId", "");
            params.put("yunId", "");
            params.put("channelUserId", "");
        }

        // The signed string is every value joined with no separator, in reverse case-insensitive
        // key order. For example, a=1, B=2, c=3 is taken in the order c, B, a and gives "321".
        String key = "";
        Set<String> keys = params.keySet();
        List<String> keysList = new ArrayList<String>(keys);
        Collections.sort(keysList, new ParamComparator());
        for (int i = 0; i < keysList.size(); i++) {
            key = key + params.get(keysList.get(i));
        }
        // The signature is the result of Md5Util.md5Upper on that string, lowercased.
        String signature = Md5Util.md5Upper(key).toLowerCase();
        params.put("signature", signature);
    }

    @Override
    protected void onSuccess(JSONObject json) throws Exception {
        Gson gson = new Gson();
        // The whole reply object, not just a data field, is mapped onto responseClass.
        response = gson.fromJson(json.toString(), responseClass);
    }

    public BaseResponse getResponse() {
        return response;
    }

    public void setFiles(ArrayList<File> files) {
        this.files.clear();
        this.files.addAll(files);
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public void setResponseClass(Class<? extends BaseResponse> responseClass) {
        this.responseClass = responseClass;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Orders keys from z to a, ignoring case, because it compares rhs to lhs.
     */
    private class ParamComparator implements Comparator<String> {

        @Override
        public int compare(String lhs, String rhs) {
            return rhs.toLowerCase().compareTo(lhs.toLowerCase());
        }

        @Override
        public boolean equals(Object object) {
            return false;
        }

    }

}
