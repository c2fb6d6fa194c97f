/*
 * Carries the full detail of one goods item, with its store, prices, pictures, coupons, comments,
 * variants and parameters, and moves it between screens through an Android Parcel. writeToParcel
 * writes every field in one fixed order, and the Parcel constructor reads the same order back.
 * Single nested objects go through writeParcelable and readParcelable. Lists of nested beans go
 * through writeTypedList and createTypedArrayList with each bean's CREATOR. Each of the eight
 * nested classes is Parcelable with its own matching write and read pair, so changing a bean means
 * changing both of its halves, and adding one means changing the outer pair too.
 */
package com.dordelia.dordelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A shop goods item with its store, prices, pictures, coupons, comments and variants, parsed from
 * the "data" of the goods reply. It goes to the detail pages as the Parcelable "data". Prices,
 * counts and flags are text except is_collect.
 */
public class XpmallInfo implements Parcelable {

    /**
     * Every field from here to aid except is_collect is a String written with writeString, so all
     * of them keep their text form, and null, across a parcel.
     */
    private String goods_code;
    private String goods_name;
    private String picture_cover;
    private String price;
    /**
     * min_ and max_ pairs describe a range as text; nothing here checks that the minimum is not
     * above the maximum, or that they are numbers at all.
     */
    private String min_price;
    private String max_price;
    private String market_price;
    /**
     * The voucher prices and rewards are min and max text pairs, parceled in the same order as
     * declared.
     */
    private String min_voucher_price;
    private String max_voucher_price;
    private String min_reward;
    private String max_reward;
    /**
     * "0" no limited sale, "1" a sale under way, "2" a sale to come at min_limit_price to
     * max_limit_price.
     */
    private String is_limit_buy;
    private String min_limit_price;
    private String max_limit_price;
    /**
     * stock is text, so "0" and "00" differ as strings; parse it before testing whether any is
     * left.
     */
    private String stock;
    /**
     * "3" while on sale.
     */
    private String status;
    /**
     * is_new and is_free are text flags; test them with equals against the expected text, since ==
     * on strings compares references.
     */
    private String is_new;
    private String is_free;
    /**
     * free_express_amount and fare are text amounts; any arithmetic on them needs parsing first,
     * and a null has to be handled before that.
     */
    private String free_express_amount;
    private String fare;
    private String sales;
    private String deliver_location;
    private String event_tag;
    /**
     * How many users keep the goods among their favourites.
     */
    private String collection;
    /**
     * 1 when the user keeps it among the favourites.
     */
    private int is_collect;
    /**
     * The store's fields sit flat on the goods object rather than in a nested bean, so they are
     * parceled as plain strings in the outer sequence.
     */
    private String store_id;
    /**
     * The store's name, logo and deposit (bond).
     */
    private String name;
    private String logo;
    private String bond;
    private String appKey;
    private String groupId;
    private String aid;
    /**
     * tag and share are single nested objects. writeParcelable records each one's class with its
     * contents, so readParcelable can rebuild it with the given class loader.
     */
    private TagBean tag;
    private ShareBean share;
    /**
     * Places the goods is not delivered to.
     */
    private List<String> no_address;
    /**
     * The six bean lists are parceled as typed lists. Their elements are written without class
     * names, so reading them back depends on passing each element class's own CREATOR.
     */
    private List<PictureRoleBean> picture_role;
    private List<PictureDetailBean> picture_detail;
    private List<CouponsListBean> coupons_list;
    private List<CommentsBean> comments;
    private List<PropertyBean> property;
    private List<ParamsBean> params;

