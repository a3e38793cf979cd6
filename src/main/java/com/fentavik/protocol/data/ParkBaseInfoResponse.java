/*
 * Reply describing a park as a tree: an image and description at the top, then policy groups that
 * each hold name and content pairs, joining conditions, and talent requests.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class ParkBaseInfoResponse extends BaseResponse {
    public ParkBaseInfo data;

    public static class ParkBaseInfo extends BaseData {
        public String pardImg;
        public String descript;
        public ArrayList<PolicyInfo> policy;
        public ArrayList<ConditionContentInfo> joinCondition;
        public ArrayList<TalentRequireInfo> talentList;
    }

    public static class PolicyInfo extends BaseData {
        public String title;
        /**
         * Each policy title owns its own list of entries, giving a two-level structure.
         */
        public ArrayList<PolicyContentInfo> content;
    }

    public static class PolicyContentInfo extends BaseData {
        public String name;
        public String content;
    }

    /**
     * Same two fields as PolicyContentInfo, but a separate type.
     */
    public static class ConditionContentInfo extends BaseData {
        public String name;
        public String content;
    }

    public static class TalentRequireInfo extends BaseData {
        public String enterprise;
        public String contact;
        public String telephone;
        public String position;
        public String qualifications;
        public String education;
        public String email;
        /**
         * The salary range is held as floats, so the minimum and maximum may carry fractions.
         */
        public float minSalary;
        public float maxSalary;
    }
}
