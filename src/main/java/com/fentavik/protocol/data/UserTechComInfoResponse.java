/*
 * Reply with one service or demand detail: author, text, share fields, boolean collect and like
 * states, and a list of named picture links.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 服务提供,技术需求详情
 */
public class UserTechComInfoResponse extends BaseResponse {
    public UserTechComInfo data;

    /**
     * Both nested classes are non-static, so their instances need an enclosing
     * UserTechComInfoResponse.
     */
    public class UserTechComInfo extends BaseData {
        public String userId;
        public String title;
        public String showName;
        public String descript;
        public boolean isCollect;
        public boolean isZan;
        public String shareImg;//分享图
        public String shareUrl;//内容链接
        public String shareTitle;//分享标题图
        public String shareContent;//分享内容
        public ArrayList<SimplePicInfo> picList;
    }

    public class SimplePicInfo extends BaseData {
        public String name;
        public String url;
    }

}
