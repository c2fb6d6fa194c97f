/*
 * Holds the typesetting-confirmation reply, with each level Parcelable so the whole tree can be
 * written to a Parcel and rebuilt on the receiving screen. Each writeToParcel writes its fields in
 * a fixed order, and the matching protected constructor reads them back in that same order. Nested
 * lists go through writeTypedList and are rebuilt by the element type's CREATOR, and the single
 * DataBean goes through writeParcelable. Selection flags are written too, so choices made on one
 * screen arrive on the next.
 */
package com.dordelia.dordelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of the typesetting confirmation: the layout designs (typesetting), each with its pages
 * (publish_list), and the retouched photos (film). The screens pass the reply and its parts on
 * in Intents, so every level is Parcelable. is_xuan is the screen's selection state.
 */
public class ConfirmTypesettingEntity implements Parcelable {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no level holds file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
        // writeParcelable records the class name before the contents, so a null data is written as
        // null and read back as null.
        dest.writeParcelable(this.data, flags);
    }

    protected ConfirmTypesettingEntity(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        // The class loader lets the Parcel find the app's DataBean class by the name written
        // above. Without it, the lookup may not reach app classes.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds the object from a
     * Parcel. newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<ConfirmTypesettingEntity> CREATOR = new Parcelable.Creator<ConfirmTypesettingEntity>() {
        @Override
        public ConfirmTypesettingEntity createFromParcel(Parcel source) {
            return new ConfirmTypesettingEntity(source);
        }

        @Override
        public ConfirmTypesettingEntity[] newArray(int size) {
            return new ConfirmTypesettingEntity[size];
        }
    };

    public static class DataBean implements Parcelable {

        private List<TypesettingBean> typesetting;
        private List<FilmBean> film;

        public List<TypesettingBean> getTypesetting() {
            return typesetting;
        }

        public List<FilmBean> getFilm() {
            return film;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList writes the size and then each element without its class name, so
            // every element must be the declared bean type. A null list is written as size -1.
            dest.writeTypedList(this.typesetting);
            dest.writeTypedList(this.film);
        }

        protected DataBean(Parcel in) {
            // Reading must follow the write order, typesetting then film. createTypedArrayList
            // returns null for a list written as null, and otherwise a new ArrayList, even when
            // the list is empty.
            this.typesetting = in.createTypedArrayList(TypesettingBean.CREATOR);
            this.film = in.createTypedArrayList(FilmBean.CREATOR);
        }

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

        /**
         * One layout design: cover picture, name, size, design, and its pages.
         */
        public static class TypesettingBean implements Parcelable {

            private String id;
            private String pic;
            private String name;
            private String size;
            private String artwork_design;
            /**
             * Pages of this design. The field is null when the reply lacks the key, and the pages
             * are passed on with the design whenever it is parcelled.
             */
            private List<PublishListBean> publish_list;

            public String getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getName() {
                return name;
            }

            public String getSize() {
                return size;
            }

            public String getArtwork_design() {
                return artwork_design;
            }

            public List<PublishListBean> getPublish_list() {
                return publish_list;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // This order must match the read order in the constructor below. All five values
                // are strings, so swapping two writes causes no error. For example, with name and
                // size swapped, a design named "Classic" with size "30x30" would come back named
                // "30x30" with size "Classic".
                dest.writeString(this.id);
                dest.writeString(this.pic);
                dest.writeString(this.name);
                dest.writeString(this.size);
                dest.writeString(this.artwork_design);
                dest.writeTypedList(this.publish_list);
            }

            protected TypesettingBean(Parcel in) {
                this.id = in.readString();
                this.pic = in.readString();
                this.name = in.readString();
                this.size = in.readString();
                this.artwork_design = in.readString();
                // publish_list is read last because it was written last. Each page is rebuilt
                // through PublishListBean.CREATOR, including its selection flag.
                this.publish_list = in.createTypedArrayList(PublishListBean.CREATOR);
            }

            public static final Parcelable.Creator<TypesettingBean> CREATOR = new Parcelable.Creator<TypesettingBean>() {
                @Override
                public TypesettingBean createFromParcel(Parcel source) {
                    return new TypesettingBean(source);
                }

                @Override
                public TypesettingBean[] newArray(int size) {
                    return new TypesettingBean[size];
                }
            };

            /**
             * One page of a layout design.
             */
            public static class PublishListBean implements Parcelable {

                private String img_url;
                private String img_small_url;
                private boolean is_xuan;

                public String getImg_url() {
                    return img_url;
                }

                public String getImg_small_url() {
                    return img_small_url;
                }

                public boolean is_xuan() {
                    return is_xuan;
                }

                public void setIs_xuan(boolean is_xuan) {
                    this.is_xuan = is_xuan;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.img_url);
                    dest.writeString(this.img_small_url);
                    // A boolean is written as one byte, 1 for true and 0 for false; reading treats
                    // any nonzero byte as true.
                    dest.writeByte(this.is_xuan ? (byte) 1 : (byte) 0);
                }

                protected PublishListBean(Parcel in) {
                    this.img_url = in.readString();
                    this.img_small_url = in.readString();
                    this.is_xuan = in.readByte() != 0;
                }

                public static final Parcelable.Creator<PublishListBean> CREATOR = new Parcelable.Creator<PublishListBean>() {
                    @Override
                    public PublishListBean createFromParcel(Parcel source) {
                        return new PublishListBean(source);
                    }

                    @Override
                    public PublishListBean[] newArray(int size) {
                        return new PublishListBean[size];
                    }
                };
            }
        }

        /**
         * One retouched photo.
         */
        public static class FilmBean implements Parcelable {

            /**
             * Written and read exactly like PublishListBean: two URL strings, then the selection
             * byte.
             */
            private String img_url;
            private String img_small_url;
            private boolean is_xuan;

            public String getImg_url() {
                return img_url;
            }

            public String getImg_small_url() {
                return img_small_url;
            }

            public boolean is_xuan() {
                return is_xuan;
            }

            /**
             * Setting the flag changes only this object. The change reaches another screen only if
             * the object is written into a Parcel afterwards.
             */
            public void setIs_xuan(boolean is_xuan) {
                this.is_xuan = is_xuan;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.img_url);
                dest.writeString(this.img_small_url);
                dest.writeByte(this.is_xuan ? (byte) 1 : (byte) 0);
            }

            protected FilmBean(Parcel in) {
                this.img_url = in.readString();
                this.img_small_url = in.readString();
                this.is_xuan = in.readByte() != 0;
            }

            public static final Parcelable.Creator<FilmBean> CREATOR = new Parcelable.Creator<FilmBean>() {
                @Override
                public FilmBean createFromParcel(Parcel source) {
                    return new FilmBean(source);
                }

                @Override
                public FilmBean[] newArray(int size) {
                    return new FilmBean[size];
                }
            };
        }
    }
}
