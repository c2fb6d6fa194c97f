/*
 * Holds one accessory-list reply: code and message, then data with the category filters and the
 * current page of accessories. Fields have getters only, so they are set from outside by
 * reflection, and lists whose keys are absent come back null.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * Reply of the accessory list: the categories to filter by and one page of accessories.
 */
public class NewAccessEntity {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<CategoryListBean> category_list;
        private List<ListBean> list;

        public List<CategoryListBean> getCategory_list() {
            return category_list;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class CategoryListBean {

            /**
             * A String, so compare a chosen category's id with equals, not ==.
             */
            private String category_id;
            private String name;

            public String getCategory_id() {
                return category_id;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * One accessory: id opens its details.
         */
        public static class ListBean {

            private String id;
            private String name;
            /**
             * Price stays text as sent; turning it into a number is left to the caller, who must
             * allow for null.
             */
            private String price;
            private String picture;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getPicture() {
                return picture;
            }
        }
    }
}
