/*
 * Moves Business data between objects, Android Bundles and content URIs, and formats business text
 * for display. createBundle writes fields under fixed keys and createBusinessFromBundle reads them
 * back through a private Business subclass. BUSINESS_URL is built in a static block from a string
 * resource, so WelreTorApplication.resources must be set before this class is first touched.
 * buildBusinessInfo and getDisplayDistance build the one-line location and distance texts.
 */
package me.welretor.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import java.text.DecimalFormat;

import me.welretor.WelreTorApplication;
import me.welretor.R;
import me.welretor.api.model.AverageRating;
import me.welretor.api.model.Business;
import me.welretor.api.model.ItemTiming;

public class BusinessHelper {

    /**
     * Assigned once in the static block below, since it depends on an app resource.
     */
    public static final String BUSINESS_URL;
 
    public static final String BUSINESS_ID_KEY = "Id";

 
    private static final String BUSINESS_NAME_KEY = "Name";
 
    private static final String BUSINESS_TOPIC_ID_KEY = "TopicId";

    private static final String BUSINESS_STATE_KEY = "State";

    private static final String BUSINESS_CITY_KEY = "City";

    private static final String BUSINESS_DESCRIPTION = "Description";

    private static final String BUSINESS_LATITUDE_KEY = "Latitude";

    private static final String BUSINESS_LONGITUDE_KEY = "Longitude";


    private static final String BUSINESS_AVERAGE_RATING_RATE = "AverageRatingRate";

    private static final String BUSINESS_AVERAGE_RATING_COMMENTS = "AverageRatingComments";

    public static final String BUSINESS_DATA_KEY = "Data";

 
    public static final String CHECKIN_ID_KEY = "Checkin_Id";

    public static final String CHECKIN_POINTS_KEY = "Checkin_Points";

 
    public static final String CHECKIN_RANK_KEY = "Checkin_Rank";

    public static final String CHECKIN_RANK_1_KEY = "Checkin_Rank_1";

    public static final String CHECKIN_RANK_2_KEY = "Checkin_Rank_2";

    public static final String CHECKIN_RANK_3_KEY = "Checkin_Rank_3";
    
    /**
     * At most two decimal places with no trailing zeros, used for miles.
     */
    private static final DecimalFormat DISTANCE_FORMAT = new DecimalFormat("#.##");
    
    /**
     * Whole numbers only, used for feet.
     */
    private static final DecimalFormat FEET_FORMAT = new DecimalFormat("###");
    
    static {
    	
    	// A null resources field here makes class loading fail with an exception.
    	final Resources res = WelreTorApplication.resources;
    	BUSINESS_URL = "content://" + res.getString(R.string.provider_businesses_business_url);
    	System.out.println("BusinessHelper.initialize() " + BUSINESS_URL);
    }
    
    public static final Uri createUri(int businessId) {
    	// The id is appended with no separator, so the resource string must already end in
    	// whatever separator the provider expects; id 42 yields BUSINESS_URL followed by "42".
    	return Uri.parse(BUSINESS_URL + businessId);
    }
    
    /**
     * Uses the same key constants that BundleBusiness.setBundle reads, so a key renamed in one
     * place must change in both.
     */
    public static final Bundle createBundle(Business business) {
        final Bundle data = new Bundle();
        data.putInt(BUSINESS_ID_KEY, business.getItemId());
        data.putString(BUSINESS_NAME_KEY, business.getName());
        data.putLong(BUSINESS_TOPIC_ID_KEY, business.getTopicId());
        data.putFloat(BUSINESS_AVERAGE_RATING_RATE, business.getAverageRatingRate());
        data.putInt(BUSINESS_AVERAGE_RATING_COMMENTS, business.getAverageRatingComments());
        data.putString(BUSINESS_CITY_KEY, business.getCity());
        data.putString(BUSINESS_STATE_KEY, business.getState());
        data.putDouble(BUSINESS_LATITUDE_KEY, business.getLatitude());
        data.putDouble(BUSINESS_LONGITUDE_KEY, business.getLongitude());

        data.putString(BUSINESS_DESCRIPTION, business.getDescription());

        return data;
    }

    /**
     * The returned object is a BundleBusiness, filled only from the bundle's values.
     */
    public static final Business createBusinessFromBundle(Bundle data) {
    	final BundleBusiness business = new BundleBusiness();
    	business.setBundle(data);
        return business;

    }

    /**
     * A Business whose fields are filled from a Bundle; missing keys read back as 0 or null per
     * Bundle's defaults.
     */
    private static class BundleBusiness extends Business {

        public void setBundle(Bundle data) {
        	int businessId = data.getInt(BUSINESS_ID_KEY);
        	String strBusinessName = data.getString(BUSINESS_NAME_KEY);
        	float fAverageRatingRate = data.getFloat(BUSINESS_AVERAGE_RATING_RATE);
        	int iAverageRatingComments = data.getInt(BUSINESS_AVERAGE_RATING_COMMENTS);
        	String strBusinessCity = data.getString(BUSINESS_CITY_KEY);
        	String strBusinessState = data.getString(BUSINESS_STATE_KEY);

        	double latitude = data.getDouble(BUSINESS_LATITUDE_KEY);
        	double longitude = data.getDouble(BUSINESS_LONGITUDE_KEY);

        	String description = data.getString(BUSINESS_DESCRIPTION);
        	
            this.setItemId(businessId);
            this.setName(strBusinessName);

            // The rate and comment count are stored as one AverageRating object, while the bundle
            // holds them as two flat values.
            AverageRating rating = new AverageRating();
            rating.setAverageRatingRate(fAverageRatingRate);
            rating.setAverageRatingComments(iAverageRatingComments);
            this.setAverageRating(rating);
            
            this.setCity(strBusinessCity);
            this.setState(strBusinessState);

            this.setLatitude(latitude);
            this.setLongitude(longitude);
            
            this.setDescription(description);
        }
    }

    /**
     * Returns "City, State" when a city is set; otherwise the description, else the formatted
     * period of the first item timing, else null.
     */
    public static String buildBusinessInfo(Business business) {
        final StringBuilder strBuilder = new StringBuilder();
        // city, state takes first priority
        if (business.getCity() == null || "".equals(business.getCity())) {
        	if (business.hasDescription()) {
        		strBuilder.append(business.getDescription());
        	} 
        	else if (business.hasItemTimings()) {
        		// Only the first timing is shown, as a period string built by DateUtils.getPeriod
        		// from its start and end.
        		final ItemTiming timing = business.getItemTimings().get(0);
        		String period = DateUtils.getPeriod(timing.getStartTime(), timing.getEndTime()); 
        		strBuilder.append(period);
        	}
        	else {
        		return null;
        	}
        }
        else 
        {
            strBuilder.append(business.getCity() + ", " + business.getState());
        }
        return strBuilder.toString();
    }

    /**
     * Below 1 km the distance is shown in feet, else in miles with the miles text from resources.
     */
    public static String getDisplayDistance(final Context context, final double distance) {
        // distance is in kilometers
        if (distance < 1) {
        	// 3280 feet per kilometre: 0.5 km gives 1640, shown as "1640 feets away".
        	return FEET_FORMAT.format(distance * 3280) + " feets away";        	
        }
        else {
        	// 0.62137 miles per kilometre: 2 km gives 1.24274, shown with two decimals as "1.24"
        	// followed by the miles text.
        	return DISTANCE_FORMAT.format(distance * 0.62137) + " " + context.getString(R.string.distance_miles_away);
        }

    }


}
