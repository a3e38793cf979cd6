/*
 * Response listing groups of articles, where each group has a createTime string, a long timeStamp
 * and its articles.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class ChoicenessResponse extends BaseResponse {

    public ArrayList<ChoicenessListInfo> data;

    public static class ChoicenessListInfo extends BaseData {

        public String createTime;
        public ArrayList<ArticleInfo> articleData;
        public long timeStamp;
    }

    /**
     * This class is separate from AllSearchResponse.ArticleInfo despite the shared name; it holds
     * summary and coverImg instead of counts and a userId.
     */
    public static class ArticleInfo extends BaseData {
        public String title;
        public String summary;
        public int id;
        public String coverImg;
    }
}
