package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * Where an exchange coupon was used: one record per goods bought with it.
 */
public class WxchangCouponUsageLogEntity {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String goods_name;
        private String price;
        /**
         * Seconds since 1970, as text.
         */
        private String create_time;

        public String getGoods_name() {
            return goods_name;
        }

        public String getPrice() {
            return price;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
