/*
 * Turns a server JSON reply into an RtcConfig, a result code, an error description and a record
 * flag. There are two entry paths. The String constructor parses a full reply: code, source, cid,
 * token, the ips block and an optional config block. parseIpResponse, called on an existing
 * instance, refreshes only the ips block. A code other than 200 stops parsing and leaves the
 * config at its current values, so callers check getResultCode before using getConfig. Required
 * keys are read with get methods and throw; optional sections are guarded by isNull checks or
 * their own catch blocks.
 */
package com.netease.nrtc.engine.impl;

import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.yunxin.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RtcConfigParser {

    private int resultCode;
    private String errorDesc = "";
    /**
     * The config is created up front, so getConfig never returns null. Parsing overwrites a field
     * only when the reply supplies a usable value, which keeps the RtcConfig defaults otherwise.
     */
    private RtcConfig config = new RtcConfig();
    private boolean recordEnabled = false;

    public RtcConfigParser() {
    }

    /**
     * An empty reply is rejected here. Malformed JSON or a missing required key propagates out of
     * the constructor as an exception.
     */
    public RtcConfigParser(String response) throws Exception {
        if (StringUtils.isEmpty(response)) {
            throw new IllegalArgumentException("config json is empty!");
        }
        parseResponse(response);
    }

    // 服务端下发的画质等级映射为本地画质等级，5 与 6 互换
    private int mapQualityLevel(int level, int defLevel) {
        // Values outside 1 to 7, such as 0 or 9, return defLevel. The caller passes the current
        // limit as defLevel, so the limit stays unchanged.
        switch (level) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 6;
            case 6:
                return 5;
            case 7:
                return 7;
            default:
                return defLevel;
        }
    }

    private void parseIps(JSONObject ipsJson) throws Exception {
        // turnaddrs is required, and getJSONArray throws if it is missing, which aborts the whole
        // parse. Each inner array is one address group, and empty groups are dropped; for example,
        // [["a","b"],[]] yields one group.
        JSONArray turnaddrsJsonArray = ipsJson.getJSONArray("turnaddrs");
        List<List<String>> turnaddrGroups = new ArrayList<>();
        List<String> tmpAddrs;
        JSONArray jsonArray;
        for (int i = 0; i < turnaddrsJsonArray.length(); i++) {
            tmpAddrs = new ArrayList<>();
            jsonArray = turnaddrsJsonArray.getJSONArray(i);
            for (int j = 0; j < jsonArray.length(); j++) {
                tmpAddrs.add(jsonArray.getString(j));
            }
            if (tmpAddrs.size() > 0) {
                turnaddrGroups.add(tmpAddrs);
            }
        }

        // config.turn is replaced only when at least one non-empty group was found.
        if (turnaddrGroups.size() > 0) {
            config.turn = turnaddrGroups;
        }

        // Each optional address list sits in its own try, so a malformed list loses only that
        // list. An empty list leaves the previous value in place.
        try {
            if (!ipsJson.isNull("proxyaddrs")) {
                tmpAddrs = new ArrayList<>();
                jsonArray = ipsJson.getJSONArray("proxyaddrs");
                for (int i = 0; i < jsonArray.length(); i++) {
                    tmpAddrs.add(jsonArray.getString(i));
                }
                if (tmpAddrs.size() > 0) {
                    config.proxy = tmpAddrs;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!ipsJson.isNull("detectTurnAddrs")) {
                tmpAddrs = new ArrayList<>();
                jsonArray = ipsJson.getJSONArray("detectTurnAddrs");
                for (int i = 0; i < jsonArray.length(); i++) {
                    tmpAddrs.add(jsonArray.getString(i));
                }
                if (tmpAddrs.size() > 0) {
                    config.detect = tmpAddrs;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!ipsJson.isNull("reproxyaddrs")) {
                tmpAddrs = new ArrayList<>();
                jsonArray = ipsJson.getJSONArray("reproxyaddrs");
                for (int i = 0; i < jsonArray.length(); i++) {
                    tmpAddrs.add(jsonArray.getString(i));
                }
                if (tmpAddrs.size() > 0) {
                    config.reproxy = tmpAddrs;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ChannelUserInfo.parse returns null on failure, so logTrace can end up null even when the
        // logtrace key exists.
        JSONObject obj = ipsJson.optJSONObject("logtrace");
        if (obj != null) {
            config.logTrace = ChannelUserInfo.parse(obj);
        }

        // grey and token are read with throwing getters that are not caught here, so a value of
        // the wrong type aborts the caller's parse.
        if (!ipsJson.isNull("grey")) {
            boolean isGraySwitch = ipsJson.getBoolean("grey");
            config.grayReleased = isGraySwitch;
        }

        if (!ipsJson.isNull("token")) {
            String token = ipsJson.getString("token");
            config.roomServerToken = token;
        }
    }

    private void parseResponse(String response) throws Exception {
        JSONObject res = new JSONObject(response);
        // code is required; parsing ends at this point for any code other than 200.
        resultCode = res.getInt("code");
        if (resultCode != 200) {
            if (!res.isNull("desc")) {
                errorDesc = res.getString("desc");
            }
            return;
        }

        // source defaults to 0, while cid and token are required. The token is stored as bytes in
        // the platform default charset.
        config.appKeyChannel = res.optInt("source", 0);
        config.channel = res.getLong("cid");
        config.encryptToken = res.getString("token").getBytes();

        JSONObject ipsJson = res.getJSONObject("ips");
        parseIps(ipsJson);
        if (!res.isNull("config")) {
            parseConfig(res.getJSONObject("config"));
        }
    }

    private void parseConfig(JSONObject configJson) {
        if (configJson == null) {
            return;
        }
        try {
            // Each flag is read only when its key is present. The optBoolean fallback is the
            // current value, so a non-boolean value keeps the default.
            if (!configJson.isNull("net")) {
                JSONObject netConfigJson = configJson.getJSONObject("net");
                if (!netConfigJson.isNull("p2p")) {
                    config.p2p = netConfigJson.optBoolean("p2p", config.p2p);
                }

                if (!netConfigJson.isNull("dtunnel")) {
                    config.dTunnel = netConfigJson.optBoolean("dtunnel", config.dTunnel);
                }

                if (!netConfigJson.isNull("record")) {
                    recordEnabled = netConfigJson.optBoolean("record", recordEnabled);
                }
            }

            if (!configJson.isNull("sdk")) {
                JSONObject sdkConfigJson = configJson.getJSONObject("sdk");
                if (!sdkConfigJson.isNull("gpl")) {
                    config.gpl = sdkConfigJson.optBoolean("gpl", config.gpl);
                }
            }

            if (!configJson.isNull("quality_level_limit")) {
                // A non-numeric value gives optInt's default of 0, which mapQualityLevel turns
                // back into the current limit.
                int qlevel = configJson.optInt("quality_level_limit");
                config.limitVideoQuality = mapQualityLevel(qlevel, config.limitVideoQuality);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates only the address lists and the other ips fields on this instance's config. It leaves
     * the channel, token and config-section values as they were.
     */
    public void parseIpResponse(String response) throws Exception {
        JSONObject res = new JSONObject(response);
        resultCode = res.getInt("code");
        if (resultCode != 200) {
            if (!res.isNull("desc")) {
                errorDesc = res.getString("desc");
            }
            return;
        }
        JSONObject ipsJson = res.getJSONObject("ips");
        parseIps(ipsJson);
    }

    public boolean isRecordEnabled() {
        return recordEnabled;
    }

    public RtcConfig getConfig() {
        return config;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}
