/*
 * Models a photo package's details as a tree of nested types. Each type can be written to and
 * rebuilt from an Android Parcel, so the whole tree moves as one value. Writing starts at the
 * outer object, which writes DataBean through writeParcelable. DataBean then writes its plain
 * fields and, after them, each nested object or list, and every nested type does the same for its
 * own children. Reading walks the tree in that same order, through each type's protected Parcel
 * constructor, reached through its CREATOR. A few setters let code change the discount, the
 * collection flag, coupon amounts and some picture and item fields.
 */
package com.dordelia.dordelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of a photo package's details. The whole reply goes to the package's fragments as an
 * argument and to the order screen in an Intent, so every level is Parcelable.
 */
public class HunShaDetailEntity implements Parcelable {

    /**
     * The outer object keeps only data, so it is just the root of what gets parcelled.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are written; every type in this file returns the
        // same.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable writes DataBean's class name and then its fields, or only a null marker
        // when data is null, so a reply without data still passes through a Parcel.
        dest.writeParcelable(this.data, flags);
    }

    protected HunShaDetailEntity(Parcel in) {
        // DataBean's class loader is passed so that the class name written above resolves back to
        // the nested type. A null marker reads back as null.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild the reply from a
     * Parcel, one object through the protected constructor or an array through newArray.
     */
    public static final Parcelable.Creator<HunShaDetailEntity> CREATOR = new Parcelable.Creator<HunShaDetailEntity>() {
        @Override
        public HunShaDetailEntity createFromParcel(Parcel source) {
            return new HunShaDetailEntity(source);
        }

        @Override
        public HunShaDetailEntity[] newArray(int size) {
            return new HunShaDetailEntity[size];
        }
    };

    /**
     * One photo package. Amounts are text and parsed where they are computed with. photo_type
     * "0" none, "1" a discount of photo_discount, "2" a promotion price, "3" photo_discount off the
     * price. distribution is the commission share, 0 when there is none.
     */
    public static class DataBean implements Parcelable {

        private String id;
        private String name;
        private String type;
        private String flag;
        private String app_cover;
        /**
         * price, deposit and studio_price stay text, as read from the reply. A null or non-numeric
         * value passes through the Parcel unchanged and shows up only where a caller parses it.
         */
        private String price;
        private String price_name;
        private String deposit;
        private String deposit_name;
        private String studio_price;
        private String studio_price_name;
        private String photo_type;
        /**
         * The discount value has a setter, so after reading it can differ from what the reply
         * sent, while photo_type stays fixed.
         */
        private String photo_discount;
        private String interior;
        private String outer;
        /**
         * As a double, distribution is 0 when the reply lacks it, which is the same value the
         * no-commission case uses. It is the one floating-point field of DataBean and needs
         * writeDouble and readDouble.
         */
        private double distribution;
        /**
         * The collection flag is kept as text and changed through its setter, not as a boolean.
         */
        private String is_collection;
        private String package_description;
        /**
         * Plain strings go through writeStringList and createStringArrayList, not through a typed
         * list.
         */
        private List<String> picture_role;
        /**
         * Single nested objects such as kefu, share, detail, review and scene go through
         * writeParcelable, which records their class name. The lists of nested objects go through
         * writeTypedList, which records none and relies on the reader to pass the right CREATOR.
         */
        private KefuBean kefu;
        private ShareBean share;
        private List<CouponBean> coupon;
        private List<MouldAndPhotoingBean> mould_and_photoing;
        private DetailBean detail;
        private ReviewBean review;
        private List<PictureDetailBean> picture_detail;
        private SceneBean scene;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getFlag() {
            return flag;
        }

        public String getApp_cover() {
            return app_cover;
        }

        public String getPrice() {
            return price;
        }

        public String getPrice_name() {
            return price_name;
        }

        public String getDeposit() {
            return deposit;
        }

        public String getDeposit_name() {
            return deposit_name;
        }

        public String getStudio_price() {
            return studio_price;
        }

        public String getStudio_price_name() {
            return studio_price_name;
        }

        public String getPhoto_type() {
            return photo_type;
        }

        public String getPhoto_discount() {
            return photo_discount;
        }

