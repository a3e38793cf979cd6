/*
 * Index-paired service type labels and codes, where "不限" takes code "0" rather than "-1".
 */
package com.fentavik.dict;

public class ServiceTypeTable {
    public static String[] serviceTypeNames = {"不限","技术转移", "知识产权", "咨询评估", "创业孵化", "技术工程", "检验检测", "其他"};
    public static String[] serviceTypeCodes = {"0","1", "2", "3", "4", "5", "6", "7"};

}
