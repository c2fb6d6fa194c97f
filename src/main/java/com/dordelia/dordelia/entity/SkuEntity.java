package com.dordelia.dordelia.entity;

/**
 * One variant of a goods item (its "value" object in the sku list): code, price, stock and
 * picture. Stock and price are text.
 */
public class SkuEntity {

    private String sku_code;
    private String price;
    private String stock;
    private String picture;

    public String getSku_code() {
        return sku_code;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
