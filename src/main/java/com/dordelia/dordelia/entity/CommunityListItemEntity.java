package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * One post of a circle's post list, parsed item by item (Gson).
 */
public class CommunityListItemEntity {

    private String id;
    private String user_id;
    private String name;
    private String photo;
    private String city;
    /**
     * In seconds; "0" when unknown.
     */
    private String create_time;
    private String content;
    private String stars_num;
    /**
     * 1 when the user has liked the post; the screen flips it and zan_num on a like.
     */
    private int is_zan;
    private int zan_num;
    private List<ZanPhotoBean> zan_photo;
    private List<PictureNineBean> picture_nine;
    private List<CommentsBean> comments;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getCity() {
        return city;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }

    public String getStars_num() {
        return stars_num;
    }

    public int getIs_zan() {
        return is_zan;
    }

    public void setIs_zan(int is_zan) {
        this.is_zan = is_zan;
    }

    public int getZan_num() {
        return zan_num;
    }

    public void setZan_num(int zan_num) {
        this.zan_num = zan_num;
    }

    public List<ZanPhotoBean> getZan_photo() {
        return zan_photo;
    }

    public List<PictureNineBean> getPicture_nine() {
        return picture_nine;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    /**
     * Head photo of one user who liked the post.
     */
    public static class ZanPhotoBean {

        private String photo;

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }

    /**
     * One of the post's pictures: thumbnail and full image.
     */
    public static class PictureNineBean {

        private String thumb;
        private String src;

        public String getThumb() {
            return thumb;
        }

        public String getSrc() {
            return src;
        }
    }

    /**
     * One reply under the post.
     */
    public static class CommentsBean {

        private String user_id;
        private String name;
        private String comment;

        public String getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public String getComment() {
            return comment;
        }
    }
}
