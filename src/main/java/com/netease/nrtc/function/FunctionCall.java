/*
 * Records one call of a tracked API: an int code from FunctionName is turned into its name, and an
 * on/off flag, an optional value, an optional uid and the creation time are kept. toJson nests uid
 * and value into a JSON string only for set_video_sub.
 */
package com.netease.nrtc.function;

import android.text.TextUtils;

import com.netease.nrtc.report.core.BaseEvent;
import com.netease.nrtc.report.core.CycleEventReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class FunctionCall extends BaseEvent {

    private long   time;  // 调用时间戳
    private String name;  // 方法名称
    private String oper;  // 操作 1-打开 0-关闭
    private String value; // 其他参数 诸如设置视频档次、帧率等
    private String uid;

    /**
     * Same as the four-argument form with no uid.
     */
    public FunctionCall(int method, String oper, String value) {
        this(method,oper,value,null);
    }

    /**
     * Maps true to oper "1" and false to "0", with no value.
     */
    public FunctionCall(int method, boolean active) {
        this(method, active ? "1" : "0", null);
    }

    public FunctionCall(int method, String oper, String value, String uid) {
        // The code is looked up in FunctionName's table when the call is constructed.
        this.name = FunctionName.getMethodName(method);
        this.oper = oper;
        this.value = value;
        this.uid = uid;

        time = System.currentTimeMillis();
    }

    @Override
    public Class getReporterClass() {
        return CycleEventReporter.class;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("oper", oper);
        // For set_video_sub, value becomes a JSON text: uid "7", oper "1", value "2" gives
        // {"uid":"7","type":"2"}; with oper "0" only uid is kept; with neither it is "{}".
        if (name.equals("set_video_sub")) {
            JSONObject jsonObject = new JSONObject();
            if(!TextUtils.isEmpty(uid)){
                jsonObject.put("uid",uid);
            }
            if(!TextUtils.isEmpty(oper) && oper.equals("1")){
                if(!TextUtils.isEmpty(value)) {
                    jsonObject.put("type", value);
                }
            }
            // Put as a string, not as a nested object.
            String json_value = jsonObject.toString();
            json.put("value", json_value);
        }else {
            // Any other method leaves value out when it is null or empty.
            if (!TextUtils.isEmpty(value)) {
                json.put("value", value);
            }
        }

        json.put("time", time);

        return json;
    }
}
