/*
 * Static lookup for the area filter: entry i shows districtNames[i] and uses districtIndexes[i] as
 * its code, e.g. i = 5 gives "5".
 */
package com.fentavik.dict;

/**
 * 地区筛选项（企业、服务列表）。districtIndexes 与 districtNames 按下标一一对应，编号即下标，
 * "不限" 为 "0"；修改时两个数组要在同一下标同时改。
 */
public class AreaOptions {
    public static String[] districtNames = {"不限", "江岸区", "江汉区", "硚口区", "汉阳区", "武昌区", "青山区",
            "洪山区", "东西湖区", "汉南区", "蔡甸区", "江夏区", "黄陂区", "新洲区"};
    public static String[] districtIndexes = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12",
            "13"};
}
