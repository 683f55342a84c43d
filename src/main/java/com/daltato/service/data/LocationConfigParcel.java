/*
 * Carries one string key and one string value across a Parcel; writeToParcel and the private
 * Parcel constructor write and read the two strings in the same order, key first.
 */
package com.daltato.service.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Container for a config key/value.
 */
public final class LocationConfigParcel implements Parcelable {
    public String key;
    public String value;

    /**
     * Starts both fields as empty strings rather than null.
     */
    public LocationConfigParcel() {
        this.key = "";
        this.value = "";
    }

    public LocationConfigParcel(String name, String value) {
        this.key = name;
        this.value = value;
    }

    @Override public int describeContents() {
        return 0;
    }


    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    private LocationConfigParcel(Parcel in) {
        // Reads must follow the write order, or key and value would be swapped; a null written by
        // writeString comes back as null.
        this.key = in.readString();
        this.value = in.readString();
    }

    public static final Parcelable.Creator<LocationConfigParcel> CREATOR =
        new Parcelable.Creator<LocationConfigParcel>() {
            public LocationConfigParcel createFromParcel(Parcel in) {
                return new LocationConfigParcel(in);
            }

            public LocationConfigParcel[] newArray(int size) {
                return new LocationConfigParcel[size];
            }
        };

}
