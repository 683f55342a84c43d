/*
 * Declares a Parcelable debug-state type whose public constructor, writeToParcel and
 * readFromParcel each throw UnsupportedOperationException, so of its methods only describeContents
 * and CREATOR.newArray return normally.
 */
package com.daltato.service.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class LocalizerDebugState implements Parcelable {

    public LocalizerDebugState() { throw new UnsupportedOperationException("not implemented"); }

    /**
     * Returning 0 declares that no file descriptors are written into the parcel.
     */
    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel( Parcel dest , int flags)  { 
        throw new UnsupportedOperationException("not implemented");
    }

    public void readFromParcel(Parcel in) { throw new UnsupportedOperationException("not implemented"); }

    public static final Parcelable.Creator<LocalizerDebugState> CREATOR =
        new Parcelable.Creator<LocalizerDebugState>() {
            public LocalizerDebugState createFromParcel(Parcel in) {
                return new LocalizerDebugState(in);
            }

            public LocalizerDebugState[] newArray(int size) {
                return new LocalizerDebugState[size];
            }
        };

    /**
     * this() throws before readFromParcel is reached, so createFromParcel ends with
     * UnsupportedOperationException.
     */
    private LocalizerDebugState(Parcel in) {
        this();
        readFromParcel(in);
    }

}
