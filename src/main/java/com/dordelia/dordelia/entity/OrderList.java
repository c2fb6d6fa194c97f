/*
 * Holds an order-list response: an int code and message around a DataBean that carries two lists,
 * P1 of P1Bean and ac of AcBean, where each AcBean nests its own list of ListBean items. All three
 * element types can be flattened into a Parcel, and AcBean passes its nested items along with
 * itself. Each Parcel constructor must read fields in exactly the order its writeToParcel writes
 * them. ListBean's price and count getters turn a missing value into "0".
 */
package com.dordelia.dordelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The wrapper and DataBean do not implement Parcelable; only the element types inside the lists
 * do.
 */
public class OrderList {

    private int code;
    private String message;
    /**
     * Null until set, so callers must null-check getData() before reaching either list.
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
     * Both lists are stored and returned by reference, without copying, and either may be null
     * when never set.
     */
    public static class DataBean {
        private List<P1Bean> P1;
        private List<AcBean> ac;

        public List<P1Bean> getP1() {
            return P1;
        }

        /**
         * The parameter is named list but assigns P1, replacing the whole list reference.
         */
        public void setP1(List<P1Bean> list) {
            P1 = list;
        }

        public List<AcBean> getAc() {
            return ac;
        }

        public void setAc(List<AcBean> ac) {
            this.ac = ac;
        }

        /**
         * Flattened as twelve strings followed by two ints, code_z and then is_problem.
         */
        public static class P1Bean implements Parcelable {

            private String id;
            private String shoot_time;
            private String state;
            private String order_num;
            private String deposit;
            private String retainage;
            private String name;
            private String picture_role;
            private String price;
            private String city;
            private String picture_cover;
            private String state_content;
            /**
             * Default to 0 when unset. Because they are written with writeInt, a 0 comes back as 0
             * after a Parcel round trip, not as null.
             */
            private int code_z;
            private int is_problem;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getShoot_time() {
                return shoot_time;
            }

            public void setShoot_time(String shoot_time) {
                this.shoot_time = shoot_time;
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

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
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

            /**
             * 0 means no file descriptors are among the flattened fields.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * All strings are written before the two ints, so the reader must make twelve
             * readString calls before its two readInt calls; otherwise string data would be read
             * as int values.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.id);
                dest.writeString(this.shoot_time);
                dest.writeString(this.state);
                dest.writeString(this.order_num);
                dest.writeString(this.deposit);
                dest.writeString(this.retainage);
                dest.writeString(this.name);
                dest.writeString(this.picture_role);
                dest.writeString(this.price);
                dest.writeString(this.city);
                dest.writeString(this.picture_cover);
                dest.writeString(this.state_content);
                dest.writeInt(this.code_z);
                dest.writeInt(this.is_problem);
            }

            /**
             * Plain construction uses this no-argument constructor; the Parcel constructor is
             * package-private, so outside code rebuilds P1Bean through CREATOR.
             */
            public P1Bean() {
            }

            /**
             * Mirrors writeToParcel field by field; changing one without the other shifts every
             * later field into the wrong slot.
             */
            P1Bean(Parcel in) {
                this.id = in.readString();
                this.shoot_time = in.readString();
                this.state = in.readString();
                this.order_num = in.readString();
                this.deposit = in.readString();
                this.retainage = in.readString();
                this.name = in.readString();
                this.picture_role = in.readString();
                this.price = in.readString();
                this.city = in.readString();
                this.picture_cover = in.readString();
                this.state_content = in.readString();
                this.code_z = in.readInt();
                this.is_problem = in.readInt();
            }

            /**
             * The unqualified Creator resolves to Parcelable.Creator because P1Bean implements
             * Parcelable; the platform reads this field by the name CREATOR.
             */
            public static final Creator<P1Bean> CREATOR = new Creator<P1Bean>() {
                @Override
                public P1Bean createFromParcel(Parcel source) {
                    return new P1Bean(source);
                }

                @Override
                public P1Bean[] newArray(int size) {
                    return new P1Bean[size];
                }
            };
        }

        /**
         * Flattened as six strings in declaration order, then is_problem as an int, then its
         * nested ListBean list.
         */
        public static class AcBean implements Parcelable {

            private String order_num;
            private String oid;
            private String state_content;
            private String state;
            private String is_alone;
            private String orders_id;
            private int is_problem;
            /**
             * Line items for this entry; null if never set.
             */
            private List<ListBean> list;

            public String getOrder_num() {
                return order_num;
            }

