/*
 * Holds one order-detail response: an int code and message wrapping a single DataBean, which
 * carries the order's identifiers, amounts, contact fields, status text, int flags, two lists of
 * picture entries and an optional share block. Every class is a plain holder whose getters return
 * the stored reference and whose setters overwrite it, with no checks or copies. Only the nested
 * ShareBean can be flattened into a Parcel; its writer and its Parcel constructor must agree on
 * field order, and its CREATOR lets the platform rebuild it.
 */
package com.dordelia.dordelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The top-level holder and DataBean do not implement Parcelable, so this object as a whole cannot
 * be written to a Parcel; only the share block can.
 */
public class OrderDetailsEntity {

    /**
     * Stays 0 until setCode is called; nothing in this class gives any value a meaning.
     */
    private int code;
    private String message;
    /**
     * Null until setData is called, so callers must null-check getData() before reading order
     * fields through it.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Groups the order fields. Amounts such as deposit, retainage, price, coupon_money and
     * loan_fee are held as Strings, so any arithmetic needs the caller to parse them and to cope
     * with text that is not a number.
     */
    public static class DataBean {

        private String id;
        private String order_num;
        private String deposit;
        private String retainage;
        private String name;
        private String picture_role;
        private String coupon_id;
        private String outer_id;
        private String inner_id;
        private String bride_name;
        private String bride_phone;
        private String groom_name;
        private String groom_phone;
        private String email;
        /**
         * Time values such as shoot_time and retainage_time are kept as raw Strings; no parsing or
         * format check happens here.
         */
        private String shoot_time;
        private String price;
        /**
         * state and state_content are independent strings; nothing here keeps them consistent with
         * each other or with the int fields.
         */
        private String state;
        private String coupon_money;
        private String state_content;
        private String picture_cover;
        /**
         * The int fields from code_z through camera_btn default to 0 when never set, while every
         * String field defaults to null.
         */
        private int code_z;
        private int is_problem;
        private int baiduyun_btn;
        private int camera_btn;
        /**
         * Both lists are kept by reference: setInner and setOuter store the caller's list, and the
         * getters return that same object, so adding to a returned list changes this bean. Either
         * list may be null if never set.
         */
        private List<InnerBean> inner;
        private List<OuterBean> outer;
        private String city;
        private String contract_url;
        private String contract_status;
        private String retainage_time_text;
        private String retainage_type;
        private String loan_link;
        private String loan_fee;
        private String loan_money_content;
        private String flag;
        private String retainage_time;
        private String distribution;
        private String interior_name;
        private String outer_name;
        /**
         * Null unless set. Because ShareBean is Parcelable, this block can be put into a Parcel by
         * itself even though DataBean cannot.
         */
        private ShareBean share;
        private String app_cover;
        private String goods_id;
        private String is_free;

        public int getCamera_btn() {
            return camera_btn;
        }

        public void setCamera_btn(int camera_btn) {
            this.camera_btn = camera_btn;
        }

        public int getBaiduyun_btn() {
            return baiduyun_btn;
        }

        public void setBaiduyun_btn(int baiduyun_btn) {
            this.baiduyun_btn = baiduyun_btn;
        }

        public String getContract_status() {
            return contract_status;
        }

        public void setContract_status(String contract_status) {
            this.contract_status = contract_status;
        }

        public String getContract_url() {
            return contract_url;
        }

        public void setContract_url(String contract_url) {
            this.contract_url = contract_url;
        }

        public String getRetainage_time_text() {
            return retainage_time_text;
        }

        public void setRetainage_time_text(String retainage_time_text) {
            this.retainage_time_text = retainage_time_text;
        }

        public String getIs_free() {
            return is_free;
        }