        /**
         * This changes only this object's field. A Parcel written afterwards carries the new
         * value; one written before keeps the old one.
         */
        public void setPhoto_discount(String photo_discount) {
            this.photo_discount = photo_discount;
        }

        public String getInterior() {
            return interior;
        }

        public String getOuter() {
            return outer;
        }

        public double getDistribution() {
            return distribution;
        }

        public String getIs_collection() {
            return is_collection;
        }

        /**
         * Like the discount setter, this changes only this object, and the value a Parcel carries
         * is the one set when writeToParcel runs.
         */
        public void setIs_collection(String is_collection) {
            this.is_collection = is_collection;
        }

        public String getPackage_description() {
            return package_description;
        }

        public List<String> getPicture_role() {
            return picture_role;
        }

        public KefuBean getKefu() {
            return kefu;
        }

        public ShareBean getShare() {
            return share;
        }

        public List<CouponBean> getCoupon() {
            return coupon;
        }

        public List<MouldAndPhotoingBean> getMould_and_photoing() {
            return mould_and_photoing;
        }

        public DetailBean getDetail() {
            return detail;
        }

        public ReviewBean getReview() {
            return review;
        }

        public List<PictureDetailBean> getPicture_detail() {
            return picture_detail;
        }

        public SceneBean getScene() {
            return scene;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The plain values are written first, in declaration order, then picture_role, then
            // the nested objects and lists in the order they are declared. The Parcel constructor
            // must read exactly this sequence, so an insertion on one side only shifts every value
            // after it.
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.type);
            dest.writeString(this.flag);
            dest.writeString(this.app_cover);
            dest.writeString(this.price);
            dest.writeString(this.price_name);
            dest.writeString(this.deposit);
            dest.writeString(this.deposit_name);
            dest.writeString(this.studio_price);
            dest.writeString(this.studio_price_name);
            dest.writeString(this.photo_type);
            dest.writeString(this.photo_discount);
            dest.writeString(this.interior);
            dest.writeString(this.outer);
            // distribution must be read with readDouble at this same spot. Reading it as a string,
            // or moving it, would misread every field that follows.
            dest.writeDouble(this.distribution);
            dest.writeString(this.is_collection);
            dest.writeString(this.package_description);
            // A null list is written as a null marker and read back as null by
            // createStringArrayList.
            dest.writeStringList(this.picture_role);
            // For kefu and share, writeParcelable records the class name before the fields; when
            // one is null, only a null marker is written.
            dest.writeParcelable(this.kefu, flags);
            dest.writeParcelable(this.share, flags);
            // writeTypedList writes the size and then each element's fields, with no class name. A
            // null list writes a null marker, and each null element gets its own marker.
            dest.writeTypedList(this.coupon);
            dest.writeTypedList(this.mould_and_photoing);
            dest.writeParcelable(this.detail, flags);
            dest.writeParcelable(this.review, flags);
            dest.writeTypedList(this.picture_detail);
            dest.writeParcelable(this.scene, flags);
        }

        /**
         * Reads back in exactly the write order above. The constructor is protected, so it is
         * reached through CREATOR rather than called directly.
         */
        protected DataBean(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.type = in.readString();
            this.flag = in.readString();
            this.app_cover = in.readString();
            this.price = in.readString();
            this.price_name = in.readString();
            this.deposit = in.readString();
            this.deposit_name = in.readString();
            this.studio_price = in.readString();
            this.studio_price_name = in.readString();
            this.photo_type = in.readString();
            this.photo_discount = in.readString();
            this.interior = in.readString();
            this.outer = in.readString();
            this.distribution = in.readDouble();
            this.is_collection = in.readString();
            this.package_description = in.readString();
            this.picture_role = in.createStringArrayList();
            // Each nested reader gets its own class's loader, so that the class name written by
            // writeParcelable resolves to that nested type.
            this.kefu = in.readParcelable(KefuBean.class.getClassLoader());
            this.share = in.readParcelable(ShareBean.class.getClassLoader());
            // createTypedArrayList needs the element CREATOR, because a typed list carries no
            // class names. It returns null for a null list and an ArrayList otherwise.
            this.coupon = in.createTypedArrayList(CouponBean.CREATOR);
            this.mould_and_photoing = in.createTypedArrayList(MouldAndPhotoingBean.CREATOR);
            this.detail = in.readParcelable(DetailBean.class.getClassLoader());
            this.review = in.readParcelable(ReviewBean.class.getClassLoader());
            this.picture_detail = in.createTypedArrayList(PictureDetailBean.CREATOR);
            this.scene = in.readParcelable(SceneBean.class.getClassLoader());
        }

