/*
 * Holds one user review: the user name, the product size and the review text, with setters that
 * return this so calls can be chained.
 */
package com.dordelia.dordelia.entity;

public class UserEvaluationEntity {
    /**
        用户名称
     */
    private String username;

    /**
        产品尺寸
     */
    private String productSize;

    /**
     * The review text itself.
     */
    private String pingjiaCentext;



    public String getProductSize() {
        return productSize;
    }

    /**
     * Returning this lets calls be chained, as in new
     * UserEvaluationEntity().setUsername(a).setProductSize(b).
     */
    public UserEvaluationEntity setProductSize(String productSize) {
        this.productSize = productSize;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public UserEvaluationEntity setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getPingjiaCentext() {
        return pingjiaCentext;
    }

    public UserEvaluationEntity setPingjiaCentext(String pingjiaCentext) {
        this.pingjiaCentext = pingjiaCentext;
        return this;
    }
}
