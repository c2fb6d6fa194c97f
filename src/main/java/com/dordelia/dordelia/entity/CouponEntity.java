/*
 * Holds the coupons-list reply and its coupons. Only DataBean is Parcelable, because single
 * coupons or lists of them are passed between screens, while the outer reply is read from JSON or
 * assembled with setData. DataBean's writeToParcel writes its eighteen fields in one fixed order,
 * including the in-memory selection flag. Its protected Parcel constructor reads them back in that
 * same order.
 */
package com.dordelia.dordelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of the user's coupons list. The order screen also builds one from a store's coupons.
 * The coupons travel between the screens in Intents and arguments, so DataBean is Parcelable.
 */
public class CouponEntity {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Stores the passed list reference without copying it, so later changes to that list show
     * through.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One coupon: "full" the order amount it needs, price the amount it takes off. type 2 is a
     * coupon of a store or goods; goods_type and coupon_type say what it applies to.
     * is_select is the screen's selection state.
     */
    public static class DataBean implements Parcelable {

        private String id;
        private String coupon_id;
        /**
         * An int, unlike the text fields around it, so a coupon with no type key reads as 0, not
         * null.
         */
        private int type;
        /**
         * Amounts are text. With full "100" and price "20", an order must reach 100 to use the
         * coupon and then 20 comes off. Callers parse both values before doing any arithmetic.
         */
        private String price;
        private String full;
        private String amount;
        private String object_name;
        private String content;
        private String coupon_content;
        private String begin_time;
        private String end_time;
        private String goods_type;
        private String coupon_type;
        private String goods_id;
        /**
         * Null when the reply has no goods_code_arr. It is written with writeStringList, which
         * also carries a null through a Parcel.
         */
        private List<String> goods_code_arr;
        private String store_id;
        private String share_coupon;
        private boolean is_select;

        /**
         * Declared explicitly because the Parcel constructor removes Java's default one. Screens
         * that build a coupon by hand and fill it with setters need this constructor.
         */
        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCoupon_id() {
            return coupon_id;
        }

        public int getType() {
            return type;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getFull() {
            return full;
        }

        public void setFull(String full) {
            this.full = full;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getObject_name() {
            return object_name;
        }

        public void setObject_name(String object_name) {
            this.object_name = object_name;
        }

        public String getContent() {
            return content;
        }

        public String getCoupon_content() {
            return coupon_content;
        }

        public String getBegin_time() {
            return begin_time;
        }

        public void setBegin_time(String begin_time) {
            this.begin_time = begin_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getGoods_type() {
            return goods_type;
        }

        public String getCoupon_type() {
            return coupon_type;
        }

        public void setCoupon_type(String coupon_type) {
            this.coupon_type = coupon_type;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public List<String> getGoods_code_arr() {
            return goods_code_arr;
        }

        public String getStore_id() {
            return store_id;
        }

        public String getShare_coupon() {
            return share_coupon;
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

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.coupon_id);
            // This write sequence is the contract with the constructor below: eighteen values,
            // where reading one out of place shifts every later field.
            dest.writeInt(this.type);
            dest.writeString(this.price);
            dest.writeString(this.full);
            dest.writeString(this.amount);
            dest.writeString(this.object_name);
            dest.writeString(this.content);
            dest.writeString(this.coupon_content);
            dest.writeString(this.begin_time);
            dest.writeString(this.end_time);
            dest.writeString(this.goods_type);
            dest.writeString(this.coupon_type);
            dest.writeString(this.goods_id);
            // Written as a count followed by the strings. A null list is written as -1 and
            // createStringArrayList returns null for it, while an empty list comes back empty.
            dest.writeStringList(this.goods_code_arr);
            dest.writeString(this.store_id);
            dest.writeString(this.share_coupon);
            // The selection flag is parcelled too, so a coupon chosen on one screen is still
            // marked chosen on the next.
            dest.writeByte(this.is_select ? (byte) 1 : (byte) 0);
        }

        protected DataBean(Parcel in) {
            this.id = in.readString();
            this.coupon_id = in.readString();
            this.type = in.readInt();
            this.price = in.readString();
            this.full = in.readString();
            this.amount = in.readString();
            this.object_name = in.readString();
            this.content = in.readString();
            this.coupon_content = in.readString();
            this.begin_time = in.readString();
            this.end_time = in.readString();
            this.goods_type = in.readString();
            this.coupon_type = in.readString();
            this.goods_id = in.readString();
            // Creates a new ArrayList whenever the list is not null, so changes on the receiving
            // side do not reach the sender's list.
            this.goods_code_arr = in.createStringArrayList();
            this.store_id = in.readString();
            this.share_coupon = in.readString();
            this.is_select = in.readByte() != 0;
        }

        /**
         * newArray gives an array of nulls that Parcel fills when it reads typed arrays.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
