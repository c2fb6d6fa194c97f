/*
 * Holds the response listing what a coupon applies to: a status code and message, then a data
 * object with a title, the covered cities as plain strings, and the photo packages. Only code can
 * be set after the object is built; everything else stays as received.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * The photo packages a coupon can be used on, per city, with the cities the coupon covers.
 */
public class ShoppingCouponListEntity {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    /**
     * The only setter in this file, so the status can be overwritten on an object that is already
     * built.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        /**
         * City names as plain strings, with no ids.
         */
        private List<String> city_list;
        private List<GoodsListBean> goods_list;

        public String getTitle() {
            return title;
        }

        public List<String> getCity_list() {
            return city_list;
        }

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public static class GoodsListBean {

            private String id;
            private String type;
            private String name;
            private String goods_description;
            /**
             * price, studio_price and deposit are amounts kept as text.
             */
            private String price;
            /**
             * "0" none, "1" discount (photo_discount is the rate), "2", "3" fixed reduction of
             * photo_discount.
             */
            private String photo_type;
            /**
             * Read together with photo_type: under type "2" or "3", a value of "50" takes 50 off,
             * while under "1" it is a rate. It is text, so parse it before use.
             */
            private String photo_discount;
            private String studio_price;
            /**
             * picture_role and money_name are passed through unchanged by this class.
             */
            private String picture_role;
            private String money_name;
            private String deposit;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getGoods_description() {
                return goods_description;
            }

            public String getPrice() {
                return price;
            }

            public String getPhoto_type() {
                return photo_type;
            }

            public String getPhoto_discount() {
                return photo_discount;
            }

            public String getStudio_price() {
                return studio_price;
            }

            public String getPicture_role() {
                return picture_role;
            }

            public String getMoney_name() {
                return money_name;
            }

            public String getDeposit() {
                return deposit;
            }
        }
    }
}
