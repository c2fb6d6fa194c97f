/*
 * Carries one image's string values: imgUrl, imgSmall, imgMediun, imgName, id, an orderId tying it
 * to an order, and is_refinement. Every value is stored exactly as given, with no checks. The two
 * constructors differ only in whether is_refinement is filled.
 */
package com.dordelia.dordelia.entity;

import java.io.Serializable;

public class ImageListEntity implements Serializable {

    /**
     * Filled only by the 7-argument constructor or its setter; the 6-argument constructor leaves
     * it null.
     */
    private String is_refinement;

    /**
     * imgUrl : 图片路径
     */
    private String imgUrl;

    /**
     * id : ID
     */
    private String id;

    /**
     * imgName : 图片名字
     */
    private String imgName;

    /**
     * Nothing links imgSmall or imgMediun to imgUrl; each is stored exactly as passed and may be
     * null.
     */
    private String imgSmall;

    private String imgMediun;


    private String orderId;


    /**
     * Leaves every field null for filling through setters.
     */
    public ImageListEntity() {

    }

    /**
     * Argument order differs from field order: is_refinement comes last here although it is
     * declared first.
     */
    public ImageListEntity(String imgUrl, String id, String imgName, String imgSmall, String imgMediun, String orderId, String is_refinement) {
        this.imgUrl = imgUrl;
        this.id = id;
        this.imgName = imgName;
        this.imgSmall = imgSmall;
        this.imgMediun = imgMediun;
        this.orderId = orderId;
        this.is_refinement = is_refinement;
    }

    public ImageListEntity(String imgUrl, String id, String imgName, String imgSmall, String imgMediun, String orderId) {
        this.imgUrl = imgUrl;
        this.id = id;
        this.imgName = imgName;
        this.imgSmall = imgSmall;
        this.imgMediun = imgMediun;
        this.orderId = orderId;

    }

    public String getIs_refinement() {
        return is_refinement;
    }

    public void setIs_refinement(String is_refinement) {
        this.is_refinement = is_refinement;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getImgSmall() {
        return imgSmall;
    }

    public void setImgSmall(String imgSmall) {
        this.imgSmall = imgSmall;
    }

    public String getImgMediun() {
        return imgMediun;
    }

    public void setImgMediun(String imgMediun) {
        this.imgMediun = imgMediun;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
