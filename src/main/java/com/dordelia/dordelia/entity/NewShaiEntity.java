/*
 * One post of the old feed, held as a plain mutable bean with a no-argument constructor and a
 * getter and setter for every field, so code can fill it field by field. Counts and sizes such as
 * image_num, width, height and comment_count are Strings and must be parsed before any arithmetic.
 * The picture lists, zan and comments stay null until set. The setters store the given list
 * itself, not a copy, so later changes to that list show through the post.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * A show-off post of the old feed: its pictures, likers and comments.
 */
public class NewShaiEntity {

    private String id;
    private String uid;
    private String uname;
    private String content;
    private String time;
    private String city;
    /**
     * Text, and not checked against the size of imagesList in this class, so the two can disagree.
     */
    private String image_num;
    /**
     * width and height are text; a ratio such as 600 by 400 needs both parsed first, giving 1.5,
     * and a null or non-numeric value makes the parse throw.
     */
    private String width;
    private String height;
    private String iszan;
    private String photo;
    private String comment_count;
    private String image;
    private List<String> imagesList;
    private List<String> thumbList;
    private List<String> zan;
    private List<ShaiCommentEntity> comments;

    /**
     * Lets code build an empty post and fill it through the setters.
     */
    public NewShaiEntity() {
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getImage_num() {
        return image_num;
    }

    public void setImage_num(String image_num) {
        this.image_num = image_num;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getIszan() {
        return iszan;
    }

    public void setIszan(String iszan) {
        this.iszan = iszan;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<String> getImagesList() {
        return imagesList;
    }

    public void setImagesList(List<String> imagesList) {
        this.imagesList = imagesList;
    }

    public List<String> getThumbList() {
        return thumbList;
    }

    public void setThumbList(List<String> thumbList) {
        this.thumbList = thumbList;
    }

    public List<String> getZan() {
        return zan;
    }

    public void setZan(List<String> zan) {
        this.zan = zan;
    }

    public List<ShaiCommentEntity> getComments() {
        return comments;
    }

    public void setComments(List<ShaiCommentEntity> comments) {
        this.comments = comments;
    }

}
