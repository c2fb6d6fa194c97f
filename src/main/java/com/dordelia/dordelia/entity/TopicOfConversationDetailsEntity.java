/*
 * Holds one post as a data object of fields read through getters, plus a few setters so a screen
 * can change the like state, the like count and the comment list on the object it already has. Its
 * comments reuse TopicCommentEntity, so they can be passed on directly as Parcelable extras.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * A community post: its author, text, pictures, likes and share text, and the comments loaded
 * separately.
 */
public class TopicOfConversationDetailsEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String name;
        private String photo;
        /**
         * Seconds since 1970, as text.
         */
        private String create_time;
        /**
         * stars_num and zan_num are counts kept as text, so parse them before doing arithmetic.
         */
        private String stars_num;
        private String city;
        private String content;
        private List<PictureBean> picture;
        /**
         * 0 when the user has not liked the post.
         */
        private int is_zan;
        /**
         * This is text, unlike is_zan, which is an int. A like that moves it from "4" to "5" means
         * parsing it, adding one and writing it back with setZan_num.
         */
        private String zan_num;
        private List<ZanPhotoBean> zan_photo;
        private ShareBean share;
        private List<TopicCommentEntity> topic_comment;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getStars_num() {
            return stars_num;
        }

        public String getCity() {
            return city;
        }

        public String getContent() {
            return content;
        }

        public List<PictureBean> getPicture() {
            return picture;
        }

        public int getIs_zan() {
            return is_zan;
        }

        /**
         * Changes the liked flag on the held object. zan_num is set separately, so the two can
         * drift apart unless both are updated.
         */
        public void setIs_zan(int is_zan) {
            this.is_zan = is_zan;
        }

        public String getZan_num() {
            return zan_num;
        }

        public void setZan_num(String zan_num) {
            this.zan_num = zan_num;
        }

        public List<ZanPhotoBean> getZan_photo() {
            return zan_photo;
        }

        public ShareBean getShare() {
            return share;
        }

        public List<TopicCommentEntity> getTopic_comment() {
            return topic_comment;
        }

        /**
         * Replaces the whole list rather than appending to it, so a caller adding a page of
         * comments must pass the combined list.
         */
        public void setTopic_comment(List<TopicCommentEntity> topic_comment) {
            this.topic_comment = topic_comment;
        }

        public static class PictureBean {

            private String url;
            /**
             * Each picture carries two urls, url and thumb_url.
             */
            private String thumb_url;

            public String getUrl() {
                return url;
            }

            public String getThumb_url() {
                return thumb_url;
            }
        }

        /**
         * The avatar of one user who liked the post.
         */
        public static class ZanPhotoBean {

            private String photo;

            public String getPhoto() {
                return photo;
            }

            /**
             * The only setter outside DataBean.
             */
            public void setPhoto(String photo) {
                this.photo = photo;
            }
        }

        public static class ShareBean {

            private String title;
            private String content;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
