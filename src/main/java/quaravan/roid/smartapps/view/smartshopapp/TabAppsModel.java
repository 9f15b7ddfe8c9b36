package quaravan.roid.smartapps.view.smartshopapp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One shopping tab: the app's start page, its search URL with a {term} slot, its colour, icon
 * and name. Handed to TabWebFragment as the "data" argument.
 */
public class TabAppsModel implements Parcelable {

    private String url;
    private String searchUrl;
    private int color;
    private String imageUrl;
    private String name;

    public TabAppsModel() {
    }

    protected TabAppsModel(Parcel in) {
        url = in.readString();
        searchUrl = in.readString();
        color = in.readInt();
        imageUrl = in.readString();
        name = in.readString();
    }

    public static final Creator<TabAppsModel> CREATOR = new Creator<TabAppsModel>() {
        @Override
        public TabAppsModel createFromParcel(Parcel in) {
            return new TabAppsModel(in);
        }

        @Override
        public TabAppsModel[] newArray(int size) {
            return new TabAppsModel[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(searchUrl);
        dest.writeInt(color);
        dest.writeString(imageUrl);
        dest.writeString(name);
    }
}
