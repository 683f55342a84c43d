/*
 * Business adds location, a type image, distance and the current user's rating to Item, plus two
 * static helpers that narrow and order lists by name. Equality extends Item's check with every
 * field declared here, and hasLocation and hasCurrentUserRating treat 0.0 as "not set".
 */
package me.welretor.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Business extends Item implements Serializable{

	/**
	 * Builds a new list of the businesses whose name contains keyword, ignoring case. The input
	 * list is left untouched and the result keeps its order. Every name and the keyword must be
	 * non-null. An empty keyword matches every business, and keyword "CAF" keeps "Blue Cafe".
	 */
	public static List<Business> filterByName(List<Business>listBusinesses, String keyword) {
		
		List<Business>lstFilteredBusiness = new ArrayList<Business>();
		for (Business business : listBusinesses) {
			String name = business.getName();
			if (name.toLowerCase().contains(keyword.toLowerCase())) {
				lstFilteredBusiness.add(business);
			}
		}
		
		return lstFilteredBusiness;
	}
	
	/**
	 * Sorts the given list in place, so it must be modifiable. Comparison ignores case, so "apple"
	 * sorts before "Banana", and every name must be non-null.
	 */
	public static void sortByName(List<Business>listBusinesses) {
		Collections.sort(listBusinesses, new Comparator<Business>() {
			
			@Override
			public int compare(Business object1, Business object2) {
				
				return object1.getName().compareToIgnoreCase(object2.getName());
			}
		});
	}
	

	private String city;
	private String state;
	private double currentUserRating;

	private double latitude;
	private double longitude;

	private String typeImageUrl;

	private double distance;

	public void setCity(String city) {
		this.city = city;
	}
	public String getCity() {
		return city;
	}

	public void setState(String state) {
		this.state = state;
	}
	public String getState() {
		return state;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLatitude() {
		return latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLongitude() {
		return longitude;
	}

	public void setTypeImageUrl(String typeImageUrl) {
		this.typeImageUrl = typeImageUrl;
	}
	public String getTypeImageUrl() {
		return typeImageUrl;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
	public double getDistance() {
		return distance;
	}
	public double getCurrentUserRating() {
		return currentUserRating;
	}
	public void setCurrentUserRating(double currentUserRating) {
		this.currentUserRating = currentUserRating;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		// Only objects that Item's equals already accepts are compared further, and then all seven
		// fields declared here must match.
		if (super.equals(obj) && obj instanceof Business) {
			
			Business business = (Business) obj;
			if (ObjectUtils.isEqual(city, business.city) 
					&& ObjectUtils.isEqual(state, business.state)
					&& ObjectUtils.isEqual(latitude, business.latitude)
					&& ObjectUtils.isEqual(longitude, business.longitude)					
					&& ObjectUtils.isEqual(typeImageUrl, business.typeImageUrl)
					&& ObjectUtils.isEqual(distance, business.distance)
					&& ObjectUtils.isEqual(currentUserRating, business.currentUserRating)
					) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public String toString() {
		
		StringBuilder builder = new StringBuilder(super.toString());
		builder.append(" city='").append(city).append("'");
		builder.append(" state='").append(state).append("'");
		builder.append(" latitude='").append(latitude).append("'");
		builder.append(" longitude='").append(longitude).append("'");
		builder.append(" typeImageUrl='").append(typeImageUrl).append("'");
		builder.append(" distance='").append(distance).append("' ]");
		builder.append(" currentUserRating='").append(currentUserRating).append("' ]");
		
		return builder.toString();
	}
	
	/**
	 * Either coordinate equal to exactly 0.0 counts as no location: (0.0, 12.5) returns false and
	 * (48.1, 11.6) returns true.
	 */
	public boolean hasLocation() {
		boolean result = false;
		try {
			if(this.getLatitude() != 0.0 && this.getLongitude() != 0.0) {
				result = true;
			}
		}catch(Exception e) {
		}
		return result;
	}
	
	public boolean hasCurrentUserRating() {
		// A rating of exactly 0 is read as the user not having rated.
		return getCurrentUserRating() != 0.00;
	}
}
