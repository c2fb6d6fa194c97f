/*
 * Models one delivery address so it can be passed in an Intent: DataBean has a public no-argument
 * constructor and a setter for each field, and flattens its seven strings into a Parcel and back.
 * The outer class has no members of its own and only groups DataBean.
 */
package com.dordelia.dordelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Delivery addresses. DataBean is one address; it goes between the order and address screens
 * in an Intent, so it is Parcelable.
 */
public class AddressEntity {

    public static class DataBean implements Parcelable {

        private String id;
        private String name;
        private String phone;
        private String province;
        private String city;
        private String area;
        private String detail;

        /**
         * Leaves every field null; the setters fill it in.
         */
        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes id, name, phone, province, city, area, detail in that order; the Parcel
         * constructor must read the same seven strings in the same order, or values land in the
         * wrong fields, for example city would come back holding the area.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.phone);
            dest.writeString(this.province);
            dest.writeString(this.city);
            dest.writeString(this.area);
            dest.writeString(this.detail);
        }

        /**
         * Called by CREATOR; a null field written with writeString reads back as null, so unset
         * parts of an address stay unset after the trip.
         */
        protected DataBean(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.phone = in.readString();
            this.province = in.readString();
            this.city = in.readString();
            this.area = in.readString();
            this.detail = in.readString();
        }

        /**
         * Android finds this field by the name CREATOR when reading a DataBean out of an Intent
         * extra, so its name and public static form must stay.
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
