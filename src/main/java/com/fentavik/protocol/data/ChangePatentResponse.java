/*
 * Response carrying a list of PatentInfo entries in its data field.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.PatentInfo;

import java.util.ArrayList;

public class ChangePatentResponse extends BaseResponse {

    public ArrayList<PatentInfo> data;
}
