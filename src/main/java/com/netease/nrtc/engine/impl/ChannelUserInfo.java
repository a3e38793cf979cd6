/*
 * Builds a channel and user record from a JSON object, with an optional upload-token block, and
 * reports whether the record is complete enough to use. parse reads every key with the opt
 * getters, so absent keys fall back to defaults instead of throwing. isValid then decides whether
 * the parsed values are usable.
 */
package com.netease.nrtc.engine.impl;

import com.netease.nrtc.utility.upload.token.UploadTokenInfo;

import java.net.URLDecoder;

import org.json.JSONObject;

public class ChannelUserInfo {
    private long channelId;
    private long userId;
    private String deviceId;
    private UploadTokenInfo tokenInfo;

    /**
     * Any exception raised while building the record is printed and turned into a null return, so
     * callers must check for null as well as calling isValid.
     */
    public static ChannelUserInfo parse(JSONObject obj) {
        try {
            ChannelUserInfo channelUserInfo = new ChannelUserInfo();
            channelUserInfo.channelId = obj.optLong("cid");
            channelUserInfo.userId = obj.optLong("uid");
            channelUserInfo.deviceId = obj.optString("deviceid");
            JSONObject tokenInfoInJsonObject = obj.optJSONObject("tokenInfo");
            if (tokenInfoInJsonObject != null) {
                UploadTokenInfo tokenInfo = new UploadTokenInfo();
                tokenInfo.setBucket(tokenInfoInJsonObject.optString("bucket"));
                tokenInfo.setToken(tokenInfoInJsonObject.optString("token"));
                // objectName arrives URL-encoded and is decoded with the one-argument
                // URLDecoder.decode, which uses the platform default charset.
                String objectName = URLDecoder.decode(tokenInfoInJsonObject.optString("objectName"));
                tokenInfo.setObjectName(objectName);
                tokenInfo.setExpireAt(tokenInfoInJsonObject.optInt("expireAt"));
                channelUserInfo.tokenInfo = tokenInfo;
            }
            return channelUserInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A record needs a nonzero cid and a tokenInfo object; for example {"cid":5} alone parses but
     * is invalid.
     */
    public boolean isValid() {
        return channelId != 0 && tokenInfo != null;
    }

    public UploadTokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