        /**
         * Rebuilds one package from a Parcel through the protected constructor, or makes an array
         * of packages through newArray.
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

        /**
         * Customer service of the package: chat keys and phone.
         */
        public static class KefuBean implements Parcelable {

            /**
             * The four strings have no setters, so they take their values only from the reply or a
             * Parcel. They are parcelled in declaration order.
             */
            private String appKey;
            private String groupId;
            private String aid;
            private String phone;

            public String getAppKey() {
                return appKey;
            }

            public String getGroupId() {
                return groupId;
            }

            public String getAid() {
                return aid;
            }

            public String getPhone() {
                return phone;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The constructor below reads these four strings back in the same order. Since all
                // are strings, swapping two writes raises no error but swaps the values, for
                // example aid with phone.
                dest.writeString(this.appKey);
                dest.writeString(this.groupId);
                dest.writeString(this.aid);
                dest.writeString(this.phone);
            }

            protected KefuBean(Parcel in) {
                this.appKey = in.readString();
                this.groupId = in.readString();
                this.aid = in.readString();
                this.phone = in.readString();
            }

            public static final Parcelable.Creator<KefuBean> CREATOR = new Parcelable.Creator<KefuBean>() {
                @Override
                public KefuBean createFromParcel(Parcel source) {
                    return new KefuBean(source);
                }

                @Override
                public KefuBean[] newArray(int size) {
                    return new KefuBean[size];
                }
            };
        }

        /**
         * Sharing data for the package: a link, a title, a text and a picture, all text and
         * parcelled in that order.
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
                // The order here must match the ShareBean constructor: url, title, content, img.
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
         * A coupon offered with the package: "full" the amount it needs, minus what it takes off;
         * begin_time and end_time in seconds.
         */
        public static class CouponBean implements Parcelable {

            /**
             * All seven fields are text, including the amounts and the times, so comparing or
             * subtracting them needs parsing by the caller.
             */
            private String id;
            private String name;
            private String content;
            private String full;
            private String minus;
            private String begin_time;
            private String end_time;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getContent() {
                return content;
            }

            public String getFull() {
                return full;
            }

            /**
             * Replaces the amount the coupon needs. As text, it is not checked to be a number.
             */
            public void setFull(String full) {
                this.full = full;
            }

            public String getMinus() {
                return minus;
            }

            /**
             * Replaces the amount taken off, again as unchecked text.
             */
            public void setMinus(String minus) {
                this.minus = minus;
            }

            public String getBegin_time() {
                return begin_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Seven strings are written in declaration order. Swapping two writes would not
                // fail at run time, since all are strings, but the values read back would silently
                // swap, for example full and minus, turning a coupon needing 1000 that takes off
                // 100 into one needing 100 that takes off 1000.
                dest.writeString(this.id);
                dest.writeString(this.name);
                dest.writeString(this.content);
                dest.writeString(this.full);
                dest.writeString(this.minus);
                dest.writeString(this.begin_time);
                dest.writeString(this.end_time);
            }

            protected CouponBean(Parcel in) {
                this.id = in.readString();
                this.name = in.readString();
                this.content = in.readString();
                this.full = in.readString();
                this.minus = in.readString();
                this.begin_time = in.readString();
                this.end_time = in.readString();
            }

            public static final Parcelable.Creator<CouponBean> CREATOR = new Parcelable.Creator<CouponBean>() {
                @Override
                public CouponBean createFromParcel(Parcel source) {
                    return new CouponBean(source);
                }

                @Override
                public CouponBean[] newArray(int size) {
                    return new CouponBean[size];
                }
            };
        }

        /**
         * One of the three make-up and shooting highlights.
         */
        public static class MouldAndPhotoingBean implements Parcelable {

