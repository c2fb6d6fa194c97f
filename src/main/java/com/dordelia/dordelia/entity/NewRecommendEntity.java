/*
 * Holds the new-arrivals reply: a code and data with the category tabs and the goods list for the
 * current choice. There is no message field, unlike the other replies here, so only code reports
 * the outcome. Getters only: fields are filled from outside by reflection, and absent keys leave
 * them null or 0.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * New-arrivals page: the category tabs and the goods of the chosen category and order.
 */
public class NewRecommendEntity {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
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

            private String category_id;
            /**
             * Text as sent; nothing here checks it against category_id.
             */
            private String category_name;

            public String getCategory_id() {
                return category_id;
            }

            public String getCategory_name() {
                return category_name;
            }
        }

        public static class ListBean {

            private String goods_code;
            private String name;
            private String price;
            private String img;
            /**
             * sales, status and stock are all text; none is parsed here, so a blank or missing
             * value reaches the caller unchanged as empty or null.
             */
            private String sales;
            private String status;
            private String stock;

            public String getGoods_code() {
                return goods_code;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getImg() {
                return img;
            }

            public String getSales() {
                return sales;
            }

            public String getStatus() {
                return status;
            }

            public String getStock() {
                return stock;
            }
        }
    }
}
