/*
 * Holds a help text, a title and its lines, and writes it to an Android Parcel and reads it back,
 * title first, then the lines.
 */
package com.dordelia.dordelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The help text of a photo screen: a title and its lines. Passed to the screens in an Intent
 * under "help".
 */
public class HelperEntity implements Parcelable {

    private String title;
    private List<String> list;

    /**
     * With the public empty constructor, the text can be built in code and filled through the
     * setters. The Parcel constructor is protected and is reached only through CREATOR.
     */
    public HelperEntity() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // A null list is written as a null marker, and createStringArrayList reads it back as
        // null, not as an empty list.
        dest.writeStringList(this.list);
    }

    protected HelperEntity(Parcel in) {
        this.title = in.readString();
        this.list = in.createStringArrayList();
    }

    public static final Parcelable.Creator<HelperEntity> CREATOR = new Parcelable.Creator<HelperEntity>() {
        @Override
        public HelperEntity createFromParcel(Parcel source) {
            return new HelperEntity(source);
        }

        @Override
        public HelperEntity[] newArray(int size) {
            return new HelperEntity[size];
        }
    };
}
