/*
 * Response listing articles, reusing the ArticleInfo type defined in AllSearchResponse.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class ArticleInfoResponse extends BaseResponse {

    public ArrayList<AllSearchResponse.ArticleInfo> data;
}
