/*
 * demandTypes is cooperationTypes without its first entry, so demandTypes[i] matches
 * cooperationTypes[i + 1] and both carry code i + 1; for example, i = 2 gives 合作开发 with "3".
 */
package com.fentavik.dict;

/**
 * 技术合作方式。
 * cooperationTypes/cooperationTypeIndexes 为筛选项（第一项 "不限" 为 "0"）；
 * demandTypes/demandTypeIndexes 为需求的合作方式编号到名称的对照（不含 "不限"），
 * 编号与筛选项中同名一项的编号相同。各对数组按下标一一对应。
 */
public class TechCooperationOptions {
    public static String[] cooperationTypes = {"不限", "技术转让", "技术许可", "合作开发", "委托开发", "技术入股",
            "技术服务", "其他"};
    public static String[] cooperationTypeIndexes = {"0", "1", "2", "3", "4", "5", "6", "7"};

    public static String[] demandTypes = {"技术转让", "技术许可", "合作开发", "委托开发", "技术入股", "技术服务", "其他"};
    public static String[] demandTypeIndexes = {"1", "2", "3", "4", "5", "6", "7"};
}
