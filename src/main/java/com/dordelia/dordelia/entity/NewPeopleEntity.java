/*
 * Holds the newcomer-page reply: code and message, then data with the goods grid, the share text
 * and two images that frame the grid. Every field is read through a getter with no setter, so the
 * object is filled from outside by reflection and is read-only afterward. Missing keys leave the
 * lists, beans and Strings null and the ints 0.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * Newcomer page: a head image, the goods grid, a tail image and the share text. Prices and stock
 * are Strings; the image sizes are ints, used for the height-by-width ratio.
 */
public class NewPeopleEntity {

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

        private List<GoodsListBean> goods_list;
        private ShareBean share;
        /**
         * header_img and tail_img share ImgBean, so one sizing routine can serve both.
         */
        private ImgBean header_img;
        private ImgBean tail_img;

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public ShareBean getShare() {
            return share;
        }

        public ImgBean getHeader_img() {
            return header_img;
        }

        public ImgBean getTail_img() {
            return tail_img;
        }

        public static class GoodsListBean {

            private String goods_code;
            private String goods_name;
            private String price;
            private String market_price;
            private String img;
            /**
             * stock and status stay text; a caller must parse or compare them as strings, and a
             * null means the key was absent.
             */
            private String stock;
            private String status;

            public String getGoods_code() {
                return goods_code;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getPrice() {
                return price;
            }

            public String getMarket_price() {
                return market_price;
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
        }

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

        /**
         * The head or tail image with its size in pixels.
         */
        public static class ImgBean {

            private String url;
            /**
             * An image 750 wide and 300 high gives a ratio of 300/750 = 0.4; compute it in
             * floating point, since int division 300/750 yields 0, and check for a width of 0, the
             * default when the key is absent.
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
}
