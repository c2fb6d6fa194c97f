/*
 * Holds one photo package as ten strings, built either empty and filled by setters or through the
 * seven- or eight-argument constructor. The eight-argument form repeats the seven assignments and
 * adds timeUnix; xiaoliang and is_p1 are set by no constructor, so they stay null until their
 * setters run.
 */
package com.dordelia.dordelia.entity;

/**
 * A photo package in the old package lists.
 */
public class BridePhotoEntity {

    private String id;
    private String startTime;
    private String startPrice;
    private String name;
    private String prictureCover;
    private String price;
    private String type;
    private String timeUnix;
    private String xiaoliang;
    private String is_p1;

    /**
     * Leaves all ten fields null.
     */
    public BridePhotoEntity() {
    }

    /**
     * Arguments go in field order, so swapping two of them, such as startTime and startPrice,
     * would compile and silently mix them up.
     */
    public BridePhotoEntity(String id, String startTime, String startPrice, String name, String prictureCover, String price, String type) {
        this.id = id;
        this.startTime = startTime;
        this.startPrice = startPrice;
        this.name = name;
        this.prictureCover = prictureCover;
        this.price = price;
        this.type = type;
    }

    /**
     * Repeats the seven-argument constructor's assignments instead of chaining to it, so a field
     * added to one must also be added to the other.
     */
    public BridePhotoEntity(String id, String startTime, String startPrice, String name, String prictureCover, String price, String type, String timeUnix) {
        this.id = id;
        this.startTime = startTime;
        this.startPrice = startPrice;
        this.name = name;
        this.prictureCover = prictureCover;
        this.price = price;
        this.type = type;
        this.timeUnix = timeUnix;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(String startPrice) {
        this.startPrice = startPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrictureCover() {
        return prictureCover;
    }

    public void setPrictureCover(String prictureCover) {
        this.prictureCover = prictureCover;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Null when the object was built with the seven-argument constructor and setTimeUnix was not
     * called.
     */
    public String getTimeUnix() {
        return timeUnix;
    }

    public void setTimeUnix(String timeUnix) {
        this.timeUnix = timeUnix;
    }

    public String getXiaoliang() {
        return xiaoliang;
    }

    public void setXiaoliang(String xiaoliang) {
        this.xiaoliang = xiaoliang;
    }

    public String getIs_p1() {
        return is_p1;
    }

    public void setIs_p1(String is_p1) {
        this.is_p1 = is_p1;
    }

}