            /**
             * All three fields are text without setters, parcelled as img, title, value.
             */
            private String img;
            private String title;
            private String value;

            public String getImg() {
                return img;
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

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The MouldAndPhotoingBean constructor reads img, title and value in this same
                // order.
                dest.writeString(this.img);
                dest.writeString(this.title);
                dest.writeString(this.value);
            }

            protected MouldAndPhotoingBean(Parcel in) {
                this.img = in.readString();
                this.title = in.readString();
                this.value = in.readString();
            }

            public static final Parcelable.Creator<MouldAndPhotoingBean> CREATOR = new Parcelable.Creator<MouldAndPhotoingBean>() {
                @Override
                public MouldAndPhotoingBean createFromParcel(Parcel source) {
                    return new MouldAndPhotoingBean(source);
                }

                @Override
                public MouldAndPhotoingBean[] newArray(int size) {
                    return new MouldAndPhotoingBean[size];
                }
            };
        }

        /**
         * The package's parameters, in groups.
         */
        public static class DetailBean implements Parcelable {

            /**
             * A titled list of groups. Each group nests its own items, so parcelling a DetailBean
             * recurses two levels down.
             */
            private String title;
            private List<ValueBean> value;

            public String getTitle() {
                return title;
            }

            public List<ValueBean> getValue() {
                return value;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.title);
                // The groups go as a typed list. They are read back with ValueBean.CREATOR, which
                // in turn reads its items with ValuesBean.CREATOR.
                dest.writeTypedList(this.value);
            }

            protected DetailBean(Parcel in) {
                this.title = in.readString();
                // Inside DetailBean, ValueBean means its own nested group type; the CREATOR passed
                // here has to be that type's.
                this.value = in.createTypedArrayList(ValueBean.CREATOR);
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

            /**
             * One parameter group (e.g. "特色服务") and its items.
             */
            public static class ValueBean implements Parcelable {

                private String ico;
                private String title;
                /**
                 * Holds the group's items as ValuesBean, the innermost type, not ValueBean.
                 */
                private List<ValuesBean> value;

                public String getIco() {
                    return ico;
                }

                public String getTitle() {
                    return title;
                }

                public List<ValuesBean> getValue() {
                    return value;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.ico);
                    dest.writeString(this.title);
                    // The item list is written last, after ico and title, and the constructor
                    // reads it last.
                    dest.writeTypedList(this.value);
                }

                protected ValueBean(Parcel in) {
                    this.ico = in.readString();
                    this.title = in.readString();
                    // A null item list comes back null, and an empty one comes back as an empty
                    // ArrayList.
                    this.value = in.createTypedArrayList(ValuesBean.CREATOR);
                }

                public static final Parcelable.Creator<ValueBean> CREATOR = new Parcelable.Creator<ValueBean>() {
                    @Override
                    public ValueBean createFromParcel(Parcel source) {
                        return new ValueBean(source);
                    }

                    @Override
                    public ValueBean[] newArray(int size) {
                        return new ValueBean[size];
                    }
                };

                /**
                 * One item of a group: title, text, value and picture.
                 */
                public static class ValuesBean implements Parcelable {

                    private String title;
                    private String content;
                    private String value;
                    private String img;

                    /**
                     * With the public empty constructor and setters, items can be built in code as
                     * well as from a reply or a Parcel. Every field starts as null.
                     */
                    public ValuesBean() {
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

                    public String getValue() {
                        return value;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }

                    public String getImg() {
                        return img;
                    }

                    public void setImg(String img) {
                        this.img = img;
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        // Four strings in declaration order; the ValuesBean constructor reads
                        // title, content, value and img back in this order.
                        dest.writeString(this.title);
                        dest.writeString(this.content);
                        dest.writeString(this.value);
                        dest.writeString(this.img);
                    }

                    protected ValuesBean(Parcel in) {
                        this.title = in.readString();
                        this.content = in.readString();
                        this.value = in.readString();
                        this.img = in.readString();
                    }

                    public static final Parcelable.Creator<ValuesBean> CREATOR = new Parcelable.Creator<ValuesBean>() {
                        @Override
                        public ValuesBean createFromParcel(Parcel source) {
                            return new ValuesBean(source);
                        }

                        @Override
                        public ValuesBean[] newArray(int size) {
                            return new ValuesBean[size];
                        }
                    };
                }
            }
        }

