/*
 * Holds the parsed "everyone is buying" reply as nested beans, where DataBean groups a header
 * picture, a list of pictures and a share block. Readers take values through getters. ListBean
 * alone has setters, so a screen can replace a picture's image or size, or unlink it from goods,
 * without touching the rest of the reply.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * Reply of the "everyone is buying" page: a header picture, a column of pictures (some linked to
 * a goods item) and the share data.
 */
public class EveryoneIsBuyingEntity {

    private int code;
    private String message;
    /**
     * Null when the reply has no data object, and then the header, list and share cannot be
     * reached.
     */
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

        private HeaderBean header;
        /**
         * Pictures in the order the reply lists them; null when the key is missing.
         */
        private List<ListBean> list;
        private ShareBean share;

        public HeaderBean getHeader() {
            return header;
        }

        public List<ListBean> getList() {
            return list;
        }

        public ShareBean getShare() {
            return share;
        }

        public static class HeaderBean {

            private String url;
            /**
             * Width and height are ints and stay 0 when the reply omits them.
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

        /**
         * One picture; is_relate "1" links it to the goods relate_id.
         */
        public static class ListBean {

            private String img;
            private int width;
            private int height;
            private String is_relate;
            private String relate_id;

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public String getIs_relate() {
                return is_relate;
            }

            /**
             * Marks the picture as linked to no goods ("0").
             */
            public void setIs_relate() {
                // Only is_relate changes here. relate_id keeps its value, so the id is still
                // readable after the picture is unlinked.
                this.is_relate = "0";
            }

            public String getRelate_id() {
                return relate_id;
            }
        }

        public static class ShareBean {

            /**
             * Title, link, description and picture for sharing the page. All are text and are null
             * where the reply lacks them.
             */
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
