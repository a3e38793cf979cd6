/*
 * Response whose data wraps one integer id; its static nested class can be created on its own.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class AddUserProjcetReponse extends BaseResponse {

    public AddUserProjcet data;

    public static class AddUserProjcet extends BaseData {
        public int id;
    }
}
