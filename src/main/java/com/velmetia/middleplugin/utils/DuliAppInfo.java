/*
 * Serializable record of channel ids, name, place, logo and a yunId string.
 */
package com.velmetia.middleplugin.utils;

import java.io.Serializable;

/**
 * 联合发布体信息
 *
 */
public class DuliAppInfo implements Serializable {
    public String channelUserId;
    public String channelId;
    public String channelName;
    public String channelPlace;
    public String logo;
    public String yunId;
}
