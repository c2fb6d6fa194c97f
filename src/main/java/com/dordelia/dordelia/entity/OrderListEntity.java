/*
 * Holds the user's order list: code and message, then a list of DataBean orders, each with its
 * share text and goods lines. The outer class is read-only and filled from outside by reflection,
 * while DataBean, ShareBean and ListBean are Parcelable so one order can be passed whole to
 * another screen. DataBean writes its scalars in declaration order, then share as a nested
 * Parcelable and list as a typed list, and its Parcel constructor must read them back in the same
 * sequence. oid, list, goods_code and picture_cover are the only fields with setters.
 */
package com.dordelia.dordelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The user's orders. show_type tells the kinds apart: 1 photo-package order, 2 accessory order, 4
 * wedding-goods order.
 */
public class OrderListEntity {

    private int code;
    private String message;
    /**
     * A list here, unlike the single data object of the other replies; null when the key is
     * absent.
     */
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
     * One order. It goes to the review screen as the Parcelable extra "data". Amounts and states
     * are text; is_problem, code_z, camera_btn and baiduyun_btn are 0 or 1 (code_z also 2).
     */
    public static class DataBean implements Parcelable {

        private String id;
        /**
         * Id of an accessory or wedding-goods order.
         */
        private String oid;
        private String orders_id;
        /**
         * An int while most codes in this bean are text, so compare it with == and the String
         * fields with equals.
         */
        private int show_type;
        private String order_num;
        private String name;
        private String state;
        private String state_content;
        private String flag;
        /**
         * "1" for a free shoot.
         */
        private String is_free;
        private String is_alone;
        /**
         * "2" when the order can be deleted.
         */
        private String del_status;
        /**
         * These ints are written with writeInt between Strings; their place in writeToParcel must
         * match their place in the Parcel constructor.
         */
        private int is_problem;
        private int code_z;
        /**
         * Seconds since 1970, as text; "0" or "1" while not fixed.
         */
        private String shoot_time;
        private int camera_btn;
        private int baiduyun_btn;
        /**
         * Money fields are text and unparsed here; a null means the key was absent, so check
         * before parsing.
         */
        private String deposit;
        private String price;
        private String real_payment;
        private String retainage_type;
        /**
         * Both the raw value and its text form are kept; nothing here converts one to the other.
         */
        private String retainage_time;
        private String retainage_time_text;
        private String loan_link;
        private String city;
        private String app_cover;
        private String distribution;
        private String store_id;
        private String store_name;
        /**
         * appKey, groupId and aid carry the same three names as KefuBean in the campaign reply,
         * here attached to each order.
         */
        private String appKey;
        private String groupId;
        private String aid;
        private ShareBean share;
        /**
         * Goods lines of the order, carried through the parcel after share.
         */
        private List<ListBean> list;

        public String getId() {
            return id;
        }

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            // Replaces oid; the parcel keeps it second, right after id.
            this.oid = oid;
        }

        public String getOrders_id() {
            return orders_id;
        }

        public int getShow_type() {
            return show_type;
        }

        public String getOrder_num() {
            return order_num;
        }

        public String getName() {
            return name;
        }

        public String getState() {
            return state;
        }

        public String getState_content() {
            return state_content;
        }

        public String getFlag() {
            return flag;
        }

        public String getIs_free() {
            return is_free;
        }

        public String getIs_alone() {
            return is_alone;
        }

        public String getDel_status() {
            return del_status;
        }

        public int getIs_problem() {
            return is_problem;
        }

        public int getCode_z() {
            return code_z;
        }

        public String getShoot_time() {
            return shoot_time;
        }

        public int getCamera_btn() {
            return camera_btn;
        }

        public int getBaiduyun_btn() {
            return baiduyun_btn;
        }

        public String getDeposit() {
            return deposit;
        }

        public String getPrice() {
            return price;
        }

        public String getReal_payment() {
            return real_payment;
        }

        public String getRetainage_type() {
            return retainage_type;
        }

        public String getRetainage_time() {
            return retainage_time;
        }

        public String getRetainage_time_text() {
            return retainage_time_text;
        }

        public String getLoan_link() {
            return loan_link;
        }

        public String getCity() {
            return city;
        }

        public String getApp_cover() {
            return app_cover;
        }

        public String getDistribution() {
            return distribution;
        }

