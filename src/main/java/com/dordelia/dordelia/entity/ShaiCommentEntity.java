/*
 * Holds one comment as plain text fields, each with a getter and a setter; it can be built empty
 * and filled by setters, or filled in one step by the seven-argument constructor.
 */
package com.dordelia.dordelia.entity;

/**
 * A comment on a show-off post (old answers): who wrote it, and whom it answers.
 */
public class ShaiCommentEntity {

    private String id;
    private String sid;
    private String uid;
    private String type;
    private String cid;
    private String comment;
    private String user_name;
    private String c_user_name;

    public ShaiCommentEntity() {
    }

    /**
     * Fills every field except c_user_name, which stays null until setC_user_name is called, so a
     * comment built this way names no answered user until then.
     */
    public ShaiCommentEntity(String id, String sid, String uid, String type, String cid, String comment, String user_name) {
        this.id = id;
        this.sid = sid;
        this.uid = uid;
        this.type = type;
        this.cid = cid;
        this.comment = comment;
        this.user_name = user_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getC_user_name() {
        return c_user_name;
    }

    /**
     * The only way to set c_user_name, since no constructor takes it.
     */
    public void setC_user_name(String c_user_name) {
        this.c_user_name = c_user_name;
    }

}