    public String getGoods_code() {
        return goods_code;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getPicture_cover() {
        return picture_cover;
    }

    public String getPrice() {
        return price;
    }

    public String getMin_price() {
        return min_price;
    }

    public String getMax_price() {
        return max_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getMin_voucher_price() {
        return min_voucher_price;
    }

    public String getMax_voucher_price() {
        return max_voucher_price;
    }

    public String getMin_reward() {
        return min_reward;
    }

    public String getMax_reward() {
        return max_reward;
    }

    public String getIs_limit_buy() {
        return is_limit_buy;
    }

    public String getMin_limit_price() {
        return min_limit_price;
    }

    public String getMax_limit_price() {
        return max_limit_price;
    }

    public String getStock() {
        return stock;
    }

    public String getStatus() {
        return status;
    }

    public String getIs_new() {
        return is_new;
    }

    public String getIs_free() {
        return is_free;
    }

    public String getFree_express_amount() {
        return free_express_amount;
    }

    public String getFare() {
        return fare;
    }

    public String getSales() {
        return sales;
    }

    public String getDeliver_location() {
        return deliver_location;
    }

    public String getEvent_tag() {
        return event_tag;
    }

    public String getCollection() {
        return collection;
    }

    public int getIs_collect() {
        return is_collect;
    }

    /**
     * The only setter on the outer class, so the favourite flag can change in place after the item
     * is built; the collection count does not change with it.
     */
    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getBond() {
        return bond;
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

    public TagBean getTag() {
        return tag;
    }

    public ShareBean getShare() {
        return share;
    }

    public List<String> getNo_address() {
        return no_address;
    }

    public List<PictureRoleBean> getPicture_role() {
        return picture_role;
    }

    public List<PictureDetailBean> getPicture_detail() {
        return picture_detail;
    }

    public List<CouponsListBean> getCoupons_list() {
        return coupons_list;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    public List<PropertyBean> getProperty() {
        return property;
    }

    public List<ParamsBean> getParams() {
        return params;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters throughout this method: the constructor must read each value in the same
        // position and of the same kind as it is written here.
        dest.writeString(this.goods_code);
        dest.writeString(this.goods_name);
        dest.writeString(this.picture_cover);
        dest.writeString(this.price);
        dest.writeString(this.min_price);
        dest.writeString(this.max_price);
        dest.writeString(this.market_price);
        dest.writeString(this.min_voucher_price);
        dest.writeString(this.max_voucher_price);
        dest.writeString(this.min_reward);
        dest.writeString(this.max_reward);
        dest.writeString(this.is_limit_buy);
        dest.writeString(this.min_limit_price);
        dest.writeString(this.max_limit_price);
        dest.writeString(this.stock);
        dest.writeString(this.status);
        dest.writeString(this.is_new);
        dest.writeString(this.is_free);
        dest.writeString(this.free_express_amount);
        dest.writeString(this.fare);
        dest.writeString(this.sales);
        dest.writeString(this.deliver_location);
        dest.writeString(this.event_tag);
        dest.writeString(this.collection);
        // The one int in the outer sequence. The constructor must call readInt at this same point;
        // reading a string here would misread it and shift every later field.
        dest.writeInt(this.is_collect);
        dest.writeString(this.store_id);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeString(this.bond);
        dest.writeString(this.appKey);
        dest.writeString(this.groupId);
        dest.writeString(this.aid);
        // A null tag or share is written as null and read back as null, so neither needs a check
        // before writing.
        dest.writeParcelable(this.tag, flags);
        dest.writeParcelable(this.share, flags);
        // Each list is written with its length first, and a null list is marked as null, so the
        // reader returns null rather than an empty list; callers still need a null check after
        // unparceling.
        dest.writeStringList(this.no_address);
        dest.writeTypedList(this.picture_role);
        dest.writeTypedList(this.picture_detail);
        dest.writeTypedList(this.coupons_list);
        dest.writeTypedList(this.comments);
        dest.writeTypedList(this.property);
        dest.writeTypedList(this.params);
    }

    /**
     * Leaves every field null and is_collect 0 until something fills them.
     */
    public XpmallInfo() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    protected XpmallInfo(Parcel in) {
        this.goods_code = in.readString();
        this.goods_name = in.readString();
        this.picture_cover = in.readString();
        this.price = in.readString();
        this.min_price = in.readString();
        this.max_price = in.readString();
        this.market_price = in.readString();
        this.min_voucher_price = in.readString();
        this.max_voucher_price = in.readString();
        this.min_reward = in.readString();
        this.max_reward = in.readString();
        this.is_limit_buy = in.readString();
        this.min_limit_price = in.readString();
        this.max_limit_price = in.readString();
        this.stock = in.readString();
        this.status = in.readString();
        this.is_new = in.readString();
        this.is_free = in.readString();
        this.free_express_amount = in.readString();
        this.fare = in.readString();
        this.sales = in.readString();
        this.deliver_location = in.readString();
        this.event_tag = in.readString();
        this.collection = in.readString();
        // Matches the writeInt for is_collect in writeToParcel.
        this.is_collect = in.readInt();
        this.store_id = in.readString();
        this.name = in.readString();
        this.logo = in.readString();
        this.bond = in.readString();
        this.appKey = in.readString();
        this.groupId = in.readString();
        this.aid = in.readString();
        // Each nested bean's class loader is passed so the platform can load the class named in
        // the parcel; the object is then rebuilt through that class's own CREATOR.
        this.tag = in.readParcelable(TagBean.class.getClassLoader());
        this.share = in.readParcelable(ShareBean.class.getClassLoader());
        // Each typed list is rebuilt with the CREATOR of its own element class; passing another
        // bean's CREATOR would read the wrong fields and lose the position of every later list.
        this.no_address = in.createStringArrayList();
        this.picture_role = in.createTypedArrayList(PictureRoleBean.CREATOR);
        this.picture_detail = in.createTypedArrayList(PictureDetailBean.CREATOR);
        this.coupons_list = in.createTypedArrayList(CouponsListBean.CREATOR);
        this.comments = in.createTypedArrayList(CommentsBean.CREATOR);
        this.property = in.createTypedArrayList(PropertyBean.CREATOR);
        this.params = in.createTypedArrayList(ParamsBean.CREATOR);
    }

    /**
     * Looked up by the name CREATOR when the item is read from a Bundle or Intent, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<XpmallInfo> CREATOR = new Creator<XpmallInfo>() {
        @Override
        public XpmallInfo createFromParcel(Parcel source) {
            return new XpmallInfo(source);
        }

        @Override
        public XpmallInfo[] newArray(int size) {
            return new XpmallInfo[size];
        }
    };

    /**
     * The store's service tags and their descriptions.
     */
    public static class TagBean implements Parcelable {

        /**
         * title and content are two separate lists, and nothing here checks that they have the
         * same length, so reading them pairwise by index needs a bound check on both.
         */
        private List<String> title;
        private List<String> content;

        public List<String> getTitle() {
            return title;
        }

        public List<String> getContent() {
            return content;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes title and then content; the constructor below reads them in that order.
            dest.writeStringList(this.title);
            dest.writeStringList(this.content);
        }

        public TagBean() {
        }

        /**
         * Rebuilds both lists; a list written as null comes back as null.
         */
        protected TagBean(Parcel in) {
            this.title = in.createStringArrayList();
            this.content = in.createStringArrayList();
        }

        public static final Creator<TagBean> CREATOR = new Creator<TagBean>() {
            @Override
            public TagBean createFromParcel(Parcel source) {
                return new TagBean(source);
            }

            @Override
            public TagBean[] newArray(int size) {
                return new TagBean[size];
            }
        };
    }

    public static class ShareBean implements Parcelable {

        /**
         * Share data with getters only: address, title and description, parceled in that order.
         */
        private String url;
        private String title;
        private String description;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.title);
            dest.writeString(this.description);
        }

        public ShareBean() {
        }

        /**
         * Reads url, title and description in the order writeToParcel wrote them.
         */
        protected ShareBean(Parcel in) {
            this.url = in.readString();
            this.title = in.readString();
            this.description = in.readString();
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

    public static class PictureRoleBean implements Parcelable {

        /**
         * Holds a single picture address, parceled as one string.
         */
        private String img;

        public String getImg() {
            return img;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.img);
        }

        public PictureRoleBean() {
        }

        protected PictureRoleBean(Parcel in) {
            this.img = in.readString();
        }

        public static final Creator<PictureRoleBean> CREATOR = new Creator<PictureRoleBean>() {
            @Override
            public PictureRoleBean createFromParcel(Parcel source) {
                return new PictureRoleBean(source);
            }

            @Override
            public PictureRoleBean[] newArray(int size) {
                return new PictureRoleBean[size];
            }
        };
    }

    /**
     * A detail picture with its size in pixels.
     */
    public static class PictureDetailBean implements Parcelable {

        private String url;
        /**
         * width and height are ints and stay 0 if never set. For a 750 by 300 picture, the ratio
         * 300f / 750 is 0.4, but int division gives 0, so use floats and check for zero first.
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

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The url string comes first and then the two ints; the constructor reads them in that
            // order, with readInt for both sizes.
            dest.writeString(this.url);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
        }

        public PictureDetailBean() {
        }

        protected PictureDetailBean(Parcel in) {
            this.url = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
        }

        public static final Creator<PictureDetailBean> CREATOR = new Creator<PictureDetailBean>() {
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
     * A store coupon: full is the least amount, minus the amount taken off; the times are seconds
     * since 1970, as text.
     */
    public static class CouponsListBean implements Parcelable {

        private String id;
        /**
         * full and minus are text with setters, so they can be changed in place. Once both are
         * parsed, a 150 order meets a full of "100", and a minus of "20" brings it to 130.
         */
        private String full;
        private String minus;
        private String content;
        private String coupon_type;
        /**
         * begin_time and end_time are text in seconds. To tell whether a coupon is current, parse
         * both and compare them with the current time in seconds; System.currentTimeMillis() is in
         * milliseconds and must be divided by 1000 first.
         */
        private String begin_time;
        private String end_time;

        public String getId() {
            return id;
        }

        public String getFull() {
            return full;
        }

        public void setFull(String full) {
            this.full = full;
        }

        public String getMinus() {
            return minus;
        }

        public void setMinus(String minus) {
            this.minus = minus;
        }

        public String getContent() {
            return content;
        }

        public String getCoupon_type() {
            return coupon_type;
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
            // Seven strings in declaration order; the Parcel constructor reads them in the same
            // order.
            dest.writeString(this.id);
            dest.writeString(this.full);
            dest.writeString(this.minus);
            dest.writeString(this.content);
            dest.writeString(this.coupon_type);
            dest.writeString(this.begin_time);
            dest.writeString(this.end_time);
        }

        public CouponsListBean() {
        }

        /**
         * Reads the seven strings back in writeToParcel's order.
         */
        protected CouponsListBean(Parcel in) {
            this.id = in.readString();
            this.full = in.readString();
            this.minus = in.readString();
            this.content = in.readString();
            this.coupon_type = in.readString();
            this.begin_time = in.readString();
            this.end_time = in.readString();
        }

        public static final Creator<CouponsListBean> CREATOR = new Creator<CouponsListBean>() {
            @Override
            public CouponsListBean createFromParcel(Parcel source) {
                return new CouponsListBean(source);
            }

            @Override
            public CouponsListBean[] newArray(int size) {
                return new CouponsListBean[size];
            }
        };
    }

    /**
     * A buyer's comment.
     */
    public static class CommentsBean implements Parcelable {

        /**
         * A comment holds four text fields, parceled in declaration order.
         */
        private String name;
        private String photo;
        private String content;
        /**
         * The variant the buyer chose, as text.
         */
        private String porper_info;

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getContent() {
            return content;
        }

        public String getPorper_info() {
            return porper_info;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.photo);
            dest.writeString(this.content);
            dest.writeString(this.porper_info);
        }

        public CommentsBean() {
        }

        protected CommentsBean(Parcel in) {
            this.name = in.readString();
            this.photo = in.readString();
            this.content = in.readString();
            this.porper_info = in.readString();
        }

        public static final Creator<CommentsBean> CREATOR = new Creator<CommentsBean>() {
            @Override
            public CommentsBean createFromParcel(Parcel source) {
                return new CommentsBean(source);
            }

            @Override
            public CommentsBean[] newArray(int size) {
                return new CommentsBean[size];
            }
        };
    }

    /**
     * A variant attribute (key) and the values to choose from.
     */
    public static class PropertyBean implements Parcelable {

        /**
         * value is null until it is filled; because it is parceled with writeStringList, a null
         * list also comes back as null.
         */
        private String key;
        private List<String> value;

        public String getKey() {
            return key;
        }

        public List<String> getValue() {
            return value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes key and then the value list; the constructor reads the list with
         * createStringArrayList at the same position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.key);
            dest.writeStringList(this.value);
        }

        public PropertyBean() {
        }

        protected PropertyBean(Parcel in) {
            this.key = in.readString();
            this.value = in.createStringArrayList();
        }

        public static final Creator<PropertyBean> CREATOR = new Creator<PropertyBean>() {
            @Override
            public PropertyBean createFromParcel(Parcel source) {
                return new PropertyBean(source);
            }

            @Override
            public PropertyBean[] newArray(int size) {
                return new PropertyBean[size];
            }
        };
    }

    public static class ParamsBean implements Parcelable {

        /**
         * A parameter is a name and value pair of text; the outer params list keeps the pairs in
         * the order they were given.
         */
        private String attribute_name;
        private String attribute_value;

        public String getAttribute_name() {
            return attribute_name;
        }

        public String getAttribute_value() {
            return attribute_value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.attribute_name);
            dest.writeString(this.attribute_value);
        }

        public ParamsBean() {
        }

        /**
         * Reads the name and then the value, in writeToParcel's order.
         */
        protected ParamsBean(Parcel in) {
            this.attribute_name = in.readString();
            this.attribute_value = in.readString();
        }

        public static final Creator<ParamsBean> CREATOR = new Creator<ParamsBean>() {
            @Override
            public ParamsBean createFromParcel(Parcel source) {
                return new ParamsBean(source);
            }

            @Override
            public ParamsBean[] newArray(int size) {
                return new ParamsBean[size];
            }
        };
    }
}
