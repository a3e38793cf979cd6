/*
 * Collects the outcome of joining a channel. The constructor stamps the start time, callers fill
 * the fields through setters, and toJson converts them, adding network type and carrier read from
 * the device at that moment. Chip encoder and decoder lists become JSON arrays only when they have
 * entries.
 */
package com.netease.nrtc.login;

import com.netease.nrtc.engine.impl.EngineState;
import com.netease.nrtc.monitor.NetworkMonitor;
import com.netease.nrtc.report.core.BaseEvent;
import com.netease.nrtc.report.core.CycleEventReporter;
import com.netease.nrtc.utility.TypeUtils;
import com.netease.nrtc.utility.device.DeviceUtils;
import com.netease.yunxin.base.utils.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginReport extends BaseEvent {

    private NetworkMonitor monitor = new NetworkMonitor();

    private String    uid;                // 用户自己的ID
    private String    cid;                // 房间ID
    private boolean   meetingMode;        // 会议模式
    private boolean   live;               // 直播
    private int       signallingTime;     // 信令通道建立耗时
    private int       connectTime;        // 入会耗时
    private boolean   audioRecord;        // 是否录制语音
    private boolean   videoRecord;        // 是否录制视频
    private int       recordType;         // 录制类型
    private boolean   hostSpeaker;        // 外放状态
    private String    serverIp;           // 服务器IP
    private int       qosAlgorithm;       // 拥塞控制算法
    private int       result;             // 结果
    /**
     * Set once in the constructor and sent as "time".
     */
    private long      startTime;          // 开始时间
    private List<String> chipEncoders;

    private List<String> chipDecoders;

    public LoginReport() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public Class getReporterClass() {
        return CycleEventReporter.class;
    }

    /**
     * The setters only store values without checks; a field left unset is sent as 0 or false, or
     * dropped when it is a null string.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setMeetingMode(boolean meetingMode) {
        this.meetingMode = meetingMode;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setSignallingTime(int signallingTime) {
        this.signallingTime = signallingTime;
    }

    public void setConnectTime(int connectTime) {
        this.connectTime = connectTime;
    }

    public void setAudioRecord(boolean audioRecord) {
        this.audioRecord = audioRecord;
    }

    public void setVideoRecord(boolean videoRecord) {
        this.videoRecord = videoRecord;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setHostSpeaker(boolean hostSpeaker) {
        this.hostSpeaker = hostSpeaker;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setQosAlgorithm(int alg) {
        qosAlgorithm = alg;
    }

    /**
     * Turns a status code into a small result: 200 gives 0, 101 gives -1, anything else, e.g. 408,
     * gives -2.
     */
    public void setResult(int code) {

        if (code == 200) {
            result = 0;
        } else if (code == 101) {
            result = -1;
        } else {                    // 其他错误
            result = -2;
        }
    }

    public void setChipEncoders(List<String> list) {
        chipEncoders = list;
    }

    public void setChipDecoders(List<String> list) {
        chipDecoders = list;
    }

    @Override
    public JSONObject toJson() throws JSONException {

        JSONObject json = new JSONObject();

        json.put("uid", uid);
        json.put("cid", cid);
        // meeting_mode is sent as 1 or 0, while live, a_record, v_record and host_speaker stay
        // JSON booleans.
        json.put("meeting_mode", meetingMode ? 1 : 0);
        json.put("live", live);
        json.put("signalling_time", signallingTime);
        json.put("connect_time", connectTime);
        json.put("a_record", audioRecord);
        json.put("v_record", videoRecord);
        json.put("record_type", recordType);
        json.put("host_speaker", hostSpeaker);
        json.put("server_ip", serverIp);
        // 0 is sent as "GCC"; any other value, such as 1 or -1, is sent as "BBR".
        json.put("qos_algorithm", (qosAlgorithm == 0) ? "GCC" : "BBR");
        json.put("result", result);
        json.put("time", startTime);
        // Network type and carrier come from DeviceUtils when toJson runs, not from a setter.
        json.put("network", DeviceUtils.getNetworkType(EngineState.appContext));
        String isp = DeviceUtils.getIsp(EngineState.appContext);
        // The carrier key is left out when the lookup returns an empty string.
        if (StringUtils.isNotEmpty(isp)) {
            json.put("isp", isp);
        }
        // The encoder array is added only when TypeUtils.isEmpty says the list has entries;
        // otherwise chip_encoders is left out.
        if (!TypeUtils.isEmpty(chipEncoders)) {
            JSONArray chipEncArr = new JSONArray();
            for (String e : chipEncoders) {
                chipEncArr.put(e);
            }
            json.put("chip_encoders", chipEncArr);
        }
        // The same rule applies to decoders and chip_decoders.
        if (!TypeUtils.isEmpty(chipDecoders)) {
            JSONArray chipDecArr = new JSONArray();
            for (String e : chipDecoders) {
                chipDecArr.put(e);
            }
            json.put("chip_decoders", chipDecArr);
        }

        return json;
    }
}