        /**
         * The review count and the first reviews.
         */
        public static class ReviewBean implements Parcelable {

            /**
             * The review count is text, so it may differ from the size of list, which holds only
             * the reviews sent.
             */
            private String count;
            /**
             * Declared as an ArrayList rather than a List, which matches what createTypedArrayList
             * returns, so the constructor can assign it directly.
             */
            private ArrayList<ListBean> list;

            public String getCount() {
                return count;
            }

            /**
             * Returns the list itself, not a copy, so changes made through it change this object.
             */
            public ArrayList<ListBean> getList() {
                return list;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // count is written before the reviews, and the ReviewBean constructor reads them
                // back in that order.
                dest.writeString(this.count);
                dest.writeTypedList(this.list);
            }

            protected ReviewBean(Parcel in) {
                this.count = in.readString();
                this.list = in.createTypedArrayList(ListBean.CREATOR);
            }

            public static final Parcelable.Creator<ReviewBean> CREATOR = new Parcelable.Creator<ReviewBean>() {
                @Override
                public ReviewBean createFromParcel(Parcel source) {
                    return new ReviewBean(source);
                }

                @Override
                public ReviewBean[] newArray(int size) {
                    return new ReviewBean[size];
                }
            };

            /**
             * One review. create_time is in seconds, stars a number as text.
             */
            public static class ListBean implements Parcelable {

                private String oid;
                private String name;
                private String phone;
                private String photo;
                private String comments;
                private String stars;
                private String create_time;
                /**
                 * The review's pictures are a typed list of PictureBean, parcelled after the seven
                 * strings.
                 */
                private List<PictureBean> picture;

                public String getOid() {
                    return oid;
                }

                public String getName() {
                    return name;
                }

                public String getPhone() {
                    return phone;
                }

                public String getPhoto() {
                    return photo;
                }

                public String getComments() {
                    return comments;
                }

                public String getStars() {
                    return stars;
                }

                public String getCreate_time() {
                    return create_time;
                }

                public List<PictureBean> getPicture() {
                    return picture;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Eight values are written, seven strings and then the picture list, and the
                    // ListBean constructor reads them back the same way.
                    dest.writeString(this.oid);
                    dest.writeString(this.name);
                    dest.writeString(this.phone);
                    dest.writeString(this.photo);
                    dest.writeString(this.comments);
                    dest.writeString(this.stars);
                    dest.writeString(this.create_time);
                    dest.writeTypedList(this.picture);
                }

                protected ListBean(Parcel in) {
                    this.oid = in.readString();
                    this.name = in.readString();
                    this.phone = in.readString();
                    this.photo = in.readString();
                    this.comments = in.readString();
                    this.stars = in.readString();
                    this.create_time = in.readString();
                    // Each picture is rebuilt by PictureBean.CREATOR; a null list comes back as
                    // null.
                    this.picture = in.createTypedArrayList(PictureBean.CREATOR);
                }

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

                /**
                 * One review picture, its thumbnail and pixel size.
                 */
                public static class PictureBean implements Parcelable {

                    private String url;
                    private String url_thumb;
                    /**
                     * width and height are ints and are 0 when the reply lacks them, so a caller
                     * that scales by their ratio must handle 0.
                     */
                    private int width;
                    private int height;

                    public String getUrl() {
                        return url;
                    }

                    public String getUrl_thumb() {
                        return url_thumb;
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

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(this.url);
                        dest.writeString(this.url_thumb);
                        // The two ints follow the two addresses. Reading them in another order
                        // would swap width and height without any error.
                        dest.writeInt(this.width);
                        dest.writeInt(this.height);
                    }

                    protected PictureBean(Parcel in) {
                        this.url = in.readString();
                        // The addresses are read before the sizes, matching writeToParcel.
                        this.url_thumb = in.readString();
                        this.width = in.readInt();
                        this.height = in.readInt();
                    }

