/*
 * Reply listing tribe records, each with ids, images, a member count and a top flag.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class ResponseFollowTribe extends BaseResponse {
    public ArrayList<Item> data;

    public static class Item extends BaseData {
        public String address;
        public String createTime;
        public String introduction;
        public String img;
        /**
         * The no field is a String, unlike the int tribeId.
         */
        public String no;
        public int tribeId;
        public String appImg;
        public String tribeName;
        public String userId;
        public int persons;
        public int isTop;
    }
}
