/*
 * Holds one accessory as four strings; the three-argument constructor leaves imagPath null and the
 * four-argument one chains to it before setting imagPath, which setImagPath can change later while
 * the other three fields stay fixed once built.
 */
package com.dordelia.dordelia.entity;

/**
 * One accessory of the accessory lists: id, name, price and picture path.
 */
public class AccessoriesEntity {

    private String id;
    private String name;
    private String price;
    private String imagPath;

    public AccessoriesEntity(String id, String name, String price) {
        this.id = id;
        this.name = name;
        this.price = price;
    }

    public AccessoriesEntity(String id, String name, String price, String imagPath) {
        this(id, name, price);
        this.imagPath = imagPath;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getImagPath() {
        return imagPath;
    }

    public void setImagPath(String imagPath) {
        this.imagPath = imagPath;
    }
}
