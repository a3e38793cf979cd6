package com.ky.syntask.protocol.data.mode;

import java.io.Serializable;

/**
 * 接口数据实体的基类
 */
public class BaseData implements Serializable {
}
