/*
 * Models the response for one store page as a tree of beans read through getters: a status code
 * and message, then a data object with the store record, its coupon list and its goods list. Only
 * the store's favourite flag can change after the object is built, so a screen can update that one
 * flag in place while every other value stays as received.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * A store's home page: the store, its coupons and one page of its goods. Later pages are appended
 * to the first page's goodsList.
 */
public class ShopDetailsEntity {

    /**
     * Status code of the response; this class does not interpret its values.
     */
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
         * The three parts are independent, and any of them may be null when not supplied, since
         * none is initialised here.
         */
        private StoreBean store;
        private List<CouponsListBean> coupons_list;
        private List<GoodsListBean> goodsList;

        public StoreBean getStore() {
            return store;
        }

        public List<CouponsListBean> getCoupons_list() {
            return coupons_list;
        }

        public List<GoodsListBean> getGoodsList() {
            return goodsList;
        }

        public static class StoreBean {

            private String id;
            private String name;
            /**
             * Deposit the store paid, as text; above 0 shows the guarantee mark.
             */
            private String bond;
            private String url;
            private String logo;
            private String banner;
            /**
             * 1 when the user keeps the store among the favourites.
             */
            private int collection;
            /**
             * appKey, groupId and aid are passed through unchanged; nothing in this class reads
             * them.
             */
            private String appKey;
            private String groupId;
            private String aid;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getBond() {
                return bond;
            }

            public String getUrl() {
                return url;
            }

            public String getLogo() {
                return logo;
            }

            public String getBanner() {
                return banner;
            }

            public int getCollection() {
                return collection;
            }

            /**
             * The only setter in this file, so the favourite flag can be flipped on the held
             * object, for example from 0 to 1, without building a new one.
             */
            public void setCollection(int collection) {
                this.collection = collection;
            }

            public String getAppKey() {
                return appKey;
            }

            public String getGroupId() {
                return groupId;
            }

            public String getAid() {
                return aid;
            }
        }

        public static class CouponsListBean {

            private String id;
            /**
             * Kept as text, like minus, so any arithmetic needs parsing first.
             */
            private String full;
            /**
             * Amount taken off, with decimals ("10.00").
             */
            private String minus;

            public String getId() {
                return id;
            }

            public String getFull() {
                return full;
            }

            public String getMinus() {
                return minus;
            }
        }

        public static class GoodsListBean {

            private String goods_code;
            private String goods_name;
            private String img;
            /**
             * Price and sales are text, not numbers, so parse them before comparing or summing.
             */
            private String price;
            private String sales;

            public String getGoods_code() {
                return goods_code;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getImg() {
                return img;
            }

            public String getPrice() {
                return price;
            }

            public String getSales() {
                return sales;
            }
        }
    }
}
