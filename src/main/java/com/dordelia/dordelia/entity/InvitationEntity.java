/*
 * Carries one invitation's data between screens by wrapping a DataBean in a Parcelable shell.
 * Screens fill the bean in through its setters. Writing the outer entity writes the nested bean,
 * and the outer Parcel constructor reads the bean back through the bean's own CREATOR, so the two
 * Parcel layouts nest. A new entity always starts with a DataBean and an empty picture list, so
 * neither getData() nor getPicture() returns null on a freshly built object.
 */
package com.dordelia.dordelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One e-invitation. A new one starts with an empty data that the screens fill in; it goes
 * between the invitation screens in Intents, so it is Parcelable.
 */
public class InvitationEntity implements Parcelable {

    /**
     * Set here because there is no setter, which makes getData() the only way for screens to reach
     * and edit the invitation's fields.
     */
    private DataBean data = new DataBean();

    public InvitationEntity() {
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the bean's class name before its fields. That name is how
        // readParcelable finds DataBean's CREATOR again.
        dest.writeParcelable(this.data, flags);
    }

    protected InvitationEntity(Parcel in) {
        // The class loader passed here is used to resolve the stored class name back to DataBean.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<InvitationEntity> CREATOR = new Parcelable.Creator<InvitationEntity>() {
        @Override
        public InvitationEntity createFromParcel(Parcel source) {
            return new InvitationEntity(source);
        }

        @Override
        public InvitationEntity[] newArray(int size) {
            return new InvitationEntity[size];
        }
    };

    /**
     * One invitation: template (module), music, the couple, the wedding's time and place, its
     * pictures and the address it is shared under.
     */
    public static class DataBean implements Parcelable {

        private String id;
        private String user_id;
        private String title;
        private String module;
        private String music;
        private String groom_name;
        private String groom_phone;
        private String bride_name;
        private String bride_phone;
        private String address;
        private String wedding_time;
        private String city;
        private String date;
        private String share_url;
        /**
         * Starts as an empty ArrayList so screens can add pictures straight to getPicture()
         * without a null check. setPicture may replace it with another list.
         */
        private List<String> picture = new ArrayList<>();

        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public String getMusic() {
            return music;
        }

        public void setMusic(String music) {
            this.music = music;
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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getWedding_time() {
            return wedding_time;
        }

        public void setWedding_time(String wedding_time) {
            this.wedding_time = wedding_time;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        /**
         * Returns the bean's own list, not a copy, so adding or removing through it changes the
         * invitation.
         */
        public List<String> getPicture() {
            return picture;
        }

        public void setPicture(List<String> picture) {
            this.picture = picture;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // All 14 strings are written first, in a fixed order, and the picture list last. The
            // constructor below must read them in this same order. Inserting a new field in only
            // one of the two methods shifts every field after it.
            dest.writeString(this.id);
            dest.writeString(this.user_id);
            dest.writeString(this.title);
            dest.writeString(this.module);
            dest.writeString(this.music);
            dest.writeString(this.groom_name);
            dest.writeString(this.groom_phone);
            dest.writeString(this.bride_name);
            dest.writeString(this.bride_phone);
            dest.writeString(this.address);
            dest.writeString(this.wedding_time);
            dest.writeString(this.city);
            dest.writeString(this.date);
            dest.writeString(this.share_url);
            // user_id has a setter but no getter, yet it still travels in the Parcel with the
            // other fields.
            dest.writeStringList(this.picture);
        }

        protected DataBean(Parcel in) {
            this.id = in.readString();
            this.user_id = in.readString();
            this.title = in.readString();
            this.module = in.readString();
            this.music = in.readString();
            this.groom_name = in.readString();
            this.groom_phone = in.readString();
            this.bride_name = in.readString();
            this.bride_phone = in.readString();
            this.address = in.readString();
            this.wedding_time = in.readString();
            this.city = in.readString();
            this.date = in.readString();
            this.share_url = in.readString();
            // createStringArrayList builds a new ArrayList, so the receiving screen gets its own
            // list rather than the sender's.
            this.picture = in.createStringArrayList();
        }

        /**
         * readParcelable in the outer constructor reaches this CREATOR by the class name that
         * writeParcelable stored.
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
