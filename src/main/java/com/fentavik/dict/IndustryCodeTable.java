/*
 * Parallel string arrays map industry and sector labels to codes, and each names array pairs by
 * index with the codes array of the same variant. The filter variants put "不限" with code "-1" at
 * index 0. The compact variants leave out 航空航天 (460), and the compact filter variants also leave
 * out 钒钛产业 (589). toIndustryCode scans only industryNames and returns the code at the matching
 * index.
 */
package com.fentavik.dict;

import android.text.TextUtils;

public class IndustryCodeTable {
    /**
     * The 23 entries pair by index with industryCodes, so an insert or removal must be made in
     * both arrays at the same position.
     */
    public static String[] industryNames = {
            "食品饮料", // 2
            "建筑建材",        // 4
            "家居用品",   // 5
            "轻工纺织",    // 7
            "化学化工",     // 15
            "新能源",   // 17
            "机械", // 18
            "环保和资源", // 19
            "安全防护",    // 20
            "交通运输",    // 25
            "橡胶塑料",    // 26
            "仪器仪表",     // 31
            "新型材料",  // 375
            "电子信息",  // 456
            "医药与医疗",  // 457
            "农林牧业", // 458
            "海洋开发", // 459
            "航空航天", // 460
            "采矿冶金", // 461
            "电气自动化", // 462
            "包装印刷", // 463
            "教育休闲",   // 464
            "钒钛产业"     //589
    };
    public static String[] industryCodes = {
            "2", "4", "5", "7", "15", "17", "18", "19", "20", "25", "26", "31",
            "375", "456", "457", "458", "459", "460", "461", "462", "463", "464",
            "589"
    };
    /**
     * Same 23 industries with "不限" at index 0 and code "-1" in industryFilterCodes, so every other
     * index is shifted by one from industryNames (24 entries each).
     */
    public static String[] industryFilterNames = {
            "不限", "食品饮料", "建筑建材", "家居用品", "轻工纺织", "化学化工", "新能源", "机械", "环保和资源",
            "安全防护", "交通运输", "橡胶塑料", "仪器仪表", "新型材料", "电子信息", "医药与医疗", "农林牧业",
            "海洋开发", "航空航天", "采矿冶金", "电气自动化", "包装印刷", "教育休闲", "钒钛产业"
    };
    public static String[] industryFilterCodes = {
            "-1", "2", "4", "5", "7", "15", "17", "18", "19", "20", "25", "26", "31",
            "375", "456", "457", "458", "459", "460", "461", "462", "463", "464",
            "589"
    };
    /**
     * The list skips 航空航天, so from 采矿冶金 onward the index is one lower than in industryFilterNames;
     * it pairs with industryCodesCompact, which also skips "460".
     */
    public static String[] industryNamesCompact = {
            "不限", // -1
            "食品饮料", // 2
            "建筑建材",        // 4
            "家居用品",   // 5
            "轻工纺织",    // 7
            "化学化工",     // 15
            "新能源",   // 17
            "机械", // 18
            "环保和资源", // 19
            "安全防护",    // 20
            "交通运输",    // 25
            "橡胶塑料",    // 26
            "仪器仪表",     // 31
            "新型材料",  // 375
            "电子信息",  // 456
            "医药与医疗",  // 457
            "农林牧业", // 458
            "海洋开发", // 459
            "采矿冶金", // 461
            "电气自动化", // 462
            "包装印刷", // 463
            "教育休闲",   // 464
            "钒钛产业"     //589
    };
    public static String[] industryCodesCompact = {
            "-1", "2", "4", "5", "7", "15", "17", "18", "19", "20", "25", "26", "31",
            "375", "456", "457", "458", "459", "461", "462", "463", "464",
            "589"
    };

    /**
     * Unlike industryNamesCompact, this list also ends before 钒钛产业 and has 22 entries, which pair
     * with industryCodesCompactFilter.
     */
    public static String[] industryNamesCompactFilter = {
            "不限", // -1
            "食品饮料", // 2
            "建筑建材",        // 4
            "家居用品",   // 5
            "轻工纺织",    // 7
            "化学化工",     // 15
            "新能源",   // 17
            "机械", // 18
            "环保和资源", // 19
            "安全防护",    // 20
            "交通运输",    // 25
            "橡胶塑料",    // 26
            "仪器仪表",     // 31
            "新型材料",  // 375
            "电子信息",  // 456
            "医药与医疗",  // 457
            "农林牧业", // 458
            "海洋开发", // 459
            "采矿冶金", // 461
            "电气自动化", // 462
            "包装印刷", // 463
            "教育休闲"   // 464
    };
    public static String[] industryCodesCompactFilter = {
            "-1", "2", "4", "5", "7", "15", "17", "18", "19", "20", "25", "26", "31",
            "375", "456", "457", "458", "459", "461", "462", "463", "464"
    };
    /**
     * The 21 sector labels pair by index with sectorCodes, which are not consecutive (for example
     * 采矿业 is "7").
     */
    public static String[] sectorNames = {"不限", "农/林/牧/渔", "采矿业", "制造业", "电力/热力/燃气/供水",
            "建筑业", "批发和零售", "交通运输/仓储/邮政", "住宿和餐饮业", "信息传输/软件/信息服务",
            "金融业", "房地产业", "租赁/商务服务", "科学研究/技术服务", "水利、环境和公共设施管理",
            "居民服务、修理和其他服务", "教育", "卫生/社会工作", "文化/体育/娱乐业", "公共管理/社会组织",
            "国际组织"};
    public static String[] sectorCodes = {"-1", "1", "7", "15", "36", "40", "45", "48", "57", "60",
            "64", "69", "71", "74", "78", "83", "87", "89", "92", "98", "105"};

    /**
     * Returns the code for an exact label match, or "" for null, empty or unknown input; "不限" also
     * gives "", since it is not in industryNames. Example: "机械" sits at index 6, and
     * industryCodes[6] is "18".
     */
    public static String toIndustryCode(String industryName) {
        String code = "";
        // TextUtils.isEmpty is true for null as well as a zero-length string, so the equals call
        // below never runs on null.
        if (TextUtils.isEmpty(industryName)) {
            return code;
        }
        int size = IndustryCodeTable.industryNames.length;
        for (int i = 0; i < size; i++) {
            if (industryName.equals(IndustryCodeTable.industryNames[i])) {
                code = IndustryCodeTable.industryCodes[i];
                // Stops at the first match; the labels are distinct, so no later entry could
                // match.
                break;
            }
        }
        return code;
    }
}
