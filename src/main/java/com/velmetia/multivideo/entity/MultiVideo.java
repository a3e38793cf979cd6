/*
 * Serializable value holder for a media item: seven public string fields and no methods or
 * validation.
 */
package com.velmetia.multivideo.entity;

import java.io.Serializable;

public class MultiVideo implements Serializable {
    //媒体标题
    public String title;
    //媒体封面
    public String img;
    public String dockIntro;
    public String dockTypeDesc;
    public String startTime;

    public String showTime;

    public String endTime;

}
