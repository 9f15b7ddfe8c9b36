package com.selberio.minusone.model.response;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

/**
 * One sign of the horoscope feed: its id and its sun sign.
 */
public class HoroscopeResponse {

    @SerializedName("id")
    public int id;
    @SerializedName("sign")
    private String sign;

    public String getsunSign(Context context) {
        return sign;
    }
}
