/*
 * One video type with an id, name, image and an int ord; nothing here sorts by ord.
 */
package com.velmetia.multivideo.task.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class VideoTypeInfo extends BaseData {
    public int id;
    public String name;
    public String img;
    public int ord;
}
