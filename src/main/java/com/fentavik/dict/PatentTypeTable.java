/*
 * Holds index-paired label and code arrays for patent kinds, achievement types and patent filters.
 * The filter and kind lists put "不限" at index 0 with code "-1". The "Short" variants drop 软件著作权
 * (code "4"). The achievement types use their own code set, separate from the patent codes.
 */
package com.fentavik.dict;

public class PatentTypeTable {
    public static String[] patentTypeNames = {"专利", "非专利", "发明专利", "实用新型专利", "外观专利", "软件著作权"};
    /**
     * The codes do not follow the index: 专利 is "10" and 非专利 is "9", and only then do "1" to "4"
     * follow.
     */
    public static String[] patentTypeCodes = {"10", "9", "1", "2", "3", "4"};
    public static String[] patentFilterNames = {"不限", "专利", "非专利", "发明专利", "实用新型专利", "外观专利", "软件著作权"};
    public static String[] patentFilterCodes = {"-1", "10", "9", "1", "2", "3", "4"};

    public static String[] achievementTypeNames = {"不限", "专利技术成果", "登记鉴定成果", "软件著作权", "农作物新品种成果", "专有技术", "其他成果"};
    public static String[] achievementTypeCodes = {"-1", "1", "2", "3", "4", "5", "6"};

    public static String[] patentKindNames = {"不限", "发明专利", "实用新型专利", "外观专利", "软件著作权"};
    public static String[] patentKindCodes = {"-1", "1", "2", "3", "4"};
    public static String[] patentKindNamesShort = {"不限", "发明专利", "实用新型专利", "外观专利"};
    public static String[] patentKindCodesShort = {"-1", "1", "2", "3"};
    public static String[] patentKindFilterNamesShort = {"不限", "发明专利", "实用新型专利", "外观专利"};
    public static String[] patentKindFilterCodesShort = {"-1", "1", "2", "3"};

}
