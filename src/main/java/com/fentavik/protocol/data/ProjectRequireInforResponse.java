/*
 * Reply with one project requirement record, whose public fields are also wrapped by plain getters
 * and setters that read and write them directly.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 项目详情需求
 */
public class ProjectRequireInforResponse extends BaseResponse {
    public ProjectRequireInfor data;

    /**
     * Non-static inner class: every instance is tied to an enclosing ProjectRequireInforResponse,
     * so it cannot be created without one.
     */
    public class ProjectRequireInfor extends BaseData {
        public int id;
        /**
         * Stored as a double, but see setInvestMoney.
         */
        public double investMoney;
        public String title;
        public String descript;
        public String cycle;
        public String eId;
        public ArrayList<String> industryType;

        public String getCycle() {
            return cycle;
        }

        public void setCycle(String cycle) {
            this.cycle = cycle;
        }

        public String getDescript() {
            return descript;
        }

        public void setDescript(String descript) {
            this.descript = descript;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Returns the stored list itself, so changes made through it alter this record.
         */
        public ArrayList<String> getIndustryType() {
            return industryType;
        }

        public void setIndustryType(ArrayList<String> industryType) {
            this.industryType = industryType;
        }

        public double getInvestMoney() {
            return investMoney;
        }

        /**
         * The int argument is widened to double, so values set through here are always whole
         * numbers; for example, 2500 becomes 2500.0.
         */
        public void setInvestMoney(int investMoney) {
            this.investMoney = investMoney;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String geteId() {
            return eId;
        }

        public void seteId(String eId) {
            this.eId = eId;
        }
    }

}
