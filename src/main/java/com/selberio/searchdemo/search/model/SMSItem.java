package com.selberio.searchdemo.search.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One text message found by the search.
 */
public class SMSItem implements Parcelable {

    private final String name;
    private final String number;
    private final String body;
    private final String date;

    public SMSItem(String name, String number, String body, String date) {
        this.name = name;
        this.number = number;
        this.body = body;
        this.date = date;
    }

    protected SMSItem(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    public static final Creator<SMSItem> CREATOR = new Creator<SMSItem>() {
        @Override
        public SMSItem createFromParcel(Parcel in) {
            return new SMSItem(in);
        }

        @Override
        public SMSItem[] newArray(int size) {
            return new SMSItem[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(number);
        dest.writeString(body);
        dest.writeString(date);
    }
}
