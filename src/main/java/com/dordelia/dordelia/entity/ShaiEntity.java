/*
 * Holds one post with its like count, flags and its list of comments; every field has a getter and
 * a setter, and the class is built empty and filled field by field.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * A show-off post with its comments (old answers).
 */
public class ShaiEntity {

    private String id;
    private String uid;
    private String uname;
    private String image;
    private String content;
    /**
     * An int changed directly through setZan, while iszan is a separate text flag, so the two are
     * updated separately and nothing here keeps them in step.
     */
    private int zan;
    private String time;
    private String iszan;
    /**
     * Held apart from comments, so it can differ from the list's size, e.g. a count of 12 with 3
     * comments in the list; nothing here ties them together.
     */
    private int comment_count;
    private String photo;
    /**
     * Stored and returned as the same list object, so adding to the list from getComments changes
     * this post; null until setComments is called.
     */
    private List<ShaiCommentEntity> comments;

    public ShaiEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getZan() {
        return zan;
    }

    public void setZan(int zan) {
        this.zan = zan;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIszan() {
        return iszan;
    }

    public void setIszan(String iszan) {
        this.iszan = iszan;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public List<ShaiCommentEntity> getComments() {
        return comments;
    }

    public void setComments(List<ShaiCommentEntity> comments) {
        this.comments = comments;
    }

}
