/*
 * Response whose data field holds the about-us information as one AboutUsInfor.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.AboutUsInfor;

public class AboutUsResponse extends BaseResponse {

    public AboutUsInfor data;
}
