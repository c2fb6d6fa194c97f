/*
 * Holds a two-level category tree: a status code plus a list of top-level categories, each with
 * its own list of sub-categories, all read through getters only.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * A store's goods categories, each with its second-level categories.
 */
public class ShopCategoryEntity {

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
         * Left null when nothing sets it, since no default list is created here.
         */
        private List<SecondBean> second;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<SecondBean> getSecond() {
            return second;
        }

        public static class SecondBean {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
