/*
 * Static lookup for the enterprise type filter, e.g. the last index, 6, pairs 其他 with code "6".
 */
package com.fentavik.dict;

/**
 * 企业类型筛选项。enterpriseCategoryIndexes 与 enterpriseCategories 按下标一一对应，编号即下标，
 * "不限" 为 "0"。
 */
public class EnterpriseOptions {
    public static String[] enterpriseCategories = {"不限", "高新技术企业", "科技型中小企业", "国有企业", "民营企业",
            "外资企业", "其他"};
    public static String[] enterpriseCategoryIndexes = {"0", "1", "2", "3", "4", "5", "6"};
}
