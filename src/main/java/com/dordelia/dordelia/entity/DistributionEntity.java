package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * Reply of the wallet's distribution (commission) records.
 */
public class DistributionEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One record: amount, description, time (seconds) and state; state 2, 5, 7 and 8 colour the
     * amount.
     */
    public static class DataBean {

        private String desc;
        private String money;
        private String create_time;
        private int state;
        private String state_content;

        public String getDesc() {
            return desc;
        }

        public String getMoney() {
            return money;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getState() {
            return state;
        }

        public String getState_content() {
            return state_content;
        }
    }
}
