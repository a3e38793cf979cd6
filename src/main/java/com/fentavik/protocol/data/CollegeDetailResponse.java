package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * Both id and ID are declared; many JSON parsers match keys by exact case, so the two fields are
 * filled separately.
 */
public class CollegeDetailResponse extends BaseResponse {

    public CollegeDetailInfor data;

    public static class CollegeDetailInfor extends BaseData {

        public int id; // 大学id
        public String userId; // 大学用户id
        public String collegeName; // 名称
        public String facePhoto; // 图片地址
        public int scale; // 规模
        public String province; // 省
        public String city; // 市
        /**
         * These counts are strings, not ints, so parse them before doing arithmetic.
         */
        public String tecNum; // 技术数量
        public String expertNum; // 专家数量
        public String labNum; // 创新实验中心数量
        public String emphasis; // 优势
        public String subject; // 主要学科
        public String descript; // 大学简介
        public String url; // 大学网址
        /**
         * isfavorite is a real boolean, unlike the "1"/"0" flags elsewhere in this package.
         */
        public boolean isfavorite; // 是否收藏 true 收藏 false 未收藏
        public int ID;
        public String createtime;


        public String shareContent; // 分享内容
        public String shareTitle; // 分享标题
        public String shareUrl; // 技术链接
        public String shareImg; // 分享图片链接
    }
}
