/*
 * Models the preferred-stores response as nested beans with getters only: a status code and
 * message, then a data object with one banner, one share record and a list of stores. Each store
 * entry carries its own coupons and a list of goods records. Each goods record carries its
 * sort_num, so a caller can pick out the ranked item. No field has a setter, so the whole tree
 * stays as it was received.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * Preferred stores: a banner, the share text and the stores, each with its coupons and the goods
 * it shows (sort_num "0" marks the ranked one).
 */
public class ShopPreferredEntity {

    /**
     * Status code; this class does not check its meaning.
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

        private BannerBean banner;
        private ShareBean share;
        private List<ListBean> list;

        public BannerBean getBanner() {
            return banner;
        }

        public ShareBean getShare() {
            return share;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * The banner image with its size in pixels.
         */
        public static class BannerBean {

            /**
             * width and height give the banner's aspect ratio: 750 by 300 is 2.5 to 1, so a view
             * 1000 pixels wide needs 400 pixels of height to keep that ratio.
             */
            private String url;
            private int width;
            private int height;

            public String getUrl() {
                return url;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }
        }

        public static class ShareBean {

            /**
             * Title, content, url and image of the share record, passed on as received.
             */
            private String title;
            private String content;
            private String url;
            private String img;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getUrl() {
                return url;
            }

            public String getImg() {
                return img;
            }
        }

        public static class ListBean {

            private String store_id;
            private String store_name;
            private String store_logo;
            private String store_banner;
            /**
             * The coupons and goods of one store; either list may be null when the response omits
             * it.
             */
            private List<CouponsBean> coupons;
            private List<RelateIdBean> relate_id;

            public String getStore_id() {
                return store_id;
            }

            public String getStore_name() {
                return store_name;
            }

            public String getStore_logo() {
                return store_logo;
            }

            public String getStore_banner() {
                return store_banner;
            }

            public List<CouponsBean> getCoupons() {
                return coupons;
            }

            public List<RelateIdBean> getRelate_id() {
                return relate_id;
            }

            public static class CouponsBean {

                private String id;
                /**
                 * The same three text fields as the coupon on the store page, all kept as text.
                 */
                private String full;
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

            public static class RelateIdBean {

                private String goods_code;
                private String goods_name;
                private String subtitle;
                private String img;
                private String price;
                /**
                 * price and market_price are both text, so comparing 80.00 against 100.00 needs
                 * both values parsed first.
                 */
                private String market_price;
                private String status;
                private String stock;
                /**
                 * Stored as text, so a caller checking for "0" must compare strings; a value such
                 * as "00" or " 0" would not be equal to "0".
                 */
                private String sort_num;

                public String getGoods_code() {
                    return goods_code;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public String getSubtitle() {
                    return subtitle;
                }

                public String getImg() {
                    return img;
                }

                public String getPrice() {
                    return price;
                }

                public String getMarket_price() {
                    return market_price;
                }

                public String getStatus() {
                    return status;
                }

                public String getStock() {
                    return stock;
                }

                public String getSort_num() {
                    return sort_num;
                }
            }
        }
    }
}
