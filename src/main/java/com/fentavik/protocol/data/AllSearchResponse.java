package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * Each category list is null when the response omits that category, so check each one before use.
 */
public class AllSearchResponse extends BaseResponse {

    public AllSearchInfo data;

    public static class AllSearchInfo extends BaseData {

        public ArrayList<TopicInfo> topic;
        public ArrayList<ArticleInfo> article;
        public ArrayList<ActionInfo> action;
        public ArrayList<DevInfo> dev;
        public ArrayList<ServiceInfo> service;
        public ArrayList<UserInfo> user;
        public ArrayList<TecInfo> tec;
        public ArrayList<ChatInfo> chat;
    }

    /**
     * isTop, isCream and isVote are 1 or 0 flags, not booleans.
     */
    public static class TopicInfo extends BaseData {
        public int id; // 话题id
        public int isTop;  //是否置顶 1是 0否
        public int isCream;  //是否精华 1是 0否
        public int isVote;  //是否投票 1是 0否
        public String title; //标题
        public String tribeName; //部落名称
        public int replySum;  //评论数
        public int browseSum;  //浏览数
        public int praise;   //点赞数
        public int voteUsers;  //参与投票用户数
        public TopicContent content;
    }

    public static class ArticleInfo extends BaseData {
        public String title;
        public int id;
        public int collectSum;
        public String userId;
        public int replySum;
        public int praise;
        public String createTime;
    }

    /**
     * actionStatus and actionType use different codes: actionStatus 1 means running, while
     * actionType 2 means running.
     */
    public static class ActionInfo extends BaseData {
        public int id;
        public String actionName;
        public String actionBeginTime;
        public String actionEndTime;
        public String actionSponsor;
        public String logo;
        public int exhType;
        public int signCount;
        public String exhTypeName;

        public int zanCount;
        public String url;

        public ArrayList<String> trade; // 行业

        /**
         * Display text comes from the server as is and is not derived from actionStatus.
         */
        public String timeformat; // 线下：待开始 线上：进行中
        public int actionStatus; // 0未开始 1进行中 2已结束
        public int actionType; // 0全部 1待开始 2进行中 3已结束
    }

    public static class DevInfo extends BaseData {
        public int id; // 设备id
        public String title; // 设备名称
        public String userId; // 用户id
        public String descript; // 设备简介
        public int minPrice; // 最低价格
        public int maxPrice; // 最高价格
        public String companyName; // 企业或成果名称
        public String devType; // 设备类型
        public String showName; // 联系人
        public String trade; // 行业
        public int zan; // 点赞数
    }

    /**
     * The price range is worked out on the server from device prices, so it is only read here.
     */
    public static class ServiceInfo extends BaseData {
        public int id; // 服务id
        public int minPrice; // 最低价格 根据设备价格计算
        public int maxPrice; // 最高价格 根据设备价格计算
        public String title; // 服务名称
        public String userId; // 用户id
        public String trueName; // 用户身份证姓名
        public String showName; // 用户昵称
        public String unit; // 计价单位
        public String category; // 服务类型
        public String trade; // 所属行业
        public int zan; // 活跃度
        public String descript; // 服务描述
    }

    public static class UserInfo extends BaseData {
        public String userId; // 用户id
        public String facePhoto; // 头像
        public String showName; // 昵称
        public String trueName; // 姓名
        public String mobile; // 电话号码
        public int useras;  // 角色
        public String province; // 省
        public String city; // 市
        public String area; // 区
    }

    public static class TecInfo extends BaseData {
        public int id; // 技术id
        public int minPrice; // 技术最小价格
        public int maxPrice; // 技术最大价格
        public String tecName; // 技术名称
        public String userId; // 用户ID
        public String mature; // 成熟度
        public String patentType; // 专利kind
        public String showName; // 所属成果名称
        public ArrayList<TransferInfo> transfer; // 交易信息
        public String trade; // 行业
        public String descript; // 简介
        public int zan; // 点赞数
    }

    /**
     * price is a string here, while the other price fields are ints.
     */
    public static class TransferInfo extends BaseData {
        public String price; // 价格
        public String name;// 描述
    }

    /**
     * identity is a string holding 1 to 4, so compare it as text, not as a number.
     */
    public static class ChatInfo extends BaseData {
        public int id; // 聊吧id
        public String finalTime; // 最后活跃时间
        public String userId; // 群主id
        public String qrCode; // 二维码
        public int kind; // 类型id
        public String chatNo; // 聊吧号
        public String name; // 名称
        public int valid; // 是否点赞 1赞 0 未点赞
        public String introduction; // 简介
        public int persons; // 人数
        public int isTop; // 是否置顶 1是 0否
        public String kindname; // 类型名称
        public String facePhoto; // 聊吧封面
        /**
         * The area, provice and city comments are shifted against the field names, which is also
         * how they stand in other classes of this package.
         */
        public String area; // 省
        public String provice; // 市
        public String city; // 区
        public String createTime; // 创建时间
        public String identity;  // 身份 1:群主 2:管理员 3:成员 4:游客
    }

    /**
     * content holds at most the first 50 characters, so it is not the full topic text.
     */
    public static class TopicContent extends BaseData {
        public String content; //内容(前50个字)
        public String img; //图片
    }

}
