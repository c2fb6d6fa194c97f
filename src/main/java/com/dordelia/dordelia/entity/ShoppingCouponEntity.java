package com.dordelia.dordelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The coupons the user can use on an order. code 2 means there is none.
 */
public class ShoppingCouponEntity {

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
     * One coupon; it goes back to the order screen as the Parcelable extra "coupon_entity".
     */
    public static class DataBean implements Parcelable {

        private String id;
        /**
         * Amount taken off, as text.
         */
        private String money;
        private String object_name;
        /**
         * What the coupon applies to, as shown to the user.
         */
        private String amount;
        private String ins_time;
        private String dqtime;
        /**
         * Days left until it expires.
         */
        private String dq_num;
        /**
         * Set on the client only: whether this coupon is the chosen one.
         */
        private boolean is_select;

        public String getId() {
            return id;
        }

        public String getMoney() {
            return money;
        }

        public String getObject_name() {
            return object_name;
        }

        public String getAmount() {
            return amount;
        }

        public String getIns_time() {
            return ins_time;
        }

        public String getDqtime() {
            return dqtime;
        }

        public String getDq_num() {
            return dq_num;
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
            dest.writeString(this.money);
            dest.writeString(this.object_name);
            dest.writeString(this.amount);
            dest.writeString(this.ins_time);
            dest.writeString(this.dqtime);
            dest.writeString(this.dq_num);
            dest.writeByte(this.is_select ? (byte) 1 : (byte) 0);
        }

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            this.id = in.readString();
            this.money = in.readString();
            this.object_name = in.readString();
            this.amount = in.readString();
            this.ins_time = in.readString();
            this.dqtime = in.readString();
            this.dq_num = in.readString();
            this.is_select = in.readByte() != 0;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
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