        public void setIs_free(String is_free) {
            this.is_free = is_free;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getApp_cover() {
            return app_cover;
        }

        public void setApp_cover(String app_cover) {
            this.app_cover = app_cover;
        }

        public ShareBean getShare() {
            return share;
        }

        public void setShare(ShareBean share) {
            this.share = share;
        }

        public String getDistribution() {
            return distribution;
        }

        public void setDistribution(String distribution) {
            this.distribution = distribution;
        }

        public String getRetainage_time() {
            return retainage_time;
        }

        public void setRetainage_time(String retainage_time) {
            this.retainage_time = retainage_time;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getLoan_money_content() {
            return loan_money_content;
        }

        public void setLoan_money_content(String loan_money_content) {
            this.loan_money_content = loan_money_content;
        }

        public String getLoan_fee() {
            return loan_fee;
        }

        public void setLoan_fee(String loan_fee) {
            this.loan_fee = loan_fee;
        }

        public String getLoan_link() {
            return loan_link;
        }

        public void setLoan_link(String loan_link) {
            this.loan_link = loan_link;
        }

        public String getRetainage_type() {
            return retainage_type;
        }

        public void setRetainage_type(String retainage_type) {
            this.retainage_type = retainage_type;
        }

        public String getInterior_name() {
            return interior_name;
        }

        public void setInterior_name(String interior_name) {
            this.interior_name = interior_name;
        }

        public String getOuter_name() {
            return outer_name;
        }

        public void setOuter_name(String outer_name) {
            this.outer_name = outer_name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getCoupon_id() {
            return coupon_id;
        }

        public void setCoupon_id(String coupon_id) {
            this.coupon_id = coupon_id;
        }

        public String getOuter_id() {
            return outer_id;
        }

        public void setOuter_id(String outer_id) {
            this.outer_id = outer_id;
        }

        public String getInner_id() {
            return inner_id;
        }

        public void setInner_id(String inner_id) {
            this.inner_id = inner_id;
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

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getShoot_time() {
            return shoot_time;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setShoot_time(String shoot_time) {
            this.shoot_time = shoot_time;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getCoupon_money() {
            return coupon_money;
        }

        public void setCoupon_money(String coupon_money) {
            this.coupon_money = coupon_money;
        }

        public String getState_content() {
            return state_content;
        }

        public void setState_content(String state_content) {
            this.state_content = state_content;
        }

        public String getPicture_cover() {
            return picture_cover;
        }

        public void setPicture_cover(String picture_cover) {
            this.picture_cover = picture_cover;
        }

        public int getCode_z() {
            return code_z;
        }

        public void setCode_z(int code_z) {
            this.code_z = code_z;
        }

        public int getIs_problem() {
            return is_problem;
        }

        public void setIs_problem(int is_problem) {
            this.is_problem = is_problem;
        }

        public List<InnerBean> getInner() {
            return inner;
        }

        public void setInner(List<InnerBean> inner) {
            this.inner = inner;
        }

        public List<OuterBean> getOuter() {
            return outer;
        }

        public void setOuter(List<OuterBean> outer) {
            this.outer = outer;
        }

        /**
         * InnerBean and OuterBean declare the same three String fields but are separate types, so
         * a List<InnerBean> cannot be stored in outer, and moving entries between them needs a
         * field-by-field copy.
         */
        public static class InnerBean {

            private String picture;
            private String name;
            private String scene_desc;

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getScene_desc() {
                return scene_desc;
            }

            public void setScene_desc(String scene_desc) {
                this.scene_desc = scene_desc;
            }
        }

        /**
         * Mirrors InnerBean field for field; a change to one class's fields is not carried over to
         * the other.
         */
        public static class OuterBean {

            private String picture;
            private String name;
            private String scene_desc;

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getScene_desc() {
                return scene_desc;
            }

            public void setScene_desc(String scene_desc) {
                this.scene_desc = scene_desc;
            }
        }

        /**
         * Flattened as four strings in the order url, title, content, img. Adding a field means
         * adding it at the same position in both writeToParcel and the Parcel constructor;
         * otherwise every later field lands in the wrong slot.
         */
        public static class ShareBean implements Parcelable {
            private String url;
            private String title;
            private String content;
            private String img;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            /**
             * 0 means the flattened form holds no file descriptors, which matches the fact that
             * only strings are written.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * flags is ignored. A null field is written as a null string and comes back as null
             * from readString, so unset fields survive the round trip as null.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.url);
                dest.writeString(this.title);
                dest.writeString(this.content);
                dest.writeString(this.img);
            }

            /**
             * Needed because declaring the Parcel constructor removes the implicit no-argument
             * one; all four fields start null.
             */
            public ShareBean() {
            }

            /**
             * Reads in exactly the order writeToParcel wrote. For example, reading title before
             * url would put the url text into title and the title text into url.
             */
            protected ShareBean(Parcel in) {
                this.url = in.readString();
                this.title = in.readString();
                this.content = in.readString();
                this.img = in.readString();
            }

            /**
             * The platform looks up this static field by the name CREATOR when rebuilding a
             * ShareBean, so it must stay public, static and keep that name; createFromParcel
             * delegates to the protected Parcel constructor.
             */
            public static final Parcelable.Creator<ShareBean> CREATOR = new Parcelable.Creator<ShareBean>() {
                @Override
                public ShareBean createFromParcel(Parcel source) {
                    return new ShareBean(source);
                }

                // Returns an array of nulls of the requested size, used when a whole ShareBean
                // array is read back.
                @Override
                public ShareBean[] newArray(int size) {
                    return new ShareBean[size];
                }
            };
        }
    }
}
