package com.selberio.searchdemo.search.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image search result: the path of its thumbnail, and as title the full image's address.
 */
public class ImageItem implements Parcelable {

    private String imagePath;
    private String imageTitle;

    public ImageItem() {
    }

    protected ImageItem(Parcel in) {
        imagePath = in.readString();
        imageTitle = in.readString();
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeString(imageTitle);
    }
}
