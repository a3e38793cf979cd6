package com.fentavik.dict;

/**
 * 高校性质筛选项。educationLevelIndexes 与 educationLevels 按下标一一对应，编号即下标，
 * "不限" 为 "0"。
 */
public class EducationOptions {
    public static String[] educationLevels = {"不限", "本科", "专科"};
    public static String[] educationLevelIndexes = {"0", "1", "2"};
}
