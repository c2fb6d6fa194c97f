/*
 * Models the wedding-goods home reply as nested holders. The outer object wraps a DataBean, which
 * holds one page for each side. Each page holds a block of timed offers, banners, topics and a
 * goods list. The groom's page reuses the bride's class by extending it, so both pages are read
 * through the same getters. Nothing here computes or checks a value; every price, time, count and
 * code is text, and every object or list stays null until it is filled.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * The wedding-goods home: one page for the bride and one for the groom, each with banners, topics,
 * timed offers and a goods list.
 */
public class WeddingHomeEntity {

    /**
     * The only field of the outer object and the only path to both pages, so a null here must be
     * checked before calling getBride or getBridegroom.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Holds the two pages side by side; either may be null while the other is present.
     */
    public static class DataBean {

        /**
         * The two declared types differ, but BridegroomBean adds nothing, so both fields hold
         * objects with the same four parts.
         */
        private BrideBean bride;
        private BridegroomBean bridegroom;

        public BrideBean getBride() {
            return bride;
        }

        public BridegroomBean getBridegroom() {
            return bridegroom;
        }

        /**
         * The groom's page has the same shape as the bride's.
         */
        public static class BridegroomBean extends BrideBean {
        }

        /**
         * The four parts of a page are separate fields with no defaults, so any of them can be
         * null while the others are filled; each getter's result needs its own null check.
         */
        public static class BrideBean {

            /**
             * The field names keep the bride_ prefix even on the groom's page, because the groom's
             * class inherits them unchanged.
             */
            private BrideGoodsListBean bride_goods_list;
            private List<BannerBean> banner;
            private List<SpecialBean> special;
            private List<BrideListBean> bride_list;

            public BrideGoodsListBean getBride_goods_list() {
                return bride_goods_list;
            }

            public List<BannerBean> getBanner() {
                return banner;
            }

            public List<SpecialBean> getSpecial() {
                return special;
            }

            public List<BrideListBean> getBride_list() {
                return bride_list;
            }

            /**
             * The timed offers: today's, tomorrow's and the ones after.
             */
            public static class BrideGoodsListBean {

                /**
                 * All three lists use TodayBean, so code written for one of them works for the
                 * other two.
                 */
                private List<TodayBean> today;
                private List<TodayBean> tomorrow;
                private List<TodayBean> backstage;

                public List<TodayBean> getToday() {
                    return today;
                }

                public List<TodayBean> getTomorrow() {
                    return tomorrow;
                }

                public List<TodayBean> getBackstage() {
                    return backstage;
                }

                /**
                 * One timed offer. Prices and times are text.
                 */
                public static class TodayBean {

                    /**
                     * Unlike the banner and topic classes, TodayBean has a setter for every field,
                     * so an offer can be built or changed in code as well as read.
                     */
                    private String goods_code;
                    private String sku_code;
                    private String goods_name;
                    private String alias_name;
                    private String sell_point;
                    private String img;
                    /**
                     * price, limit_price and event_price are three separate text prices; any
                     * comparison or sum needs each one parsed first, and a null or non-numeric
                     * value has to be dealt with at that point.
                     */
                    private String price;
                    private String limit_price;
                    private String event_price;
                    /**
                     * start_time and end_time are both text, and nothing here checks that the
                     * start comes before the end.
                     */
                    private String start_time;
                    private String end_time;
                    /**
                     * sort_num is text, so sorting it as a string puts "10" before "9"; parse it
                     * to sort by number.
                     */
                    private String sort_num;

                    public String getGoods_code() {
                        return goods_code;
                    }

                    public void setGoods_code(String goods_code) {
                        this.goods_code = goods_code;
                    }

                    public String getSku_code() {
                        return sku_code;
                    }

                    public void setSku_code(String sku_code) {
                        this.sku_code = sku_code;
                    }

                    public String getGoods_name() {
                        return goods_name;
                    }

                    public void setGoods_name(String goods_name) {
                        this.goods_name = goods_name;
                    }

                    public String getAlias_name() {
                        return alias_name;
                    }

                    public void setAlias_name(String alias_name) {
                        this.alias_name = alias_name;
                    }

                    public String getSell_point() {
                        return sell_point;
                    }

                    public void setSell_point(String sell_point) {
                        this.sell_point = sell_point;
                    }

                    public String getImg() {
                        return img;
                    }

                    public void setImg(String img) {
                        this.img = img;
                    }

                    public String getPrice() {
                        return price;
                    }

                    public void setPrice(String price) {
                        this.price = price;
                    }

                    public String getLimit_price() {
                        return limit_price;
                    }

                    public void setLimit_price(String limit_price) {
                        this.limit_price = limit_price;
                    }

                    public String getEvent_price() {
                        return event_price;
                    }

                    public void setEvent_price(String event_price) {
                        this.event_price = event_price;
                    }

                    public String getStart_time() {
                        return start_time;
                    }

                    public void setStart_time(String start_time) {
                        this.start_time = start_time;
                    }

                    public String getEnd_time() {
                        return end_time;
                    }

                    public void setEnd_time(String end_time) {
                        this.end_time = end_time;
                    }

                    public String getSort_num() {
                        return sort_num;
                    }

                    public void setSort_num(String sort_num) {
                        this.sort_num = sort_num;
                    }
                }
            }

            /**
             * What a tap opens: relate_type "0" nothing, "1" goods, "2" topic, "3" store, "4" a
             * screen picked by relate_id; relate_id names the target.
             */
            public static class BannerBean {

                /**
                 * A banner has getters only, so it cannot be changed after it is filled.
                 */
                private String img;
                private String goods_name;
                /**
                 * relate_type is text, so compare it with equals against "0" to "4"; any other
                 * value matches none of the listed cases.
                 */
                private String relate_type;
                private String relate_id;

                public String getImg() {
                    return img;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public String getRelate_type() {
                    return relate_type;
                }

                public String getRelate_id() {
                    return relate_id;
                }
            }

            /**
             * A goods topic.
             */
            public static class SpecialBean {

                /**
                 * A topic has getters only: its id, name and picture are fixed once it is filled.
                 */
                private String id;
                private String name;
                private String img;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getImg() {
                    return img;
                }
            }

            public static class BrideListBean {

                /**
                 * One entry of the goods list, with its code, name, picture, price and two sales
                 * counts, all held as text.
                 */
                private String goods_code;
                private String goods_name;
                private String img;
                private String price;
                private String sales;
                private String virtual_sales;

                public String getGoods_code() {
                    return goods_code;
                }

                public void setGoods_code(String goods_code) {
                    this.goods_code = goods_code;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public void setGoods_name(String goods_name) {
                    this.goods_name = goods_name;
                }

                public String getImg() {
                    return img;
                }

                public void setImg(String img) {
                    this.img = img;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public void setSales(String sales) {
                    this.sales = sales;
                }

                /**
                 * virtual_sales is text. Adding it to another count needs both parsed first: "120"
                 * plus "30" joined as strings gives "12030", not 150.
                 */
                public String getVirtual_sales() {
                    return virtual_sales;
                }

                public void setVirtual_sales(String virtual_sales) {
                    this.virtual_sales = virtual_sales;
                }
            }
        }
    }
}
