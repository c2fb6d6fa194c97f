/*
 * Models the bargain-page reply: a status code and a DataBean holding one header image, the goods
 * list and share data. It has getters only and is not Parcelable, and every value inside data
 * except the image sizes arrives as text, so times, stock, status and prices need parsing or
 * string comparison before use.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * Reply of the bargain (brand sale) page: a header picture, the goods and the share data.
 */
public class BargainEntity {

    private int code;
    /**
     * Null when nothing fills it, so check getData() before reading the image, list or share.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ImgBean img;
        private List<ListBean> list;
        private ShareBean share;

        public ImgBean getImg() {
            return img;
        }

        public List<ListBean> getList() {
            return list;
        }

        public ShareBean getShare() {
            return share;
        }

        /**
         * Header picture; width and height in pixels give its aspect ratio.
         */
        public static class ImgBean {

            private String url;
            private int width;
            /**
             * For example width 750 and height 300 give a ratio of 2.5, so shown 1080 pixels wide
             * the picture stands 432 high.
             */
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

        /**
         * One goods item. end_time is in seconds; stock "0" is sold out, a status other than "3"
         * shows it as off the shelf.
         */
        public static class ListBean {

            private String goods_code;
            private String goods_name;
            private String img;
            private String subtitle;
            private String price;
            private String market_price;
            /**
             * Text, so it must be parsed first; "1500" seconds times 1000 is 1,500,000
             * milliseconds.
             */
            private String end_time;
            private String stock;
            private String status;

            public String getGoods_code() {
                return goods_code;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getImg() {
                return img;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public String getPrice() {
                return price;
            }

            public String getMarket_price() {
                return market_price;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getStock() {
                return stock;
            }

            public String getStatus() {
                return status;
            }
        }

        /**
         * Share data for the page: title, url, description and img, all text.
         */
        public static class ShareBean {

            private String title;
            private String url;
            private String description;
            private String img;

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public String getDescription() {
                return description;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
