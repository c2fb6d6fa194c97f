/*
 * Holds one order summary as Strings plus a selection flag, and lets the summary be passed through
 * a Parcel. writeToParcel writes ten of the string fields in a fixed order, and the Parcel
 * constructor reads them back in that same order; is_free and is_select are outside the parcelled
 * form.
 */
package com.dordelia.dordelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderEntity implements Parcelable {

    private String id;
    private String order_num;
    private String deposit;
    private String retainage;
    private String name;
    private String picture_role;
    private String price;
    private String picture_cover;
    /**
     * Not written to the Parcel, so a copy rebuilt through CREATOR has is_free null, whatever the
     * source held.
     */
    private String is_free;

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    private String state;
    private String state_content;
    /**
     * Starts false and is not parcelled, so every copy rebuilt from a Parcel is unselected, even
     * if the source was selected.
     */
    private boolean is_select=false;

    /**
     * Needed because the Parcel constructor removes the implicit no-argument one; all strings
     * start null and is_select starts false.
     */
    public OrderEntity() {
    }

    /**
     * Reads state second, right after id, which differs from the declaration order but matches
     * writeToParcel; the reader and writer must be changed together.
     */
    protected OrderEntity(Parcel in) {
        this.id = in.readString();
        this.state = in.readString();
        this.order_num = in.readString();
        this.deposit = in.readString();
        this.retainage = in.readString();
        this.name = in.readString();
        this.picture_role = in.readString();
        this.price = in.readString();
        this.picture_cover = in.readString();
        this.state_content = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture_role() {
        return picture_role;
    }

    public void setPicture_role(String picture_role) {
        this.picture_role = picture_role;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPicture_cover() {
        return picture_cover;
    }

    public void setPicture_cover(String picture_cover) {
        this.picture_cover = picture_cover;
    }

    public String getState_content() {
        return state_content;
    }

    public void setState_content(String state_content) {
        this.state_content = state_content;
    }

    public boolean is_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is id, state, order_num, deposit, retainage, name, picture_role, price,
     * picture_cover, state_content. For example, inserting is_free after id without changing the
     * reader would make the rebuilt state hold is_free's value, and shift every later field by
     * one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.state);
        dest.writeString(this.order_num);
        dest.writeString(this.deposit);
        dest.writeString(this.retainage);
        dest.writeString(this.name);
        dest.writeString(this.picture_role);
        dest.writeString(this.price);
        dest.writeString(this.picture_cover);
        dest.writeString(this.state_content);
    }

    /**
     * The platform finds this field by the name CREATOR; createFromParcel calls the protected
     * Parcel constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Creator<OrderEntity> CREATOR = new Creator<OrderEntity>() {
        @Override
        public OrderEntity createFromParcel(Parcel source) {
            return new OrderEntity(source);
        }

        @Override
        public OrderEntity[] newArray(int size) {
            return new OrderEntity[size];
        }
    };
}