            public void setOrder_num(String order_num) {
                this.order_num = order_num;
            }

            public String getOid() {
                return oid;
            }

            public void setOid(String oid) {
                this.oid = oid;
            }

            public String getState_content() {
                return state_content;
            }

            public void setState_content(String state_content) {
                this.state_content = state_content;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getIs_alone() {
                return is_alone;
            }

            public void setIs_alone(String is_alone) {
                this.is_alone = is_alone;
            }

            public String getOrders_id() {
                return orders_id;
            }

            public void setOrders_id(String orders_id) {
                this.orders_id = orders_id;
            }

            public int getIs_problem() {
                return is_problem;
            }

            public void setIs_problem(int is_problem) {
                this.is_problem = is_problem;
            }

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * 0, because only strings, an int and ListBean items are written, with no file
             * descriptors.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * writeList writes each ListBean through writeValue, which records the element's class
             * in the Parcel so that readList can find ListBean's CREATOR when reading back.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.order_num);
                dest.writeString(this.oid);
                dest.writeString(this.state_content);
                dest.writeString(this.state);
                dest.writeString(this.is_alone);
                dest.writeString(this.orders_id);
                dest.writeInt(this.is_problem);
                dest.writeList(this.list);
            }

            public AcBean() {
            }

            /**
             * Reads the six strings and the int in the same order they were written, before the
             * list.
             */
            AcBean(Parcel in) {
                this.order_num = in.readString();
                this.oid = in.readString();
                this.state_content = in.readString();
                this.state = in.readString();
                this.is_alone = in.readString();
                this.orders_id = in.readString();
                this.is_problem = in.readInt();
                // A fresh ArrayList is always created before readList fills it, so a rebuilt
                // AcBean never has a null list. The ListBean class loader lets the platform
                // resolve the class name that writeList recorded.
                this.list = new ArrayList<ListBean>();
                in.readList(this.list, ListBean.class.getClassLoader());
            }

            /**
             * Found by the platform under the name CREATOR; newArray returns an array of nulls of
             * the requested size.
             */
            public static final Parcelable.Creator<AcBean> CREATOR = new Parcelable.Creator<AcBean>() {
                @Override
                public AcBean createFromParcel(Parcel source) {
                    return new AcBean(source);
                }

                @Override
                public AcBean[] newArray(int size) {
                    return new AcBean[size];
                }
            };

            /**
             * A line item, flattened as six strings; its price and count getters replace missing
             * values with "0".
             */
            public static class ListBean implements Parcelable {

                private String name;
                private String pic;
                private String price;
                private String id;
                private String count;
                private String picture_cover;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getPic() {
                    return pic;
                }

                public void setPic(String pic) {
                    this.pic = pic;
                }

                /**
                 * Returns the stored text unless it is null or the literal text "null", in which
                 * case it returns "0". For example, null gives "0", "null" gives "0" and "25"
                 * stays "25"; any other text is returned unchanged.
                 */
                public String getPrice() {
                    if (price != null && !price.equals("null")) {
                        return price;
                    } else {
                        return "0";
                    }
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                /**
                 * Same rule as getPrice: a count of "3" returns "3", while null or the text "null"
                 * returns "0".
                 */
                public String getCount() {
                    if (count != null && !count.equals("null")) {
                        return count;
                    } else {
                        return "0";
                    }

                }

                public void setCount(String count) {
                    this.count = count;
                }

                public String getPicture_cover() {
                    return picture_cover;
                }

                public void setPicture_cover(String picture_cover) {
                    this.picture_cover = picture_cover;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Writes the raw fields rather than the getter results, so a null price stays null
                 * through a Parcel, and getPrice maps it to "0" again afterwards.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.name);
                    dest.writeString(this.pic);
                    dest.writeString(this.price);
                    dest.writeString(this.id);
                    dest.writeString(this.count);
                    dest.writeString(this.picture_cover);
                }

                public ListBean() {
                }

                /**
                 * Reads name, pic, price, id, count and picture_cover in that order, matching
                 * writeToParcel exactly.
                 */
                ListBean(Parcel in) {
                    this.name = in.readString();
                    this.pic = in.readString();
                    this.price = in.readString();
                    this.id = in.readString();
                    this.count = in.readString();
                    this.picture_cover = in.readString();
                }

                /**
                 * Used both when the platform unparcels a ListBean directly and when AcBean's
                 * readList rebuilds each recorded ListBean item.
                 */
                public static final Parcelable.Creator<ListBean> CREATOR = new Parcelable.Creator<ListBean>() {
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
}
