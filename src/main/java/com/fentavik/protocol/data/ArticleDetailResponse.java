package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class ArticleDetailResponse extends BaseResponse {

    public ArticleDetail data;

    /**
     * This is a non-static inner class. isPraise and isCollect are "1" or "0" strings, while
     * isReceipt is an int.
     */
    public class ArticleDetail extends BaseData {

        public String title; // 主题
        public String firstImage; // 封面图
        public String createTime; // 创建时间
        public int replySum; // 评论数
        public int praiseSum; // 赞赏数
        public String isPraise; // 是否点赞 1是 0否
        public String isCollect; // 是否收藏 1是 0否
        public String articleDetailUrl; // 文章地址
        public String articleContent; // 文章内容
        public int collectSum; // 收藏数量
        public int isReceipt; // 是否可以赞赏
        public String receiptType; // 个人或者团队赞赏
        public String shareUrl; // 分享链接
        public String shareContent; // 分享内容
        public String shareTitle; // 分享标题
        public String shareImg; // 分享图片

    }
}
