/*
 * Holds the what-to-buy reply: a status code and message, then a DataBean with the groups and a
 * share block. Each group has a name, one picture with its pixel size, and its goods under
 * relate_id. Every class here has getters only, and nested objects and lists stay null until they
 * are filled.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * What to buy for a wedding: named groups, each with a picture and its goods, and the share text.
 */
public class WeddingNeedToBuyEntity {

    /**
     * code is an int and message is text; nothing here decides which code means success.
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

    /**
     * Groups the list of buying groups with the single share block.
     */
    public static class DataBean {

        private List<ListBean> list;
        private ShareBean share;

        public List<ListBean> getList() {
            return list;
        }

        public ShareBean getShare() {
            return share;
        }

        public static class ListBean {

            private String name;
            /**
             * Here img is an object rather than an address string as in the goods entries, so the
             * address is read through getImg().getUrl().
             */
            private ImgBean img;
            private List<RelateIdBean> relate_id;

            public String getName() {
                return name;
            }

            public ImgBean getImg() {
                return img;
            }

            /**
             * relate_id is a list of RelateIdBean goods entries, each with its own code, prices,
             * sales, stock and status.
             */
            public List<RelateIdBean> getRelate_id() {
                return relate_id;
            }

            /**
             * The group's picture with its size in pixels.
             */
            public static class ImgBean {

                private String url;
                /**
                 * width and height are ints and stay 0 if never set. A ratio for a 750 by 300
                 * picture needs a zero check and float division: 300f / 750 gives 0.4, while int
                 * division 300 / 750 gives 0.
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

            public static class RelateIdBean {

                private String goods_code;
                private String goods_name;
                private String img;
                private String price;
                /**
                 * price and market_price are both text. Compared as strings, "129" sorts before
                 * "89", so parse both before comparing.
                 */
                private String market_price;
                private String sales;
                /**
                 * stock and status are text, and nothing here relates one to the other.
                 */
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

                public String getPrice() {
                    return price;
                }

                public String getMarket_price() {
                    return market_price;
                }

                public String getSales() {
                    return sales;
                }

                public String getStock() {
                    return stock;
                }

                public String getStatus() {
                    return status;
                }
            }
        }

        /**
         * Share data for the whole list: picture, title, address and description, all text.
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
