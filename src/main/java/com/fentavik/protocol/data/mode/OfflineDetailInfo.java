/*
 * Detail record for an offline action: descriptive strings, an int eId, share* fields, and a list
 * of nested ProjectInfo items.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class OfflineDetailInfo extends BaseData
{

    /**
     * 功能: 活动的项目
     **/
    public class ProjectInfo extends BaseData
    {
        /**
         * ProjectInfo is a non-static inner class, so creating one requires an enclosing
         * OfflineDetailInfo instance, for example outer.new ProjectInfo().
         */
        public String             title;

        public String             descript;

        public String             industryView;
    }
    
    public String url;

    /**
     *  活动名称
     */
    public String eName;

    /**
     *  活动时间
     */
    public String eTime;

    /**
     *  活动地点
     */
    public String ePlace;

    /**
     *  主办方
     */
    public String sponsor;

    /**
     *  承办方
     */
    public String organizer;

    /**
     *  主管部门
     */
    public String conference;

    /**
     *  活动描述
     */
    public String descript;

    /**
     *  活动id
     */
    public int    eId;

    /**
     *  活动对象
     */
    public String target;

    public String shareTitle;

    public String shareImg;

    public String shareContent;

    public String shareUrl;

    /**
     * project starts null; its ProjectInfo elements each hold only the title, descript and
     * industryView strings.
     */
    public ArrayList<ProjectInfo> project;
}
