/*
 * Index-paired institution type labels and codes, where "不限" takes code "0".
 */
package com.fentavik.dict;

public class InstitutionTypeTable {
    public static String[] institutionTypeNames = {"不限", "大学科技园", "科技企业孵化器", "技术转移示范机构", "众创空间", "星创天地", "国合基地", "其他"};
    public static String[] institutionTypeCodes = {"0", "1", "2", "3", "4", "5", "6", "7"};
}
