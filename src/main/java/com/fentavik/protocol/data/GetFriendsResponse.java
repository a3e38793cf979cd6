/*
 * Response model for friends sorted into groups. data holds GroupEntity items, each with a count,
 * name, system flag and a list of FriendEntity, and each friend carries its own Groups reference.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class GetFriendsResponse extends BaseResponse {

    /**
     * This is an inner class, not a static one, so a FriendEntity, like a GroupEntity, can only be
     * created through an enclosing GetFriendsResponse instance.
     */
    public class FriendEntity extends BaseData {
        public String huanxinid;
        public String id;
        public String follower;
        public String following;
        public String nick;
        public String facephoto;
        public String remark;
        public int status;
        public String statusname;
        public String isKf;
        public String showname;
        public Groups groups;


        public class Groups extends BaseData {
            public String gid;
            public String name;
        }

        @Override
        public String toString() {
            return "FriendEntity [id=" + id + ", follower=" + follower + ", following=" + following + ", nick=" + nick
                    + ", facephoto=" + facephoto + ", remark=" + remark + ", status=" + status + ", statusname="
                    + statusname + ", huanxinid=" + huanxinid + ", groups=" + groups + ", isKf=" + isKf + ", showname="
                    + showname + "]";
        }

        public static final String FANS_STRING = "关注";
        public static final String FOLLOW_EACH = "互相关注";
        public static final int STATUS_FANS = 1;
        public static final int STATUS_FOLLOW_EACH = 2;
    }

    public class GroupEntity extends BaseData {
        /**
         * Starts as an empty list, so friends is never null unless reassigned; count is a separate
         * field and is not kept in step with friends.size().
         */
        public ArrayList<FriendEntity> friends = new ArrayList<FriendEntity>();
        public int count;
        public String id;
        public String name;
        public boolean issystem;
    }

    public ArrayList<GroupEntity> data;

}
