/*
 * Models the accessory-detail reply and lets its data be passed to fragments as a Parcel. DataBean
 * writes six strings, the role strings, the share object and the two typed lists in a fixed order,
 * and its Parcel constructor reads them back in the same order. Each nested type does the same for
 * its own fields through its own CREATOR. The outer wrapper is not Parcelable, so getData() is the
 * part that travels.
 */
package com.dordelia.dordelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of the accessory details (accessories/detail). data goes to the parameter and picture
 * fragments as an argument, so it and everything below it is Parcelable.
 */
public class AccessDetailsEntity {

    /**
     * Null when nothing fills it, so getData() can return null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Parcelable {

        private String id;
        private String name;
        /**
         * Text; parsed as a number when the accessory goes into the cart.
         */
        private String price;
        private String size;
        private String artwork_design;
        private String required_photos;
        /**
         * Written with writeStringList and read back with createStringArrayList, so after a round
         * trip it is always an ArrayList, or null if it was null.
         */
        private List<String> picture_role;
        private ShareBean share;
        private List<DetailBean> detail;
        private List<PictureDetailBean> picture_detail;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getSize() {
            return size;
        }

        public String getArtwork_design() {
            return artwork_design;
        }

        public String getRequired_photos() {
            return required_photos;
        }

        public List<String> getPicture_role() {
            return picture_role;
        }

        public ShareBean getShare() {
            return share;
        }

        public List<DetailBean> getDetail() {
            return detail;
        }

        public List<PictureDetailBean> getPicture_detail() {
            return picture_detail;
        }

        /**
         * Returns 0 because none of the fields holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * This write order is the contract with DataBean(Parcel): six strings, the string list,
         * share, detail, picture_detail. Adding, removing or moving a field on one side only makes
         * every later field read the wrong bytes.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.price);
            dest.writeString(this.size);
            dest.writeString(this.artwork_design);
            dest.writeString(this.required_photos);
            dest.writeStringList(this.picture_role);
            // The share object is written together with its class name so readParcelable can find
            // ShareBean's CREATOR; a null share is written as null and comes back as null.
            dest.writeParcelable(this.share, flags);
            // writeTypedList stores a null list as a count of -1, which createTypedArrayList turns
            // back into null; an empty list comes back empty.
            dest.writeTypedList(this.detail);
            dest.writeTypedList(this.picture_detail);
        }

        /**
         * Called by CREATOR; each read must match writeToParcel step for step.
         */
        protected DataBean(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.price = in.readString();
            this.size = in.readString();
            this.artwork_design = in.readString();
            this.required_photos = in.readString();
            this.picture_role = in.createStringArrayList();
            // The ShareBean class loader is passed because a null loader would make Android use
            // the framework's own loader, which cannot load app classes.
            this.share = in.readParcelable(ShareBean.class.getClassLoader());
            // Each element is rebuilt through its type's CREATOR, so DetailBean and
            // PictureDetailBean must keep their own write and read orders in step too.
            this.detail = in.createTypedArrayList(DetailBean.CREATOR);
            this.picture_detail = in.createTypedArrayList(PictureDetailBean.CREATOR);
        }

        /**
         * Android finds this public static field by the name CREATOR when unmarshalling, so the
         * name and its public static form must stay.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                // Used when a Parcel builds an array of DataBean; every slot starts as null.
                return new DataBean[size];
            }
        };

        /**
         * Share data for the accessory: url, title, content and img, written and read as four
         * strings in that order.
         */
        public static class ShareBean implements Parcelable {

            private String url;
            private String title;
            private String content;
            private String img;

            public String getUrl() {
                return url;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getImg() {
                return img;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.url);
                dest.writeString(this.title);
                dest.writeString(this.content);
                dest.writeString(this.img);
            }

            protected ShareBean(Parcel in) {
                this.url = in.readString();
                this.title = in.readString();
                this.content = in.readString();
                this.img = in.readString();
            }

            public static final Parcelable.Creator<ShareBean> CREATOR = new Parcelable.Creator<ShareBean>() {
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
         * One parameter row: icon, name and value.
         */
        public static class DetailBean implements Parcelable {

            private String ico;
            private String title;
            private String value;

            public String getIco() {
                return ico;
            }

            public String getTitle() {
                return title;
            }

            public String getValue() {
                return value;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Three strings in the order ico, title, value; the Parcel constructor below reads
             * them in that same order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.ico);
                dest.writeString(this.title);
                dest.writeString(this.value);
            }

            protected DetailBean(Parcel in) {
                this.ico = in.readString();
                this.title = in.readString();
                this.value = in.readString();
            }

            public static final Parcelable.Creator<DetailBean> CREATOR = new Parcelable.Creator<DetailBean>() {
                @Override
                public DetailBean createFromParcel(Parcel source) {
                    return new DetailBean(source);
                }

                @Override
                public DetailBean[] newArray(int size) {
                    return new DetailBean[size];
                }
            };
        }

        /**
         * One detail picture; width and height in pixels scale its row.
         */
        public static class PictureDetailBean implements Parcelable {

            private String url;
            /**
             * Sizes are ints; for example 750 by 1500 gives a row twice as tall as it is wide.
             */
            private int width;
            private int height;

            public String getUrl() {
                return url;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The url goes as a string and the two sizes as ints; reading them with other calls or
             * in another order would misalign the Parcel.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.url);
                dest.writeInt(this.width);
                dest.writeInt(this.height);
            }

            protected PictureDetailBean(Parcel in) {
                this.url = in.readString();
                this.width = in.readInt();
                this.height = in.readInt();
            }

            public static final Parcelable.Creator<PictureDetailBean> CREATOR = new Parcelable.Creator<PictureDetailBean>() {
                @Override
                public PictureDetailBean createFromParcel(Parcel source) {
                    return new PictureDetailBean(source);
                }

                @Override
                public PictureDetailBean[] newArray(int size) {
                    return new PictureDetailBean[size];
                }
            };
        }
    }
}
