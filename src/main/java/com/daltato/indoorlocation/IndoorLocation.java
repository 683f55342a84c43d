/*
 * Holds one indoor position fix as a single pose estimate and exposes its floor id, latitude and
 * longitude, relative and floorplan coordinates through plain getters and setters that read and
 * write that object's fields. Accuracy, pixel uncertainty and on-floor confidence are not stored
 * but computed from the whole pose by KalmanTracker on each call. Instances cross Android process
 * boundaries as Parcelables, with the pose serialized to Thrift binary. Only the pose is parceled,
 * so the description comes back null after unparceling.
 */
package com.daltato.indoorlocation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.maps.GeoPoint;
import com.selletor.KalmanTracker;
import com.selletor.LocalFrame;
import com.selletor.PlanogramData;
import com.selletor.PoseEstimate;
import com.selletor.ThriftSerializer;
import com.selletor.GeoPoints;
import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class IndoorLocation implements Parcelable {

    private PlanogramData floorplan;
    private LocalFrame floorplanFrame;

    /**
     * A free-form string describing the location. It may be null.
     */
    private String locationDescription;

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    private PoseEstimate poseEstimate;

    public IndoorLocation() {
        super();
        // Every getter and setter dereferences this object, so it must exist from construction on;
        // the parcel constructor relies on it too.
        this.poseEstimate = new PoseEstimate();
    }

    /**
     *
     * Estimated accuracy of the current pose.
     *
     */
    public double getAccuracy() {
        return KalmanTracker.getSigmaBound(poseEstimate);
    }

    /**
     *
     * Similar to getAccuracy(), but returns the uncertainty in pixels on the floorplan.
     *
     */
    public double getAccuracyPixels() {
        return KalmanTracker.getThresholdBound(poseEstimate);
    }

    /**
     *
     * Identifies the user's indoor location.
     *
     */
    public String getLocationId() {
        return poseEstimate.floorId;
    }

    /**
     *
     * A human-readable descriptor of the location.
     *
     */
    public String getLocationDescription() {
        return locationDescription;
    }

    /**
     *
     * Latitude of the current pose. Use getGeoPoint() for a MapView.
     *
     */
    public double getLatitude() {
        return poseEstimate.latLonPosition.lat;
    }

    /**
     *
     * Longitude of the current pose. Use getGeoPoint() for a MapView.
     *
     */
    public double getLongitude() {
        return poseEstimate.latLonPosition.lon;
    }

    /**
     *
     * getLatitude() and getLongitude() encapsulated in a GeoPoint.
     *
     */
    public GeoPoint getGeoPoint() {
        return GeoPoints.toGeoPoint(this.poseEstimate.latLonPosition);
    }

    /**
     *
     * Indicates the likelihood that the user is on the floor given by getLocationId().
     *
     */
    public double getOnFloorConfidence() {
        // The setter below writes compoundConfidence, but this getter derives its value from the
        // whole pose through KalmanTracker rather than reading that field directly.
        return KalmanTracker.getConfidenceInterval(poseEstimate);
    }

    /**
     *
     * Indoor relative x coordinate of the user.
     *
     */
    public double getRelativeX() {
        return poseEstimate.userPosition.xCoord;
    }

    /**
     *
     * Please see getRelativeX(), this returns the y value.
     *
     */
    public double getRelativeY() {
        return poseEstimate.userPosition.yCoord;
    }

    public void setLocationId(String newLocationId) {
        this.poseEstimate.floorId = newLocationId;
    }

    public void setLocationDescription(String newDescription) {
        this.locationDescription = newDescription;
    }

    public void setLatitude(double newLatitude) {
        this.poseEstimate.latLonPosition.lat = newLatitude;
    }

    public void setLongitude(double newLongitude) {
        this.poseEstimate.latLonPosition.lon = newLongitude;
    }

    public void setOnFloorConfidence(double newConfidence) {
        this.poseEstimate.compoundConfidence = newConfidence;
    }

    public void setRelativeX(double newX) {
        this.poseEstimate.userPosition.xCoord = newX;
    }

    public void setRelativeY(double newY) {
        this.poseEstimate.userPosition.yCoord = newY;
    }

    private double getScaledFloorplanX() {
        return this.poseEstimate.scaledFloorplanX;
    }

    private double getScaledFloorplanY() {
        return this.poseEstimate.scaledFloorplanY;
    }

    public double getFloorplanX() {
        return this.poseEstimate.origFloorplanX;
    }

    public double getFloorplanY() {
        return this.poseEstimate.origFloorplanY;
    }


    void set(PoseEstimate other) {
        // Copying deeply means later changes to the caller's pose do not leak into this location.
        this.poseEstimate = other.deepCopy();
    }

    PoseEstimate getPose() {
        // Returns the live internal object, not a copy, so changes made through it show up in
        // every getter here.
        return this.poseEstimate;
    }

    @Override
    public String toString() {
        return "IndoorLocation[locationId=" + getLocationId()
                + "latitude=" + getLatitude()
                + "longitude=" + getLongitude()
                + "relativeX=" + getRelativeX()
                + "relativeY=" + getRelativeY()
                + "accuracy=" + getAccuracy()
                + "]";
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            // The pose goes out as one length-prefixed byte array, which readFromParcel reads back
            // with createByteArray in the same order.
            dest.writeByteArray(ThriftSerializer.toBinary(this.poseEstimate));
        }
        catch (TException ex) {
            // writeToParcel cannot declare checked exceptions, so the Thrift failure is rethrown
            // unchecked.
            throw new RuntimeException(ex);
        }
    }

    private IndoorLocation(Parcel in) {
        // Runs the default constructor first so a fresh pose exists for deserialization to fill in
        // place.
        this();
        readFromParcel(in);
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<IndoorLocation> CREATOR
            = new Parcelable.Creator<IndoorLocation>() {
        @Override
        public IndoorLocation createFromParcel(Parcel in) {
            return new IndoorLocation(in);
        }
        @Override
        public IndoorLocation[] newArray(int size) {
            return new IndoorLocation[size];
        }
    };

    private void readFromParcel(Parcel in) {
        try {
            // Fills the existing pose rather than replacing it; a malformed byte array surfaces as
            // an unchecked exception.
            ThriftSerializer.deserialize(in.createByteArray(), this.poseEstimate);
        }
        catch (TException ex) {
            throw new RuntimeException(ex);
        }
    }
}
