/*
 * Response carrying a list of ProviderInfo entries in its data field.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.ProviderInfo;

import java.util.ArrayList;

public class ChangeProviderResponse extends BaseResponse {

    public ArrayList<ProviderInfo> data;
}
