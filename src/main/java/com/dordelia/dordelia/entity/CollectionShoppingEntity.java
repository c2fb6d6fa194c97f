/*
 * Maps one favourite photo package to an xUtils table of eleven text columns, with id as the id
 * column, so there is one row per package id. Each amount is stored beside a matching _name
 * column. The class only carries values, through plain getters and setters that do no checks.
 */
package com.dordelia.dordelia.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * xUtils table of the photo packages a guest keeps as favourites, keyed by the package id. Every
 * field is text: prices are shown as they are, type is the package flag.
 */
@Table(name = "CollectionShoppingEntity")
public class CollectionShoppingEntity {
    /**
     * The table does not generate this text key, so it must be set before saving. A second package
     * with the same id refers to the same row.
     */
    @Column(name = "id", isId = true)
    private String id;
    @Column(name = "name")
    private String name;
    @Column(name = "image")
    private String image;
    @Column(name = "city")
    private String city;
    /**
     * Amounts stay text, so a value such as "199.00" is stored and returned exactly as given.
     * Comparing or summing amounts needs parsing first.
     */
    @Column(name = "deposit")
    private String deposit;
    @Column(name = "deposit_name")
    private String deposit_name;
    @Column(name = "market_price")
    private String market_price;
    @Column(name = "market_price_name")
    private String market_price_name;
    @Column(name = "full")
    private String full;
    @Column(name = "full_name")
    private String full_name;
    @Column(name = "type")
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getDeposit_name() {
        return deposit_name;
    }

    public void setDeposit_name(String deposit_name) {
        this.deposit_name = deposit_name;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getMarket_price_name() {
        return market_price_name;
    }

    public void setMarket_price_name(String market_price_name) {
        this.market_price_name = market_price_name;
    }

    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
