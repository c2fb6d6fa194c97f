package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * A goods topic page: its name, share text, the picture rows above the goods and one page of
 * goods. Later pages are appended to the first page's goods_list.
 */
public class SpecialDetailEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private ShareBean share;
        /**
         * Rows of pictures; the pictures of one row share the screen width by their widths.
         */
        private List<List<ListBean>> list;
        private List<GoodsListBean> goods_list;

        public String getName() {
            return name;
        }

        public ShareBean getShare() {
            return share;
        }

        public List<List<ListBean>> getList() {
            return list;
        }

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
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
         * One picture of a row and what a tap on it opens (relate_type "0" to "6", relate_id the
         * target).
         */
        public static class ListBean {

            private String url;
            private int width;
            private int height;
            private String relate_type;
            private String relate_id;

            public String getUrl() {
                return url;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            public String getRelate_type() {
                return relate_type;
            }

            public String getRelate_id() {
                return relate_id;
            }
        }

        public static class GoodsListBean {

            private String goods_code;
            private String goods_name;
            private String img;
            private String price;
            private String market_price;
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

            public String getStock() {
                return stock;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
