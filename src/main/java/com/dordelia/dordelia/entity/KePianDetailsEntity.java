/*
 * Maps the reply for one sample album. A code and message sit around a data block holding the
 * title, the packages, customer-service chat keys, share data and a list of items. Every field has
 * only a getter, so nothing in these classes ever sets a value, and each nested class is
 * read-only.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * Reply of a sample album's details: its title, the packages it was shot with, customer service
 * and the share data.
 */
public class KePianDetailsEntity {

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

        private String title;
        private List<GoodsBean> goods;
        private KefuBean kefu;
        private ShareBean share;
        /**
         * Items reuse the HomeKePianListEntity.DataBean.ListBean type, so these entries have the
         * same shape as that reply's list entries.
         */
        private List<HomeKePianListEntity.DataBean.ListBean> list;

        public List<HomeKePianListEntity.DataBean.ListBean> getList() {
            return list;
        }

        public String getTitle() {
            return title;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public KefuBean getKefu() {
            return kefu;
        }

        public ShareBean getShare() {
            return share;
        }

        /**
         * One package: id opens its details.
         */
        public static class GoodsBean {

            private String id;
            private String name;
            /**
             * Both prices are kept as text. No numeric parsing or formatting happens here.
             */
            private String price;
            private String studio_price;
            private String picture_cover;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getStudio_price() {
                return studio_price;
            }

            public String getPicture_cover() {
                return picture_cover;
            }
        }

        /**
         * Customer-service chat keys.
         */
        public static class KefuBean {

            private String appKey;
            private String groupId;
            private String aid;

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

        /**
         * Holds what a share needs: the link, its title, the body text and an image.
         */
        public static class ShareBean {

            private String url;
            private String title;
            private String content;
            private String img;

            public String getUrl() {
                return url;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
