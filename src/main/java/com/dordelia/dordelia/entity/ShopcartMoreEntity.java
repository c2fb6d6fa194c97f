/*
 * Holds one item's values as strings: oid, categoryId, name, price, pictureCover, attribute, num,
 * gongsi, danhao, pj_id and wuliuImg. Only the implicit no-argument constructor exists, so each
 * field is null until its setter runs. Getters return whatever was last set, without checking it.
 */
package com.dordelia.dordelia.entity;

import java.io.Serializable;

public class ShopcartMoreEntity implements Serializable
{
    private String oid;
    private String pictureCover;
    private String categoryId;
    private String name;
    /**
     * price and num are kept as text; nothing here multiplies or validates them, so any total must
     * be computed by the caller after parsing.
     */
    private String price;

    private String attribute;
    private String gongsi;
    private String danhao;

    private String pj_id;
    private String num;


 /**
  * Like every field here it is not transient, so Java serialization writes it along with the rest.
  */
 private String wuliuImg;


    public String getWuliuImg() {
        return wuliuImg;
    }

    public void setWuliuImg(String wuliuImg) {
        this.wuliuImg = wuliuImg;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getGongsi() {
        return gongsi;
    }

    public void setGongsi(String gongsi) {
        this.gongsi = gongsi;
    }

    public String getDanhao() {
        return danhao;
    }

    public void setDanhao(String danhao) {
        this.danhao = danhao;
    }

    public String getPj_id() {
        return pj_id;
    }

    public void setPj_id(String pj_id) {
        this.pj_id = pj_id;
    }

    public String getOid()
    {
        return oid;
    }

    public void setOid(String oid)
    {
        this.oid = oid;
    }

    public String getCategoryId()
    {
        return categoryId;
    }

    public void setCategoryId(String categoryId)
    {
        this.categoryId = categoryId;
    }

    public String getPictureCover()
    {
        return pictureCover;
    }

    public void setPictureCover(String pictureCover)
    {
        this.pictureCover = pictureCover;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPrice()
    {
        return price;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

}
