/*
 * Holds a recommendation's title, icon and banner URLs, description, target, package name,
 * categories, brand, rating and dUrl. Gson maps it through @Expose, and it passes between Android
 * components as a Parcelable. The eleven strings go into and come out of a parcel in one fixed
 * order that writeToParcel and the Parcel constructor must share. Several fields are public and
 * also have accessors, so callers may use either route.
 */
package com.selberio.minusone.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class RecommendationItem implements Parcelable {

    @Expose
    public String  title, iconUrl, bannerUrl, contentDesc,target, packageName, category,contentCategory,dUrl;
    /**
     * Private; rating has only a getter, so outside this class it gets a value only from JSON or a
     * parcel.
     */
    @Expose
    private String brand,rating;

    /**
     * Leaves all fields null for Gson or for callers that fill the fields afterwards.
     */
    public RecommendationItem() {
    }

    /**
     * Reads category, contentCategory, title, iconUrl, bannerUrl, contentDesc, target,
     * packageName, brand, rating, then dUrl. A new field must be added at the same position here
     * and in writeToParcel.
     */
    protected RecommendationItem(Parcel in) {
        category = in.readString();
        contentCategory = in.readString();
        title = in.readString();
        iconUrl = in.readString();
        bannerUrl = in.readString();
        contentDesc = in.readString();
        target = in.readString();
        packageName = in.readString();
        brand = in.readString();
        rating = in.readString();
        dUrl = in.readString();
    }

    public String getDUrl() {
        return dUrl;
    }

    public void setDUrl(String dUrl) {
        this.dUrl = dUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * category has no setter; being public, it is set by direct assignment, by JSON or by a
     * parcel.
     */
    public String getCategory() {
        return category;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getContentCategory() {
        return contentCategory;
    }

    public void setContentCategory(String contentCategory) {
        this.contentCategory = contentCategory;
    }

    public String getRating() {
        return rating;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All fields are strings, so a change in order here would not fail. Instead it would shift
        // every later value into the wrong field when the Parcel constructor reads them back.
        dest.writeString(category);
        dest.writeString(contentCategory);
        dest.writeString(title);
        dest.writeString(iconUrl);
        dest.writeString(bannerUrl);
        dest.writeString(contentDesc);
        dest.writeString(target);
        dest.writeString(packageName);
        dest.writeString(brand);
        dest.writeString(rating);
        dest.writeString(dUrl);
    }

    /**
     * Android uses this to rebuild items from a Parcel and to make typed arrays of them.
     */
    public static final Creator<RecommendationItem> CREATOR = new Creator<RecommendationItem>() {
        @Override
        public RecommendationItem createFromParcel(Parcel in) {
            return new RecommendationItem(in);
        }

        @Override
        public RecommendationItem[] newArray(int size) {
            return new RecommendationItem[size];
        }
    };
}
