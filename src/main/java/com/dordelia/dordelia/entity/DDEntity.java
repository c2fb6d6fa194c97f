/*
 * Holds one record as plain string fields, plus an array of picture strings and a list of
 * ShopcartMoreEntity items, so it can be passed between parts of the program. Values arrive
 * through one of three constructors or through setters. Each constructor sets the same eleven core
 * fields, and they differ only in whether code_z and is_perfect are filled; the remaining fields
 * are filled only by setters. No method checks, parses or converts a value, so numbers such as
 * deposit, retainage and zongjia stay text, and callers do any arithmetic.
 */
package com.dordelia.dordelia.entity;

import java.io.Serializable;
import java.util.List;

public class DDEntity implements Serializable {
    private String pid;
    private String name;
    private String pictureCover;
    private String orderNum;
    private String id;
    private String deposit;
    private String retainage;
    private String stateApp;
    private String zongjia;
    private String orderType;
    private String stateContent;
    /**
     * Set by the 12- and 13-argument constructors and by its setter; the 11-argument constructor
     * leaves it null.
     */
    private String is_perfect;

    /**
     * Only the 13-argument constructor or setCode_z fills this; the other constructors leave it
     * null.
     */
    private String code_z;
    /**
     * No constructor sets this array or the fields below it, so they stay null until their setters
     * run.
     */
    private String[] pictureCoverList;
    private String count;
    private String time;
    /**
     * The nested items hold only strings, so serializing this object also writes the list,
     * provided the List implementation passed in is itself serializable.
     */
    private List<ShopcartMoreEntity> shopList;
    private String category_id;


    /**
     * Leaves every field null; callers fill it through setters.
     */
    public DDEntity() {
    }

    /**
     * Sets the eleven core fields; code_z, is_perfect and the list, array, count, time and
     * category fields stay null.
     */
    public DDEntity(String pid, String name, String pictureCover, String orderNum, String id, String deposit, String retainage, String stateApp, String zongjia, String orderType, String stateContent) {
        this.pid = pid;
        this.name = name;
        this.pictureCover = pictureCover;
        this.orderNum = orderNum;
        this.id = id;
        this.deposit = deposit;
        this.retainage = retainage;
        this.stateApp = stateApp;
        this.zongjia = zongjia;
        this.orderType = orderType;
        this.stateContent = stateContent;
    }

    /**
     * Takes code_z before is_perfect as its last two arguments, both strings, so swapping them
     * compiles but stores each value in the other's field.
     */
    public DDEntity(String pid, String name, String pictureCover, String orderNum, String id, String deposit, String retainage, String stateApp, String zongjia, String orderType, String stateContent, String code_z, String is_perfect) {
        this.pid = pid;
        this.name = name;
        this.pictureCover = pictureCover;
        this.orderNum = orderNum;
        this.id = id;
        this.deposit = deposit;
        this.retainage = retainage;
        this.stateApp = stateApp;
        this.zongjia = zongjia;
        this.orderType = orderType;
        this.stateContent = stateContent;
        this.code_z = code_z;
        this.is_perfect = is_perfect;
    }

    /**
     * Differs from the 13-argument form only by lacking code_z; a call with twelve strings picks
     * this one, so the twelfth lands in is_perfect.
     */
    public DDEntity(String pid, String name, String pictureCover, String orderNum, String id, String deposit, String retainage, String stateApp, String zongjia, String orderType, String stateContent, String is_perfect) {
        this.pid = pid;
        this.name = name;
        this.pictureCover = pictureCover;
        this.orderNum = orderNum;
        this.id = id;
        this.deposit = deposit;
        this.retainage = retainage;
        this.stateApp = stateApp;
        this.zongjia = zongjia;
        this.orderType = orderType;
        this.stateContent = stateContent;
        this.is_perfect = is_perfect;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public List<ShopcartMoreEntity> getShopList() {
        return shopList;
    }

    /**
     * Stores the caller's list reference, so later changes to that list are seen here.
     */
    public void setShopList(List<ShopcartMoreEntity> shopList) {
        this.shopList = shopList;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Returns the stored array itself, so writes to its elements change this object.
     */
    public String[] getPictureCoverList() {
        return pictureCoverList;
    }

    public void setPictureCoverList(String[] pictureCoverList) {
        this.pictureCoverList = pictureCoverList;
    }

    public String getIs_perfect() {
        return is_perfect;
    }

    public void setIs_perfect(String is_perfect) {
        this.is_perfect = is_perfect;
    }

    public String getCode_z() {
        return code_z;
    }

    public void setCode_z(String code_z) {
        this.code_z = code_z;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictureCover() {
        return pictureCover;
    }

    public void setPictureCover(String pictureCover) {
        this.pictureCover = pictureCover;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getRetainage() {
        return retainage;
    }

    public void setRetainage(String retainage) {
        this.retainage = retainage;
    }

    public String getStateApp() {
        return stateApp;
    }

    public void setStateApp(String stateApp) {
        this.stateApp = stateApp;
    }

    public String getZongjia() {
        return zongjia;
    }

    public void setZongjia(String zongjia) {
        this.zongjia = zongjia;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getStateContent() {
        return stateContent;
    }

    public void setStateContent(String stateContent) {
        this.stateContent = stateContent;
    }
}
