/*
 * Carries a reviews-list reply: a status code, a message, and a list of DataBean reviews, each
 * with text fields and a nested list of PictureBean images. Review and picture beans have setters,
 * so a screen can fill them from data it already holds instead of from a reply. The outer reply
 * has getters only and is filled by reflection.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * Reply of a reviews list. The package screen also builds DataBeans from the reviews it already
 * holds.
 */
public class CommentEntity {

    private int code;
    private String message;
    /**
     * Null when the reply has no data key.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One review. create_time is in seconds, stars a number as text.
     */
    public static class DataBean {

        private String oid;
        private String name;
        private String photo;
        private String comments;
        /**
         * Held as text, so a value like "4" must be parsed before it drives a rating. A null or
         * non-numeric value is left for the caller to handle.
         */
        private String stars;
        private String create_time;
        /**
         * Null when the review has no picture key; each element pairs a full URL with its
         * thumbnail URL.
         */
        private List<PictureBean> picture;

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public String getStars() {
            return stars;
        }

        public void setStars(String stars) {
            this.stars = stars;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public List<PictureBean> getPicture() {
            return picture;
        }

        public void setPicture(List<PictureBean> picture) {
            this.picture = picture;
        }

        /**
         * One review picture and its thumbnail.
         */
        public static class PictureBean {

            private String url;
            private String url_thumb;
            /**
             * Width and height are plain ints and stay 0 when not given.
             */
            private int width;
            private int height;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getUrl_thumb() {
                return url_thumb;
            }

            public void setUrl_thumb(String url_thumb) {
                this.url_thumb = url_thumb;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public void setHeight(int height) {
                this.height = height;
            }
        }
    }
}