                    public static final Parcelable.Creator<PictureBean> CREATOR = new Parcelable.Creator<PictureBean>() {
                        @Override
                        public PictureBean createFromParcel(Parcel source) {
                            return new PictureBean(source);
                        }

                        @Override
                        public PictureBean[] newArray(int size) {
                            return new PictureBean[size];
                        }
                    };
                }
            }
        }

        /**
         * One detail picture; width and height in pixels scale its row.
         */
        public static class PictureDetailBean implements Parcelable {

            private String url;
            private int width;
            private int height;

            /**
             * A public empty constructor with setters lets a detail picture be built in code. Its
             * url then starts null and its sizes start at 0.
             */
            public PictureDetailBean() {
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The url is written first, then width, then height; the PictureDetailBean
                // constructor mirrors this.
                dest.writeString(this.url);
                dest.writeInt(this.width);
                dest.writeInt(this.height);
            }

            protected PictureDetailBean(Parcel in) {
                this.url = in.readString();
                // Width is read before height, as written. Swapping the two would flip the
                // picture's shape, for example 750 by 1000 read back as 1000 by 750, and a row
                // scaled from them would come out with the wrong height.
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

        /**
         * The indoor (inner) and outdoor (outer) scenes of the package.
         */
        public static class SceneBean implements Parcelable {

            /**
             * Both lists hold the same ItemBean type, so whether a scene is indoor or outdoor is
             * known only from the list it sits in.
             */
            private List<ItemBean> inner;
            private List<ItemBean> outer;

            public List<ItemBean> getInner() {
                return inner;
            }

            public List<ItemBean> getOuter() {
                return outer;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // inner is written before outer and must also be read first. Otherwise the two
                // scene lists swap with no error, since both are read with ItemBean.CREATOR.
                dest.writeTypedList(this.inner);
                dest.writeTypedList(this.outer);
            }

            protected SceneBean(Parcel in) {
                this.inner = in.createTypedArrayList(ItemBean.CREATOR);
                // Either list comes back null if it was null when written, and empty if it was
                // empty.
                this.outer = in.createTypedArrayList(ItemBean.CREATOR);
            }

            public static final Parcelable.Creator<SceneBean> CREATOR = new Parcelable.Creator<SceneBean>() {
                @Override
                public SceneBean createFromParcel(Parcel source) {
                    return new SceneBean(source);
                }

                @Override
                public SceneBean[] newArray(int size) {
                    return new SceneBean[size];
                }
            };

            /**
             * One scene.
             */
            public static class ItemBean implements Parcelable {

                private String id;
                private String name;
                private String type;
                private String picture;
                /**
                 * Here picture_detail is a single string, unlike the DataBean list of the same
                 * name.
                 */
                private String picture_detail;
                private String scene_desc;
                /**
                 * is_choose is text, not a boolean, and has no setter, so it takes its value only
                 * from the reply or a Parcel.
                 */
                private String is_choose;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getType() {
                    return type;
                }

                public String getPicture() {
                    return picture;
                }

                public String getPicture_detail() {
                    return picture_detail;
                }

                public String getScene_desc() {
                    return scene_desc;
                }

                public String getIs_choose() {
                    return is_choose;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Seven strings in declaration order; the ItemBean constructor reads them back
                    // in this same order.
                    dest.writeString(this.id);
                    dest.writeString(this.name);
                    dest.writeString(this.type);
                    dest.writeString(this.picture);
                    dest.writeString(this.picture_detail);
                    dest.writeString(this.scene_desc);
                    dest.writeString(this.is_choose);
                }

                protected ItemBean(Parcel in) {
                    this.id = in.readString();
                    this.name = in.readString();
                    this.type = in.readString();
                    this.picture = in.readString();
                    this.picture_detail = in.readString();
                    this.scene_desc = in.readString();
                    this.is_choose = in.readString();
                }

                /**
                 * Rebuilds one scene from a Parcel. SceneBean's constructor uses it for both of
                 * its lists.
                 */
                public static final Parcelable.Creator<ItemBean> CREATOR = new Parcelable.Creator<ItemBean>() {
                    @Override
                    public ItemBean createFromParcel(Parcel source) {
                        return new ItemBean(source);
                    }

                    @Override
                    public ItemBean[] newArray(int size) {
                        return new ItemBean[size];
                    }
                };
            }
        }
    }
}
