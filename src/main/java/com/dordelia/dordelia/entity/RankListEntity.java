/*
 * Holds the ranking reply as nested beans: a status code and message, then a DataBean with one
 * banner, the ranked goods and the share text. Every class here offers only getters, so each
 * object is read as received.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * Best-seller ranking: a banner, the ranked goods and the share text.
 */
public class RankListEntity {

    /**
     * Status of the reply; nothing here checks it, so callers decide which values mean success.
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
        /**
         * No rank number is stored, so a goods item's place comes from its position in the list,
         * and reordering the list changes the ranking shown.
         */
        private List<GoodsListBean> goods_list;
        private ShareBean share;

        public BannerBean getBanner() {
            return banner;
        }

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public ShareBean getShare() {
            return share;
        }

        public static class BannerBean {

            /**
             * The image sits one level below the banner, so reaching its address takes
             * data.getBanner().getHeader_img().getUrl(), and any step can be null if never
             * assigned.
             */
            private HeaderImgBean header_img;

            public HeaderImgBean getHeader_img() {
                return header_img;
            }

            /**
             * The banner image with its size in pixels.
             */
            public static class HeaderImgBean {

                private String url;
                /**
                 * To fit a view of width W while keeping the shape, height is W × height / width,
                 * e.g. 1080 × 300 / 750 = 432; a width of 0 would divide by zero.
                 */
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
        }

        public static class GoodsListBean {

            private String goods_code;
            private String goods_name;
            private String title;
            private String img;
            /**
             * Stock is text, so comparing it with zero needs parsing first.
             */
            private String stock;
            private String status;
            /**
             * Both prices are text, so any comparison or difference needs parsing first, e.g.
             * "129.00" and "99.00" differ by 30.00.
             */
            private String price;
            private String market_price;
            /**
             * Percentage shown beside the goods.
             */
            private String hot_num;

            public String getGoods_code() {
                return goods_code;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
            }

            public String getStock() {
                return stock;
            }

            public String getStatus() {
                return status;
            }

            public String getPrice() {
                return price;
            }

            public String getMarket_price() {
                return market_price;
            }

            public String getHot_num() {
                return hot_num;
            }
        }

        /**
         * Differs from the community page's share bean: it adds img and uses description in place
         * of content.
         */
        public static class ShareBean {

            private String img;
            private String title;
            private String url;
            private String description;

            public String getImg() {
                return img;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
