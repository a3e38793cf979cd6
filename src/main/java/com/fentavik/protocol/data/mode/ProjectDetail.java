package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * The int type codes start at 0 and negotiableCheck starts false. The prices are Strings.
 */
public class ProjectDetail extends BaseData
{
    // 项目名称
    public String title;

    // 项目详情
    public String projectDetail;

    // 技术成熟度
    public int technologyMaturityType;

    // 技术形式
    public int tecType;

    // 图片
    public String pics;

    // 专利号
    public String patentNo;

    // 项目id
    public int projectId;

    // 需求行业
    public int industryId;

    // 变更类型
    public int changeType;

    // 最大需求价格
    public String maxPrice;

    // 最小需求价格
    public String minPrice;

    // 是否协商
    public boolean negotiableCheck;
}
