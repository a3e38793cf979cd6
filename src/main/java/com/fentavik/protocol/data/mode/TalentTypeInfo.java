/*
 * A talent type entry that holds only a display name; used in the expert detail lists.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 人才类型
 */
public class TalentTypeInfo extends BaseData {
    public String name;
}
