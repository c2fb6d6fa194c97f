/*
 * Models the cash-gift book reply: a status code and a DataBean with the list of gifts and four
 * summary values. The summaries arrive as text beside the list and are not recomputed from it
 * here. Each ListBean can travel to the edit screen because it writes its five strings to a Parcel
 * and reads them back in the same order.
 */
package com.dordelia.dordelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of the cash-gift book: the entries and their sum, count, largest and smallest amount.
 */
public class CashgiftAccountingEntity {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * For example gifts of 200 and 500 would be summed as "700" by the reply itself; this
         * class only holds the text.
         */
        private String sum;
        private String count;
        private String max;
        private String min;

        public List<ListBean> getList() {
            return list;
        }

        public String getSum() {
            return sum;
        }

        public String getCount() {
            return count;
        }

        public String getMax() {
            return max;
        }

        public String getMin() {
            return min;
        }

        /**
         * One gift: who gave it, how much, a remark and when (gift_time in seconds). It goes to
         * the edit screen in an Intent.
         */
        public static class ListBean implements Parcelable {

            private String id;
            private String name;
            private String money;
            private String remark;
            private String gift_time;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getMoney() {
                return money;
            }

            public String getRemark() {
                return remark;
            }

            public String getGift_time() {
                return gift_time;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Order is id, name, money, remark, gift_time; ListBean(Parcel) reads them the same
             * way, so a new field must go at the same place in both.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.id);
                dest.writeString(this.name);
                dest.writeString(this.money);
                dest.writeString(this.remark);
                dest.writeString(this.gift_time);
            }

            protected ListBean(Parcel in) {
                this.id = in.readString();
                this.name = in.readString();
                this.money = in.readString();
                this.remark = in.readString();
                this.gift_time = in.readString();
            }

            /**
             * Looked up by the name CREATOR when the edit screen reads the gift back out of its
             * Intent.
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
