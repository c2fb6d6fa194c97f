/*
 * Groups an order's items, as a list of ShopcartMoreEntity, with its orderNum, stateApp, zongJia
 * and couponsPrice strings. It has only the implicit no-argument constructor, so every field
 * starts null and is filled through setters. No value is computed from the list.
 */
package com.dordelia.dordelia.entity;

import java.io.Serializable;
import java.util.List;

public class OrdersShopcartMoreEntity implements Serializable
{
    private String orderNum;

    private String stateApp;

    private List<ShopcartMoreEntity> shopList;

    private String zongJia;
    private String couponsPrice;

    public String getOrderNum()
    {
        return orderNum;
    }

    public void setOrderNum(String orderNum)
    {
        this.orderNum = orderNum;
    }

    public List<ShopcartMoreEntity> getShopList()
    {
        return shopList;
    }

    /**
     * Stores the given list reference rather than a copy of it.
     */
    public void setShopList(List<ShopcartMoreEntity> shopList)
    {
        this.shopList = shopList;
    }

    public String getZongJia()
    {
        return zongJia;
    }

    public void setZongJia(String zongJia)
    {
        this.zongJia = zongJia;
    }

    public String getCouponsPrice() {
        return couponsPrice;
    }

    public void setCouponsPrice(String couponsPrice) {
        this.couponsPrice = couponsPrice;
    }

    public String getStateApp() {
        return stateApp;
    }

    public void setStateApp(String stateApp) {
        this.stateApp = stateApp;
    }
}
