package com.dordelia.dordelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One hot city of the travel shoot: its name and picture. The older city lists
 * (trip/hot_city) send the picture under "picture", the travel page (trip/hot-city, via
 * TripHotCityBean) under "picture_new". The lists go to their fragments as arguments.
 */
public class LvPaiHotCityEntity implements Parcelable {

    private String city_name;
    private String picture;
    private String picture_new;

    public String getCity_name() {
        return city_name;
    }

    public String getPicture() {
        return picture;
    }

    public String getPicture_new() {
        return picture_new;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.city_name);
        dest.writeString(this.picture);
        dest.writeString(this.picture_new);
    }

    protected LvPaiHotCityEntity(Parcel in) {
        this.city_name = in.readString();
        this.picture = in.readString();
        this.picture_new = in.readString();
    }

    public static final Parcelable.Creator<LvPaiHotCityEntity> CREATOR = new Parcelable.Creator<LvPaiHotCityEntity>() {
        @Override
        public LvPaiHotCityEntity createFromParcel(Parcel source) {
            return new LvPaiHotCityEntity(source);
        }

        @Override
        public LvPaiHotCityEntity[] newArray(int size) {
            return new LvPaiHotCityEntity[size];
        }
    };
}
