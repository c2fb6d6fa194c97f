/*
 * Holds one cell of the image grid and moves it between components as a Parcel. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, and CREATOR rebuilds
 * the cell from that Parcel.
 */
package com.dordelia.dordelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cell of a picked-images grid: the local path of the image, its size, or the "add" cell
 * that opens the picker (isAddButton).
 */
public class ImageInfo implements Parcelable {

    private String source_image;
    private int width;
    private int height;
    /**
     * Public as well as exposed through isAddButton(). It starts false, and setAddButton() only
     * ever sets it to true.
     */
    public boolean isAddButton;

    public ImageInfo() {
    }

    public String getSource_image() {
        return source_image;
    }

    public void setSource_image(String source_image) {
        this.source_image = source_image;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isAddButton() {
        return isAddButton;
    }

    /**
     * Makes this the "add" cell.
     */
    public void setAddButton() {
        this.isAddButton = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.source_image);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        // A boolean goes in as a single byte, 1 or 0. The constructor below turns any non-zero
        // byte back into true.
        dest.writeByte(this.isAddButton ? (byte) 1 : (byte) 0);
    }

    /**
     * Used only by CREATOR. Each read must match the type and position of its write, or every
     * later field is misread.
     */
    protected ImageInfo(Parcel in) {
        this.source_image = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.isAddButton = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ImageInfo> CREATOR = new Parcelable.Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            return new ImageInfo(source);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
