/*
 * Holds one page of wedding-goods search results: code, message and data with the list of goods.
 * Getters only, so fields are filled from outside by reflection.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * One page of wedding goods found by a search; later pages are appended to the first page's list.
 */
public class NewWeddingListEntity {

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

        /**
         * Null when the key is absent, so appending a later page needs a null check on both lists.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String goods_code;
            private String goods_name;
            /**
             * price and sales are text, passed on unparsed.
             */
            private String price;
            private String sales;
            private String img;

            public String getGoods_code() {
                return goods_code;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getPrice() {
                return price;
            }

            public String getSales() {
                return sales;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
