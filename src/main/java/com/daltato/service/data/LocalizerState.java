/*
 * Carries a Thrift PoseEstimate across a Parcel as one byte array. writeToParcel serializes it
 * with ThriftSerializer, and CREATOR builds an instance through the private constructor, which
 * allocates an empty PoseEstimate and then deserializes the bytes into it. Thrift failures are
 * rethrown as RuntimeException, because Parcelable methods cannot throw checked exceptions.
 */
package com.daltato.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.selletor.PoseEstimate;
import com.selletor.ThriftSerializer;
import org.apache.thrift.TException;

/**
 * State of current localization run
 */
public final class LocalizerState implements Parcelable {

    public PoseEstimate state;

    public LocalizerState() {
        this.state = new PoseEstimate();
    }

    public LocalizerState( final PoseEstimate that ) {
        // Builds a new PoseEstimate from that rather than storing the given reference.
        this.state = new PoseEstimate( that );
    }

	@Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel( final Parcel dest , final int flags) {
        try {
            final byte[] bytes = ThriftSerializer.toBinary( state );
            dest.writeByteArray(bytes);
        } catch (TException e) {
            throw new RuntimeException(e);
        }
    }

    private void readFromParcel(Parcel in) {
        try {
            final byte[] bytes = in.createByteArray();
            ThriftSerializer.deserialize( bytes, state );
        } catch (TException e) {
            throw new RuntimeException(e);
        }
    }

    public static final Parcelable.Creator<LocalizerState> CREATOR =
        new Parcelable.Creator<LocalizerState>() {
            public LocalizerState createFromParcel(Parcel in) {
                return new LocalizerState(in);
            }

            public LocalizerState[] newArray(int size) {
                return new LocalizerState[size];
            }
        };

    private LocalizerState(Parcel in) {
        // this() must run first so that state is a non-null target for deserialize to fill.
        this();
        readFromParcel(in);
    }

}