        public String getStore_id() {
            return store_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getAid() {
            return aid;
        }

        public ShareBean getShare() {
            return share;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            // Stores the given list itself, so later changes by the caller show through this
            // order.
            this.list = list;
        }

        @Override
        public int describeContents() {
            // No file descriptors inside, so 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // 34 values go out in this order; the Parcel constructor must read the same types in
            // the same order, or each later field receives a neighbour's value. Example: dropping
            // the write of oid would make the constructor read orders_id into oid, and so on down
            // the line.
            dest.writeString(this.id);
            dest.writeString(this.oid);
            dest.writeString(this.orders_id);
            dest.writeInt(this.show_type);
            dest.writeString(this.order_num);
            dest.writeString(this.name);
            dest.writeString(this.state);
            dest.writeString(this.state_content);
            dest.writeString(this.flag);
            dest.writeString(this.is_free);
            dest.writeString(this.is_alone);
            dest.writeString(this.del_status);
            dest.writeInt(this.is_problem);
            dest.writeInt(this.code_z);
            dest.writeString(this.shoot_time);
            dest.writeInt(this.camera_btn);
            dest.writeInt(this.baiduyun_btn);
            dest.writeString(this.deposit);
            dest.writeString(this.price);
            dest.writeString(this.real_payment);
            dest.writeString(this.retainage_type);
            dest.writeString(this.retainage_time);
            dest.writeString(this.retainage_time_text);
            dest.writeString(this.loan_link);
            dest.writeString(this.city);
            dest.writeString(this.app_cover);
            dest.writeString(this.distribution);
            dest.writeString(this.store_id);
            dest.writeString(this.store_name);
            dest.writeString(this.appKey);
            dest.writeString(this.groupId);
            dest.writeString(this.aid);
            // writeParcelable also records the class name, so readParcelable below needs a class
            // loader that can find ShareBean; a null share is written as null and read back as
            // null.
            dest.writeParcelable(this.share, flags);
            // A null list is written as a marker and comes back null; an empty one comes back
            // empty.
            dest.writeTypedList(this.list);
        }

        public DataBean() {
        }

        /**
         * Mirrors writeToParcel field by field; the int reads for show_type, is_problem, code_z,
         * camera_btn and baiduyun_btn must stay at the same positions as their writeInt calls.
         */
        protected DataBean(Parcel in) {
            this.id = in.readString();
            this.oid = in.readString();
            this.orders_id = in.readString();
            this.show_type = in.readInt();
            this.order_num = in.readString();
            this.name = in.readString();
            this.state = in.readString();
            this.state_content = in.readString();
            this.flag = in.readString();
            this.is_free = in.readString();
            this.is_alone = in.readString();
            this.del_status = in.readString();
            this.is_problem = in.readInt();
            this.code_z = in.readInt();
            this.shoot_time = in.readString();
            this.camera_btn = in.readInt();
            this.baiduyun_btn = in.readInt();
            this.deposit = in.readString();
            this.price = in.readString();
            this.real_payment = in.readString();
            this.retainage_type = in.readString();
            this.retainage_time = in.readString();
            this.retainage_time_text = in.readString();
            this.loan_link = in.readString();
            this.city = in.readString();
            this.app_cover = in.readString();
            this.distribution = in.readString();
            this.store_id = in.readString();
            this.store_name = in.readString();
            this.appKey = in.readString();
            this.groupId = in.readString();
            this.aid = in.readString();
            // Uses ShareBean's own class loader so the nested class can be resolved when the
            // stored class name is read.
            this.share = in.readParcelable(ShareBean.class.getClassLoader());
            this.list = in.createTypedArrayList(ListBean.CREATOR);
        }

        /**
         * Android finds this static field by name when it rebuilds the order from an extra.
         */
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

        /**
         * Share text of one order, Parcelable so it can ride inside DataBean's parcel; with no
         * setters, its four Strings are set only from outside by reflection or from a parcel.
         */
        public static class ShareBean implements Parcelable {

            private String img;
            private String title;
            private String content;
            private String url;

            public String getImg() {
                return img;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getUrl() {
                return url;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Four Strings in the order the Parcel constructor reads them: img, title,
                // content, url.
                dest.writeString(this.img);
                dest.writeString(this.title);
                dest.writeString(this.content);
                dest.writeString(this.url);
            }

            public ShareBean() {
            }

            /**
             * Reads back in write order; since all four are Strings, a mismatch would not fail but
             * would put, say, the title into img.
             */
            protected ShareBean(Parcel in) {
                this.img = in.readString();
                this.title = in.readString();
                this.content = in.readString();
                this.url = in.readString();
            }

            public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
                @Override
                public ShareBean createFromParcel(Parcel source) {
                    return new ShareBean(source);
                }

                @Override
                public ShareBean[] newArray(int size) {
                    return new ShareBean[size];
                }
            };
        }

        /**
         * One goods line of the order. count and price are text.
         */
        public static class ListBean implements Parcelable {

            private String goods_code;
            private String name;
            /**
             * The chosen variant, as text.
             */
            private String porper_info;
            private String price;
            /**
             * count and price are text, so a line total such as 2 times 99.00 needs both parsed
             * first to give 198.00.
             */
            private String count;
            private String picture_cover;

            public void setGoods_code(String goods_code) {
                // Lets code replace the goods code after the object is built; the new value
                // travels with the next parcel write.
                this.goods_code = goods_code;
            }

            public String getGoods_code() {
                return goods_code;
            }

            public String getName() {
                return name;
            }

            public String getPorper_info() {
                return porper_info;
            }

            public String getPrice() {
                return price;
            }

            public String getCount() {
                return count;
            }

            public String getPicture_cover() {
                return picture_cover;
            }

            public void setPicture_cover(String picture_cover) {
                // Replaces the cover picture; as with goods_code, the change is carried by the
                // next writeToParcel.
                this.picture_cover = picture_cover;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Six Strings in a fixed order that the Parcel constructor repeats.
                dest.writeString(this.goods_code);
                dest.writeString(this.name);
                dest.writeString(this.porper_info);
                dest.writeString(this.price);
                dest.writeString(this.count);
                dest.writeString(this.picture_cover);
            }

            public ListBean() {
            }

            protected ListBean(Parcel in) {
                this.goods_code = in.readString();
                this.name = in.readString();
                this.porper_info = in.readString();
                this.price = in.readString();
                this.count = in.readString();
                this.picture_cover = in.readString();
            }

            /**
             * createTypedArrayList in DataBean uses this to rebuild each goods line.
             */
            public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
                @Override
                public ListBean createFromParcel(Parcel source) {
                    return new ListBean(source);
                }

                @Override
                public ListBean[] newArray(int size) {
                    return new ListBean[size];
                }
            };
        }
    }
}
