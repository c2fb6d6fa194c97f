/*
 * Maps one cart row to the local table ShoppingCarP through xUtils annotations, one field per
 * column.
 */
package com.dordelia.dordelia.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * An accessory in the old local cart (kept in the device database).
 */
@Table(name = "ShoppingCarP")
public class ShoppingCarP {

    /**
     * isId marks this column as the table's primary key, which the database layer uses to find the
     * row on update or delete.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "s_id")
    private String s_id;
    @Column(name = "name")
    private String name;
    /**
     * Quantity and price are text columns, so totals need them parsed first.
     */
    @Column(name = "num")
    private String num;
    @Column(name = "price")
    private String price;
    @Column(name = "attribute")
    private String attribute;
    /**
     * The selection state is a column, so it is saved with the row.
     */
    @Column(name = "sselect")
    private boolean sselect;

    /**
     * The empty constructor lets the database layer create instances before it fills the columns.
     */
    public ShoppingCarP() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getS_id() {
        return s_id;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public boolean isSselect() {
        return sselect;
    }

    public void setSelect(boolean sselect) {
        this.sselect = sselect;
    }

}
