/*
 * Wide flat holder whose public fields cover several kinds of entries, mixing int ids, text and
 * location fields; numeric-looking names such as labNum, expertNum and tecNum are typed String,
 * and nothing in the class requires any subset to be filled.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class CollectInfo extends BaseData
{
    /**
     * ID and id are two separate int fields because Java names are case-sensitive, so each holds
     * its own value.
     */
    public int ID;
    
    public int id;

    // 需求名称
    public String title;

    // 需求行业
    public String industry;

    // 所属领域
    public String subject;

    // 转化方式
    public String transferTypeDesc;

    // 成熟度
    public String maturityDesc;

    // 需求价格
    public String price;

    // 专利类型
    public String patentTypeDesc;

    // 专家ID
    public String expertUserId;

    public String labNum;

    public String expertNum;

    public String tecNum;

    public String collegeName;

    public String collegeUserId;

    public String demandType;

    public int expertType;

    public String companyname;

    // 用户真实名称
    public String showName;

    public String facePhoto;

    // 所在省份
    public String province;

    // 所在市
    public String city;
}
