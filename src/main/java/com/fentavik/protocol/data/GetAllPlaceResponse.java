/*
 * Wraps the full region tree as one DataAddress from the city picker package.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.view.citypicker.entity.DataAddress;

public class GetAllPlaceResponse extends BaseResponse {

    /**
     * 所有区域的数据
     */
    public DataAddress data;
}
