/*
 * Index-paired product status and development stage arrays, where the filter and stage lists put
 * "不限" with code "-1" first.
 */
package com.fentavik.dict;

public class ProductStatusTable {
    public static String[] statusNames = {"正在研发", "已有样品", "通过小试", "通过中试", "可以量产"};
    /**
     * The codes are out of order, for example 已有样品 is "5" and 通过中试 is "2", so look codes up by
     * index.
     */
    public static String[] statusCodes = {"1", "5", "4", "2", "3"};

    public static String[] statusFilterNames = {"不限", "正在研发", "已有样品", "通过小试", "通过中试", "可以量产", };
    public static String[] statusFilterCodes = {"-1", "1", "5", "4", "2", "3"};
    public static String[] stageNames = {"不限", "研发阶段", "中试阶段", "专有技术","小试阶段", "已有样品", "其他", "临床前实验", "临床实验", "新药上市审批", "新药批准", };
    public static String[] stageCodes = {"-1", "1", "2", "3", "4", "5", "6", "7", "8","9", "10", };
}
