package com.dordelia.dordelia.entity;

/**
 * One goods review as it is sent: the list of them goes to the server as JSON (Gson), so the
 * field names are the keys.
 */
public class Comment {

    private String goods_code;
    private String content;
    private String score;

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
