/*
 * Response whose data wraps a single integer id, read as response.data.id.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class AddProductResponse extends BaseResponse {

    public AddProductInfo data;

    public static class AddProductInfo extends BaseData {
        public int id;
    }
}
