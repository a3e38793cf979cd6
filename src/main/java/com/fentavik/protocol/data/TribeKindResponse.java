/*
 * Reply with tribe-level counts and flags plus a list of kind entries, each giving an id, name,
 * counts and an assign boolean.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class TribeKindResponse extends BaseResponse {

    public TribeList data;

    /**
     * Both nested classes are non-static, so their instances need an enclosing TribeKindResponse.
     */
    public class TribeList extends BaseData {
        public int topicSum;
        public int isBlackList;//是否黑名单
        public int isShield;//是否屏蔽 1是0否
        public ArrayList<TribeListData> kindList;
    }

    public class TribeListData extends BaseData {
        public int id;
        public String img;
        public String name;
        public String introduction;
        public String topics;
        public int persons;
        public boolean assign;
        public int replySum;
    }
}
