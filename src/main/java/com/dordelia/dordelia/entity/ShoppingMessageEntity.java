/*
 * Holds the contact and delivery details attached to an order: the two parties' names and phones,
 * a shoot time, a pick-up place, a delivery address, a note and a default flag. It is mapped by
 * the xUtils database layer to the table ShoppingMessageEntity, and the class only carries these
 * values through getters and setters.
 */
package com.dordelia.dordelia.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The table name matches the class name; the column names match the field names one to one.
 */
@Table(name = "ShoppingMessageEntity")
public class ShoppingMessageEntity {
    /**
     * The String id is the id column (isId = true), so it identifies the row in the table.
     */
    @Column(name = "id", isId = true)
    private String id;
    /**
     * Links these details to an order through its id string; nothing here enforces that the order
     * exists.
     */
    @Column(name = "order_id")
    private String order_id; //订单id
    @Column(name = "groom_name")
    private String groom_name; //新郎名
    @Column(name = "groom_phone")
    private String groom_phone; //新郎电话
    @Column(name = "bride_name")
    private String bride_name; //新娘名
    @Column(name = "bride_phone")
    private String bride_phone; //新娘电话
    /**
     * The shoot time is kept as free text, so no date parsing or validation happens in this class.
     */
    @Column(name = "shoot_time")
    private String shoot_time; //婚礼拍摄时间
    @Column(name = "shuttle_address")
    private String shuttle_address;  //接送指定地点
    @Column(name = "deliver_address")
    private String deliver_address; //送货地址
    @Column(name = "message")
    private String message; //备注信息
    /**
     * A String, not a boolean; which values count as default is left to the callers.
     */
    @Column(name = "is_default")
    private String is_default; //默认选中

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getGroom_name() {
        return groom_name;
    }

    public void setGroom_name(String groom_name) {
        this.groom_name = groom_name;
    }

    public String getGroom_phone() {
        return groom_phone;
    }

    public void setGroom_phone(String groom_phone) {
        this.groom_phone = groom_phone;
    }

    public String getBride_name() {
        return bride_name;
    }

    public void setBride_name(String bride_name) {
        this.bride_name = bride_name;
    }

    public String getBride_phone() {
        return bride_phone;
    }

    public void setBride_phone(String bride_phone) {
        this.bride_phone = bride_phone;
    }

    public String getShoot_time() {
        return shoot_time;
    }

    public void setShoot_time(String shoot_time) {
        this.shoot_time = shoot_time;
    }

    public String getShuttle_address() {
        return shuttle_address;
    }

    public void setShuttle_address(String shuttle_address) {
        this.shuttle_address = shuttle_address;
    }

    public String getDeliver_address() {
        return deliver_address;
    }

    public void setDeliver_address(String deliver_address) {
        this.deliver_address = deliver_address;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
