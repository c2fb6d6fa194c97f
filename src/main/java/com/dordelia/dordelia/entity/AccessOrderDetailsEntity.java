/*
 * Models one accessory-order reply: code and message, then a DataBean with the order's numbers,
 * buyer, delivery address, money amounts and the ordered accessories. Every field comes from the
 * reply except order, which stays null until setOrder is called with the separately parsed
 * photo-package order. Money amounts are kept as the text sent, so any sum needs them parsed
 * first.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * Reply of one accessory order. The linked photo-package order arrives under "orders" and is
 * parsed on its own by the screen (it may be empty), then set as order.
 */
public class AccessOrderDetailsEntity {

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

        private String id;
        private String orders_id;
        private String order_num;
        /**
         * Order state as text ("1", "2", ...); the screen switches on it and parses it.
         */
        private String state;
        private String state_content;
        private String name;
        private String phone;
        private String deliver_address;
        private String price;
        /**
         * The three money texts are independent: with price "100.00" and coupons_price "20.00",
         * real_payment is whatever the reply sends, not computed here.
         */
        private String coupons_price;
        private String real_payment;
        /**
         * 1 while a complaint about the order is open.
         */
        private int is_problem;
        /**
         * Text, unlike the int is_problem, so it has to be compared as a string.
         */
        private String is_alone;
        private List<ListBean> list;
        /**
         * Null until setOrder runs, so getOrder() is safe to read only after the screen has set
         * it, and still must allow null when the linked order was empty.
         */
        private Order order;

        public String getId() {
            return id;
        }

        public String getOrders_id() {
            return orders_id;
        }

        public String getOrder_num() {
            return order_num;
        }

        public String getState() {
            return state;
        }

        public String getState_content() {
            return state_content;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getDeliver_address() {
            return deliver_address;
        }

        public String getPrice() {
            return price;
        }

        public String getCoupons_price() {
            return coupons_price;
        }

        public String getReal_payment() {
            return real_payment;
        }

        public int getIs_problem() {
            return is_problem;
        }

        public String getIs_alone() {
            return is_alone;
        }

        public List<ListBean> getList() {
            return list;
        }

        public Order getOrder() {
            return order;
        }

        /**
         * The only mutator in DataBean; it replaces any earlier order and accepts null.
         */
        public void setOrder(Order order) {
            this.order = order;
        }

        /**
         * The photo-package order the accessories belong to.
         */
        public static class Order {

            private String order_num;
            private String name;
            private String price;
            private String picture_cover;

            public String getOrder_num() {
                return order_num;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getPicture_cover() {
                return picture_cover;
            }
        }

        /**
         * One ordered accessory.
         */
        public static class ListBean {

            private String name;
            private String picture_cover;
            private String price;
            /**
             * Text like price, so a line total needs both parsed first; for example "2" and
             * "15.00" give 30.00.
             */
            private String count;

            public String getName() {
                return name;
            }

            public String getPicture_cover() {
                return picture_cover;
            }

            public String getPrice() {
                return price;
            }

            public String getCount() {
                return count;
            }
        }
    }
}
