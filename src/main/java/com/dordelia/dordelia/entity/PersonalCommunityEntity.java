/*
 * Holds one reply for a member's community page as nested beans: a numeric status code, then a
 * DataBean grouping the member's profile, the share text and a list of entries. Outside code can
 * read every field here but can change only two, the follow flag and the fan count on
 * UserInfoBean.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * A member's community page: who the member is, the share text and one page of the member's posts
 * and replies (post_type "1" = post, "2" = reply to the post post_id).
 */
public class PersonalCommunityEntity {

    /**
     * Status of the reply; nothing here checks it, so callers decide which values count as success
     * before reading data.
     */
    private int code;
    /**
     * Stays null unless something assigns it, and has no setter, so callers should check it before
     * reaching user_info, share or list.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private UserInfoBean user_info;
        private ShareBean share;
        /**
         * Entries keep the order they were given in; nothing here sorts them.
         */
        private List<ListBean> list;

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public ShareBean getShare() {
            return share;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class UserInfoBean {

            private String photo;
            private String name;
            /**
             * An int while the counts below are text, so follow state can be compared as a number
             * but the counts must be parsed before any arithmetic.
             */
            private int is_attention;
            private String attention_circle;
            private String attention_xpusers;
            private String fans;

            public String getPhoto() {
                return photo;
            }

            public String getName() {
                return name;
            }

            public int getIs_attention() {
                return is_attention;
            }

            /**
             * One of the only two setters in these beans; with setFans it lets the follow state
             * and fan count change on an object already built, while every other field stays as
             * received.
             */
            public void setIs_attention(int is_attention) {
                this.is_attention = is_attention;
            }

            public String getAttention_circle() {
                return attention_circle;
            }

            public String getAttention_xpusers() {
                return attention_xpusers;
            }

            public String getFans() {
                return fans;
            }

            /**
             * Takes the count as text, so code that adds or removes a fan must turn the current
             * string into a number, change it and turn it back, e.g. "41" becomes "42".
             */
            public void setFans(String fans) {
                this.fans = fans;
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

        public static class ListBean {

            /**
             * For a reply, post_id names the post it belongs to, not this entry, so id and post_id
             * differ for replies.
             */
            private String id;
            private String post_id;
            private String post_type;
            private String photo;
            private String content;
            private String circle_id;
            private String circle_name;
            private String cuser_id;
            private String reply_name;
            private String create_time;
            /**
             * The three counters are text, like the profile counts, so sorting or summing them
             * needs parsing first.
             */
            private String view_num;
            private String share_num;
            private String comment_num;
            /**
             * Picture addresses in list order; nothing here fills a default, so the list can be
             * null or empty.
             */
            private List<String> picture;

            public String getId() {
                return id;
            }

            public String getPost_id() {
                return post_id;
            }

            public String getPost_type() {
                return post_type;
            }

            public String getPhoto() {
                return photo;
            }

            public String getContent() {
                return content;
            }

            public String getCircle_id() {
                return circle_id;
            }

            public String getCircle_name() {
                return circle_name;
            }

            public String getCuser_id() {
                return cuser_id;
            }

            public String getReply_name() {
                return reply_name;
            }

            /**
             * Seconds since 1970, as text.
             */
            public String getCreate_time() {
                return create_time;
            }

            public String getView_num() {
                return view_num;
            }

            public String getShare_num() {
                return share_num;
            }

            public String getComment_num() {
                return comment_num;
            }

            public List<String> getPicture() {
                return picture;
            }
        }
    }
}
