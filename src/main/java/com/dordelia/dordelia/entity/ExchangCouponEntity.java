/*
 * Holds a reply with a code, a message and a list of vouchers. Only the voucher type, DataBean,
 * can be written to and rebuilt from an Android Parcel. Its selection flag is the one voucher
 * field that can be changed after reading, through setIs_select.
 */
package com.dordelia.dordelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of the user's deduction vouchers. The vouchers travel between the screens in Intents
 * and arguments, so DataBean is Parcelable.
 */
public class ExchangCouponEntity {

    /**
     * code and message are read-only here. Only data has a setter, so the voucher list can be
     * replaced after the reply is read.
     */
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
     * Replaces the whole list reference rather than merging; a null list is stored as it is.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One voucher: its total (price), what is left of it (surplus), validity (seconds) and state
     * (0 usable). is_select is the screen's selection state.
     */
    public static class DataBean implements Parcelable {

        private String id;
        private String price;
        /**
         * Unlike price, which is text, surplus is a double, so it goes through the Parcel with
         * writeDouble and readDouble and is 0 when never set.
         */
        private double surplus;
        private String content;
        private int state;
        private String ins_time;
        private String end_time;
        private boolean is_select;

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public double getSurplus() {
            return surplus;
        }

        public String getContent() {
            return content;
        }

        public int getState() {
            return state;
        }

        public String getIns_time() {
            return ins_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public boolean is_select() {
            return is_select;
        }

        public void setIs_select(boolean is_select) {
            this.is_select = is_select;
        }

        @Override
        public int describeContents() {
            // 0 declares that the written contents hold no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The fields are written in one fixed order, and the Parcel constructor reads them
            // back in that same order. A field added or moved on one side must be added or moved
            // on the other, or every later value is read from the wrong place.
            dest.writeString(this.id);
            dest.writeString(this.price);
            dest.writeDouble(this.surplus);
            dest.writeString(this.content);
            dest.writeInt(this.state);
            dest.writeString(this.ins_time);
            dest.writeString(this.end_time);
            // The flag goes as a single byte: 1 for true, 0 for false.
            dest.writeByte(this.is_select ? (byte) 1 : (byte) 0);
        }

        protected DataBean(Parcel in) {
            this.id = in.readString();
            this.price = in.readString();
            this.surplus = in.readDouble();
            this.content = in.readString();
            this.state = in.readInt();
            this.ins_time = in.readString();
            this.end_time = in.readString();
            // Any nonzero byte reads as true, so the 1 written for a selected voucher comes back
            // selected and a 0 comes back unselected.
            this.is_select = in.readByte() != 0;
        }

        /**
         * Android looks up this public static CREATOR field by name to rebuild a voucher from a
         * Parcel through the protected constructor, or to make an array of vouchers through
         * newArray.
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
