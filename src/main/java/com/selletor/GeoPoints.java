package com.selletor;
import com.google.common.base.Preconditions;
import com.google.android.maps.GeoPoint;

/**
 * Contains functions for doing conversions relating to GeoPoint.
 * 
 */
public class GeoPoints {
  /**
   * Converts the given LatLon to the Android equivalent GeoPoint.
   * 
   * @param geoLocation
   *          The LatLon
   * @return The GeoPoint equivalent, or null if there is none.
   */
  public static GeoPoint toGeoPoint(LatLon geoLocation) {
    if (null != geoLocation) {
      // If one coordinate is NaN, both must be; a location with only one NaN fails the check.
      if (Double.isNaN(geoLocation.lat) || Double.isNaN(geoLocation.lon)) {
        // Can't compute integer lat/lng from NaN
        Preconditions.checkState(Double.isNaN(geoLocation.lat));
        Preconditions.checkState(Double.isNaN(geoLocation.lon));
        return null;
      }
      // GeoPoint takes microdegrees, and the cast truncates toward zero: 37.4219999 becomes
      // 37421999.
      int lat = (int)(geoLocation.lat * 1e6);
      int lon = (int)(geoLocation.lon * 1e6);
      return new GeoPoint(lat, lon);
    } else {
      return null;
    }
  }
}
