/*
 * Reply listing tags, each with an id, a name and a pid.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class TribeTagResponse extends BaseResponse {
    public ArrayList<TribeTagList> data;

    /**
     * Non-static inner class, so it needs an enclosing response instance.
     */
    public class TribeTagList extends BaseData {
        public int id;
        public String name;
        public int pid;
    }
}
