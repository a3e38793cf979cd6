/*
 * Sends one fixed room command over asynchronous HTTP to a room-server URL built from the channel
 * id, and reports the outcome to an optional handler as a code and message. The base URL is a
 * static field shared by all callers, which setRoomServerUrl can replace.
 */
package com.netease.nrtc.engine.impl;

import android.text.TextUtils;

import com.netease.nrtc.engine.rawapi.IRtcRoomServerHandler;
import com.netease.yunxin.base.http.AsyncHttpURLConnection;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomServerClient {

    private static String roomServerUrl = "https://roomserver.example/v1/sdk/command/rooms";

    /**
     * The URL is the base URL plus "/" plus the channel id; for example, channel 42 gives
     * ".../rooms/42". The token goes in a Token header. In the body, suid is sourceUid, cid is the
     * channel and uid is the uid argument. A null handler means results are dropped.
     */
    public static void sendRoomCommand(long uid, long channelId, String token, final long sourceUid,
                                       final IRtcRoomServerHandler handler) throws Exception {
        String url = String.format(Locale.US, "%s/%d", roomServerUrl, channelId);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Token", token);

        String body = newRequestBody(sourceUid, channelId, uid).toString();

        AsyncHttpURLConnection.AsyncHttpEvents httpEvents = new AsyncHttpURLConnection.AsyncHttpEvents() {
            @Override
            public void onHttpComplete(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A response without a code yields -1, which takes the error branch with
                    // errmsg as the message.
                    int code = obj.optInt("code", -1);
                    if (handler != null) {
                        if (code == 200) {
                            handler.onResult(200, "success");
                        } else {
                            handler.onResult(code, obj.optString("errmsg"));
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is reported as code 400 with the raw response text
                    // as the message.
                    e.printStackTrace();
                    if (handler != null) {
                        handler.onResult(400, response);
                    }
                }
            }

            @Override
            public void onHttpError(int errorCode, String response) {
                if (handler != null) {
                    handler.onResult(errorCode, response);
                }
            }
        };

        AsyncHttpURLConnection connection = new AsyncHttpURLConnection(url, body, httpEvents);
        connection.setHead(headers);
        // The headers and the timeout value of 3000 must be set on the connection before send is
        // called.
        connection.setTimeOut(3000);
        connection.send();
    }

    public static void setRoomServerUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Any string that starts with "http" is accepted, https URLs included. Other strings and
        // empty strings are ignored without notice.
        if (url.startsWith("http") || url.startsWith("https")) {
            RoomServerClient.roomServerUrl = url;
        }
    }

    private static JSONObject newRequestBody(long srcUid, long roomUid, long destUid) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("suid", srcUid);
        object.put("cid", roomUid);
        object.put("uid", destUid);
        // Every request built here carries the same command value.
        object.put("cmd", 10001);
        return object;
    }
}
