/*
 * Carries an order's photos between screens: it is filled through its setters or from a parcel,
 * handed on as an extra, and rebuilt on the other side by CREATOR. writeToParcel and the Parcel
 * constructor must keep the same field order (three ints, photolist, is_perfect, then result),
 * because a Parcel is read by position only. photolist and result hold Parcelable beans that are
 * written with writeTypedList and read back through their own CREATOR, so each bean follows the
 * same ordering rule. selectNum counts chosen photos in result only, and ResultBean.isSelect
 * decides what counts as chosen.
 */
package com.dordelia.dordelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The photos of an order for choosing which ones to retouch: truing is how many may be chosen,
 * count how many are chosen. It passes between the photo screens as a Parcelable extra. result,
 * is_perfect and selectNum serve the older screens, whose photos carry is_refinement "1" when
 * chosen.
 */
public class OrderImage implements Parcelable {

    private int truing;
    private int add_truing;
    private int count;
    private List<PhotolistBean> photolist;
    private String is_perfect;
    private List<ResultBean> result;

    public int getTruing() {
        return truing;
    }

    public void setTruing(int truing) {
        this.truing = truing;
    }

    /**
     * The older screens pass the number as text.
     */
    public void setTruing(String truing) {
        // Integer.parseInt throws NumberFormatException on null, empty or non-numeric text such as
        // "3 ", so callers must pass plain digits; "3" sets truing to 3.
        this.truing = Integer.parseInt(truing);
    }

    public void setAdd_truing(int add_truing) {
        this.add_truing = add_truing;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<PhotolistBean> getPhotolist() {
        return photolist;
    }

    public void setPhotolist(List<PhotolistBean> photolist) {
        this.photolist = photolist;
    }

    public String getIs_perfect() {
        return is_perfect;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * How many photos of result are chosen.
     */
    public int selectNum() {
        // Walks every ResultBean and counts those whose is_refinement is exactly "1"; "2", null or
        // any other value counts as not chosen. result must not be null, or the loop throws
        // NullPointerException; an empty list gives 0. Example: values "1", "2", "1" give 2.
        int num = 0;
        for (ResultBean resultBean : result) {
            if (resultBean.isSelect()) {
                num++;
            }
        }
        return num;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: the Parcel constructor reads back in exactly this sequence, so a field
        // added here must be added at the same point there.
        dest.writeInt(this.truing);
        dest.writeInt(this.add_truing);
        dest.writeInt(this.count);
        // writeTypedList writes a marker for a null list that createTypedArrayList turns back into
        // null, so a missing list survives the trip as null.
        dest.writeTypedList(this.photolist);
        dest.writeString(this.is_perfect);
        dest.writeTypedList(this.result);
    }

    /**
     * Empty constructor for code that fills the object through setters.
     */
    public OrderImage() {
    }

    protected OrderImage(Parcel in) {
        this.truing = in.readInt();
        this.add_truing = in.readInt();
        this.count = in.readInt();
        // PhotolistBean.CREATOR rebuilds each element; the list is read at the same position it
        // was written.
        this.photolist = in.createTypedArrayList(PhotolistBean.CREATOR);
        this.is_perfect = in.readString();
        this.result = in.createTypedArrayList(ResultBean.CREATOR);
    }

    /**
     * Android looks up this static field by name to rebuild the object, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<OrderImage> CREATOR = new Creator<OrderImage>() {
        @Override
        public OrderImage createFromParcel(Parcel source) {
            return new OrderImage(source);
        }

        @Override
        public OrderImage[] newArray(int size) {
            return new OrderImage[size];
        }
    };

    /**
     * One photo. is_refinement is "1" when chosen for retouching, "2" when not; is_have is "1"
     * when it was chosen before.
     */
    public static class PhotolistBean implements Parcelable {

        private String id;
        private String img_name;
        private String img_url;
        private String img_small_url;
        private String img_media_url;
        /**
         * width and height are ints and sit in the parcel between the Strings, matching the read
         * order below.
         */
        private int width;
        private int height;
        /**
         * A plain String here; PhotolistBean has no isSelect helper, so callers compare it to "1"
         * directly.
         */
        private String is_refinement;
        private String is_have;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImg_name() {
            return img_name;
        }

        public void setImg_name(String img_name) {
            this.img_name = img_name;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getImg_small_url() {
            return img_small_url;
        }

        public void setImg_small_url(String img_small_url) {
            this.img_small_url = img_small_url;
        }

        public String getImg_media_url() {
            return img_media_url;
        }

        public void setImg_media_url(String img_media_url) {
            this.img_media_url = img_media_url;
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

        public String getIs_refinement() {
            return is_refinement;
        }

        public void setIs_refinement(String is_refinement) {
            this.is_refinement = is_refinement;
        }

        public String getIs_have() {
            return is_have;
        }

        public void setIs_have(String is_have) {
            this.is_have = is_have;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same ordering rule as the outer class: five Strings, two ints, two Strings, read
            // back in that order.
            dest.writeString(this.id);
            dest.writeString(this.img_name);
            dest.writeString(this.img_url);
            dest.writeString(this.img_small_url);
            dest.writeString(this.img_media_url);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeString(this.is_refinement);
            dest.writeString(this.is_have);
        }

        public PhotolistBean() {
        }

        /**
         * Reads in write order; swapping two readString calls would not fail but would silently
         * swap the values.
         */
        protected PhotolistBean(Parcel in) {
            this.id = in.readString();
            this.img_name = in.readString();
            this.img_url = in.readString();
            this.img_small_url = in.readString();
            this.img_media_url = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
            this.is_refinement = in.readString();
            this.is_have = in.readString();
        }

        public static final Creator<PhotolistBean> CREATOR = new Creator<PhotolistBean>() {
            @Override
            public PhotolistBean createFromParcel(Parcel source) {
                return new PhotolistBean(source);
            }

            @Override
            public PhotolistBean[] newArray(int size) {
                return new PhotolistBean[size];
            }
        };
    }

    /**
     * One photo of the older screens.
     */
    public static class ResultBean implements Parcelable {

        /**
         * ResultBean has no setters for its image fields, so they are set only by reflection or by
         * the Parcel constructor.
         */
        private String img_name;
        private String img_url;
        private String image;
        private String image_medium;
        private String is_refinement;

        public String getImg_name() {
            return img_name;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getImage() {
            return image;
        }

        public String getImage_medium() {
            return image_medium;
        }

        public String getIs_refinement() {
            return is_refinement;
        }

        public void setIs_refinement(String is_refinement) {
            this.is_refinement = is_refinement;
        }

        public boolean isSelect() {
            // Only the exact text "1" means chosen; equals is called on the literal, so a null
            // is_refinement returns false instead of throwing.
            return "1".equals(is_refinement);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.img_name);
            dest.writeString(this.img_url);
            dest.writeString(this.image);
            dest.writeString(this.image_medium);
            dest.writeString(this.is_refinement);
        }

        public ResultBean() {
        }

        protected ResultBean(Parcel in) {
            this.img_name = in.readString();
            this.img_url = in.readString();
            this.image = in.readString();
            this.image_medium = in.readString();
            this.is_refinement = in.readString();
        }

        public static final Creator<ResultBean> CREATOR = new Creator<ResultBean>() {
            @Override
            public ResultBean createFromParcel(Parcel source) {
                return new ResultBean(source);
            }

            @Override
            public ResultBean[] newArray(int size) {
                return new ResultBean[size];
            }
        };
    }
}
