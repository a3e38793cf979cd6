/*
 * Response type carrying a list of chat message records. Each record nests a Payload, which holds
 * a list of BodiesInfo entries and one ExtInfo. The nested classes only hold public fields;
 * nothing here fills or reads them.
 */
package com.velmetia.multivideo.task.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class GetTalkLogResponse extends BaseResponse {
    public ArrayList<ChatMessageInfo> data;
    /**
     * One chat message record. timestamp is a long and unreadCount an int, so both read 0 when
     * never set, while the String fields stay null.
     */
    public static class ChatMessageInfo extends BaseData {
        /**
         * msg_id : 1
         * userId : 2
         * chatname : 3
         * chatface : 4
         * timestamp : 5
         * showName : 6
         * facePhoto : 7
         * msg : messgae
         * to : 8
         * from : 9
         * unreadCount : 10
         * timestampDesc : 17
         */

        public String msg_id;
        public String userId;
        public String chatname;
        public String chatface;
        public long timestamp;
        public String showName;
        public String facePhoto;
        public String msg;
        public String to;
        public String from;
        public int unreadCount;
        /**
         * Nested structure holding the message bodies and extension fields; it starts null until
         * assigned.
         */
        public Payload payload;
        public String timestampDesc;

    }
    /**
     * Groups a message's body list with a single ExtInfo; both fields start null.
     */
    public static class Payload extends BaseData{
        public ArrayList<BodiesInfo> bodies;
        public ExtInfo ext;

    }
    public static class BodiesInfo extends BaseData{
        /**
         * msg : 11
         * type : presence
         * url : 12
         */

        public String msg;
        /**
         * type and url are plain strings; nothing here checks them.
         */
        public String type;
        public String url;

    }
    /**
     * Extension fields for a message. em_is_big_expression is a primitive boolean, so it reads
     * false when never set.
     */
    public static class ExtInfo extends BaseData{
        /**
         * channel : 13
         * facephoto : content://14
         * em_is_big_expression : true
         * em_expression_id : z05
         * chatphoto : content://15
         * chatname : 16
         */

        public String nick;
        public String channel;
        public String facephoto;
        public boolean em_is_big_expression;
        public String em_expression_id;
        public String chatphoto;
        public String chatname;
    }
}
