package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * The shipping of an order: the carrier, the tracking number and the tracking steps, oldest first.
 */
public class WlEntity {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String logistics_number;
        private String logistics_company;
        private String logo;
        private List<ResultBean> result;

        public String getLogistics_number() {
            return logistics_number;
        }

        public String getLogistics_company() {
            return logistics_company;
        }

        public String getLogo() {
            return logo;
        }

        public List<ResultBean> getResult() {
            return result;
        }

        /**
         * One tracking step: where the parcel was and when.
         */
        public static class ResultBean {

            private String AcceptStation;
            private String AcceptTime;

            public String getAcceptStation() {
                return AcceptStation;
            }

            public String getAcceptTime() {
                return AcceptTime;
            }
        }
    }
}
