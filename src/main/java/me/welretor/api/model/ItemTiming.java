/*
 * Holds an item's start and end time both as Date values and as UTC text; the getters parse the
 * text through one shared formatter when it is present and fall back to the Date fields otherwise.
 */
package me.welretor.api.model;

import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POJO class for modeling the ItemTiming request object.
 * 
 */
public class ItemTiming implements Serializable {
	private Date startUTCDate;
	private Date endUTCDate;
	private String startUTCString;
	private String endUTCString;
	/**
	 * Shared by all instances; SimpleDateFormat keeps mutable state, so each parse below locks on
	 * it.
	 */
	private static final SimpleDateFormat FMT = new SimpleDateFormat("MMM d yyyy h:mma");
	
	static{
		// Lenient parsing accepts out-of-range fields by rolling them over, English symbols keep
		// month and AM/PM names independent of the default locale, and UTC keeps parsed instants
		// from shifting with the machine's zone.
		FMT.setLenient(true);
		FMT.setTimeZone(TimeZone.getTimeZone("UTC"));
		DateFormatSymbols symb = new DateFormatSymbols(Locale.ENGLISH);
        FMT.setDateFormatSymbols(symb);
	}
	
	/**
     * Replace multiple white spaces with single space.  
     * @param inputStr
     * @return
     */
    public static String removeDuplicateWhitespace(String inputStr) {
        // Collapses any run of whitespace, including tabs and newlines, into one space, e.g. "a \t
        // b" becomes "a b", so doubled spaces in the text still match the single-space pattern.
        String patternStr = "\\s+";
        String replaceStr = " ";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(inputStr);
        inputStr = matcher.replaceAll(replaceStr);
        return inputStr;
    }
	
	
	public void setStartUTCDate(Date startUTCDate){
		this.startUTCDate = startUTCDate;
	}
	public Date getStartUTCDate(){
		return this.startUTCDate;
	}
	
	public void setEndUTCDate(Date endUTCDate){
		this.endUTCDate = endUTCDate;
	}
	public Date getEndUTCDate(){
		return this.endUTCDate;
	}
	
	public Date getStartTime() {
		Date parsed = startUTCDate;
		try {
			// Text wins over startUTCDate when non-null; unparseable text falls back to the Date,
			// which may be null.
			if (startUTCString != null) synchronized (FMT) { parsed = ItemTiming.FMT.parse(removeDuplicateWhitespace(startUTCString)); }
		} catch (ParseException e) {
			parsed = startUTCDate;
		}
		return parsed;
	}

	public Date getEndTime() {
		Date parsed = endUTCDate;
		try {
			// Same rule as getStartTime, applied to the end values.
			if (endUTCString != null) synchronized (FMT) { parsed = ItemTiming.FMT.parse(removeDuplicateWhitespace(endUTCString)); }
		} catch (ParseException e) {
			parsed = endUTCDate;
		}
		return parsed;
	}
	
	public boolean equals(Object o) {
		boolean isEqual = false;
		if(super.equals(o)) {
			isEqual = true;
		} else if(o instanceof ItemTiming) {
			ItemTiming compareTo = (ItemTiming) o;
			if(ObjectUtils.isEqual(startUTCDate, compareTo.startUTCDate)
					 && ObjectUtils.isEqual(endUTCDate, compareTo.endUTCDate)
					 && ObjectUtils.isEqual(startUTCString, compareTo.startUTCString)
					 && ObjectUtils.isEqual(endUTCString, compareTo.endUTCString)) {
				isEqual = true;
			}
		}
		return isEqual;
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ItemTiming [");
		sb.append(" startUTCDate='").append(startUTCDate).append("'");
		sb.append(" endUTCDate='").append(endUTCDate).append("'");
		sb.append(" startUTCString='").append(startUTCString).append("'");
		sb.append(" endUTCString='").append(endUTCString).append("'");
		sb.append(" ]");
		return sb.toString();
	}
}
