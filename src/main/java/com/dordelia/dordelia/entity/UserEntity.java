/*
 * Holds the signed-in user's profile as text and moves it through an Android Parcel, so it can be
 * kept in a Bundle and rebuilt later. writeToParcel writes all eighteen strings in one fixed
 * order, and the Parcel constructor reads them back in that same order. The platform reaches that
 * constructor only through CREATOR. Only name, qq and weixin have setters; after construction no
 * method here changes any other field.
 */
package com.dordelia.dordelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user, parsed from the "data" of the login reply. MyBaseActivity keeps it in a
 * static field and saves it with putParcelable. birthday and wedding_time are seconds since 1970,
 * as text.
 */
public class UserEntity implements Parcelable {

    /**
     * Every field is a String, ids and flags included, and nothing here converts them to numbers;
     * testing is_agent needs "1".equals(value), since == on strings compares references.
     */
    private String id;
    private String name;
    private String phone;
    private String photo;
    private String sex;
    private String city;
    private String qq;
    private String weixin;
    private String birthday;
    private String wedding_time;
    private String wedding_city;
    /**
     * "1" when the user is an agent.
     */
    private String is_agent;
    private String qrcode;
    /**
     * The rule text under the QR code; "###" separates its parts.
     */
    private String qrcode_rule;
    /**
     * Share link of the QR-code page, with its title and content.
     */
    private String url;
    private String title;
    private String content;
    private String sale_link;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * One of three setters, so an edited name can be written into the held object without
     * rebuilding it from a parcel.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSex() {
        return sex;
    }

    public String getCity() {
        return city;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getWedding_time() {
        return wedding_time;
    }

    public String getWedding_city() {
        return wedding_city;
    }

    public String getIs_agent() {
        return is_agent;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getQrcode_rule() {
        return qrcode_rule;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSale_link() {
        return sale_link;
    }

    /**
     * 0 tells the platform that the parcel holds no file descriptors; only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor. Adding a field
        // on only one side shifts every later value: one added after phone would take photo's
        // text, and photo would take sex's text.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.photo);
        dest.writeString(this.sex);
        dest.writeString(this.city);
        dest.writeString(this.qq);
        dest.writeString(this.weixin);
        dest.writeString(this.birthday);
        dest.writeString(this.wedding_time);
        dest.writeString(this.wedding_city);
        dest.writeString(this.is_agent);
        dest.writeString(this.qrcode);
        dest.writeString(this.qrcode_rule);
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.sale_link);
    }

    /**
     * Leaves every field null until something fills it.
     */
    public UserEntity() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them; a null written by
     * writeString comes back as null, so fields that were never filled survive the trip as null.
     */
    protected UserEntity(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
        this.photo = in.readString();
        this.sex = in.readString();
        this.city = in.readString();
        this.qq = in.readString();
        this.weixin = in.readString();
        this.birthday = in.readString();
        this.wedding_time = in.readString();
        this.wedding_city = in.readString();
        this.is_agent = in.readString();
        this.qrcode = in.readString();
        this.qrcode_rule = in.readString();
        this.url = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.sale_link = in.readString();
    }

    /**
     * The platform looks this up by the name CREATOR when unparceling, so it must stay public,
     * static and named CREATOR, or the object cannot be read back.
     */
    public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel source) {
            return new UserEntity(source);
        }

        // Returns an array of nulls of the given size; the platform fills the entries.
        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };
}
