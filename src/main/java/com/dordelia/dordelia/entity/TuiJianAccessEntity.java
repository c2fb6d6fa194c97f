/*
 * Holds a status code and a list of accessory records, each with id, name, price and pic as text,
 * read through getters only.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * Recommended accessories.
 */
public class TuiJianAccessEntity {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String name;
        /**
         * The price is text, so parse it before any arithmetic.
         */
        private String price;
        private String pic;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getPic() {
            return pic;
        }
    }
}
