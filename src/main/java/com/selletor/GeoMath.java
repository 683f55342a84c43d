package com.selletor;

/**
 * Great-circle helpers for bearings between points and destinations at an
 * offset from a point.
 */
public final class GeoMath {

	/**
	 * A nautical mile, 1852 m, is one arc minute, so 1852 m gives π/10800 rad.
	 */
	public static double metersToRadians(double meters) {

		// meters to nautical miles (arc minutes), then to radians
		return meters / 1852 * Math.PI / 180. * 1. / 60.;
	}

	/**
	 * lat, lon and bearing are in radians and distance in meters. Returns {lat, lon} in radians.
	 */
	public static double[] destinationPoint(double lat, double lon,
			double distance, double bearing) {
	    distance = GeoMath.metersToRadians(distance);

	    double lat2 = Math.asin( Math.sin(lat)*Math.cos(distance) + 
	                          Math.cos(lat)*Math.sin(distance)*Math.cos(bearing) );
	    // Where cos(lat2) is 0, at a pole, the longitude is left unchanged rather than dividing by
	    // zero.
	    if (Math.cos(lat2) != 0) {
	    	double sinBearing = Math.sin(bearing);
	    	lon = (lon - Math.asin(Math.sin(distance) * sinBearing / Math.cos(lat2)) + Math.PI)
	    			% (2 * Math.PI) - Math.PI;
	    }
		return new double[] { lat2, lon };
	}

	public static double[] destinationFromXY(double lat, double lon, double x,
			double y) {

		// bearing from the direction of (x, y), shifted by a quarter turn
		double bearing = Math.atan2(y, x) - Math.PI / 2;
		return destinationPoint(lat, lon, Math.hypot(x, y), bearing);
	}

	/**
	 * Inputs are in degrees. Returns the initial great-circle bearing in radians, from atan2 of
	 * the east and north components.
	 */
	public static double initialBearing(LatLon a, LatLon b) {
		a = toRadiansPoint(a);
		b = toRadiansPoint(b);

		double y = Math.sin(b.lon - a.lon) * Math.cos(b.lat);
		double x = Math.cos(a.lat) * Math.sin(b.lat) - Math.sin(a.lat)
				* Math.cos(b.lat) * Math.cos(b.lon - a.lon);
		return Math.atan2(y, x);
	}

	public static LocalFrame orientedOffset(LatLon from, LatLon to,
			int localX, int localY) {

		double bearing = initialBearing(from, to);
		double rotation = Math.atan2(-localY, localX);
		// convert angle to cartesian-centric angle
		rotation = Math.PI / 2 - rotation;
		bearing -= rotation;

		// now bearing is the angle of rotation so we can rotate unit vectors by
		// bearing

		bearing = MathUtil.wrapAngle(bearing);
		HomogeneousOrthonormalMatrix2d local = new HomogeneousOrthonormalMatrix2d(
				new Point2d(0, 0), 1, true);
		local.orientationX = bearing;
		return LocalFrame.fromFrame(local);
	}

	public static LatLon pointAtOffset(LatLon from,
			LocalFrame.Local2d localCoords) {
		// from is in degrees; localCoords x and y are in meters. The result is converted back to
		// degrees.
		double lat1 = toRadians(from.lat);
		double lon1 = toRadians(from.lon);

		double[] point = destinationFromXY(lat1, lon1, localCoords.x,
				localCoords.y);

		return new LatLon(toDegrees(point[0]), toDegrees(point[1]));
	}

	private static double toDegrees(double radians) {
		return radians * 180 / Math.PI;
	}

	private static double toRadians(double deg) {
		return deg * Math.PI / 180;
	}

	private static LatLon toRadiansPoint(LatLon geo) {
		return new LatLon(toRadians(geo.lat), toRadians(geo.lon));
	}

}
