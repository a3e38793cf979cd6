/*
 * Response type whose data field is a BaseInfo holding user profile, contact, location and unit
 * fields.
 */
package com.velmetia.multivideo.task.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class GetUserInfoResponse extends BaseResponse {
    public BaseInfo data;

    public static class BaseInfo extends BaseData {
        /**
         * errorno sits inside the data object, apart from the response wrapper, and reads 0 when
         * never set.
         */
        public int errorno;
        public String userId;
        public String huanPwd;
        public String trueName;
        public String showName;
        public String mobile;
        public String facePhoto;
        public String token;
        public String email;
        public String sex;
        public String contactName;
        public String unit;
        public int unitScale;
        public String province;
        public String city;
        public String area;
        public String useras;
        public int userasUnit;
        public String ownerUnit;
        /**
         * isAuth is a primitive boolean, so it reads false when never set.
         */
        public boolean isAuth;

        public String kybUid;
        public String groupId;
    }
}
