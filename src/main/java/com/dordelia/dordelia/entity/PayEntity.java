package com.dordelia.dordelia.entity;

/**
 * What a payment needs: the order's name, amount and number and the two notify addresses (WeChat
 * and Alipay). The screens fill it from the reply and keep it as the pay popup's tag.
 */
public class PayEntity {

    private String oid;
    private String money;
    private String name;
    private String orderNum;
    private String wxnotifyUrl;
    private String paynotifyUrl;

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getWxnotifyUrl() {
        return wxnotifyUrl;
    }

    public void setWxnotifyUrl(String wxnotifyUrl) {
        this.wxnotifyUrl = wxnotifyUrl;
    }

    public String getPaynotifyUrl() {
        return paynotifyUrl;
    }

    public void setPaynotifyUrl(String paynotifyUrl) {
        this.paynotifyUrl = paynotifyUrl;
    }
}
