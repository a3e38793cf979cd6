/*
 * Response listing honor records, each with an id, the evaluating user, the source, the grant
 * time, the recipient and the title.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class AppraiselistResponse extends BaseResponse {

    public ArrayList<AppraiseInfo> data;

    /**
     * This is a non-static inner class, so each instance needs an enclosing AppraiselistResponse,
     * unlike the static nested types in the sibling responses.
     */
    public class AppraiseInfo extends BaseData {

        public int id; // 主键id
        public String showName; // 评价用户
        public String source; // 证书来源
        public String time; // 证书发放时间
        public String to; // 证书授予对象
        public String title; // 荣誉名称
    }
}
