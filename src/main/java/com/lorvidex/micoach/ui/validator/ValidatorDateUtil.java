/*
 * Formats and converts date strings with a pattern built from the device's day, month and year
 * order. getDateTimeFormatString turns that order into a dash-separated pattern, and getDateFormat
 * returns it unless setDateFormat has stored an override. One static formatter is shared by every
 * getDateAsString call, and restartDateFormat replaces it with a fresh one.
 */
package com.lorvidex.micoach.ui.validator;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ValidatorDateUtil {

	private static final String YEAR_FORMAT = "yyyy";
	private static final String DAY_FORMAT = "dd";
	private static final String MONTH_FORMAT = "MMM";
	private static final String DATE_SEPARATOR = "-";
	private static final char YEAR = 'y';
	private static final char MONTH = 'M';
	private static final char DATE = 'd';
	private static String mDateFormat = null;
	private static SimpleDateFormat dateFormat = new SimpleDateFormat();

	public static String getDateAsString(int year, int monthOfYear, int dayOfMonth, Context theActivity) {
		final Calendar calendar = Calendar.getInstance();
		// monthOfYear follows Calendar's zero-based months, so 0 is January. Fields not set here,
		// such as the time of day, keep their current values.
		calendar.set(Calendar.MONTH, monthOfYear);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		dateFormat.applyPattern(getDateTimeFormatString(theActivity));
		// Uses the device-order pattern, not a setDateFormat override. Uppercasing turns Jan into
		// JAN, giving 05-JAN-2020 in an English locale with day-month-year order.
		return dateFormat.format(calendar.getTime()).toUpperCase();
	}
	
	public static String getDateFormat(Context context){
		if(mDateFormat == null){
			return getDateTimeFormatString(context);
		}else {
			return mDateFormat;
		}
	}
	
	public static void setDateFormat(String dateFormat){
		mDateFormat = dateFormat;
	}

	private static String getDateTimeFormatString(Context context) {
		char[] dateFormatOrder = null;
		try {
			dateFormatOrder = DateFormat.getDateFormatOrder(context);
		}catch(Exception e) {
			// When the order can't be read, month-day-year is assumed, which gives MMM-dd-yyyy.
			dateFormatOrder = "Mdy".toCharArray();
		}
	    StringBuilder stringBuilder = new StringBuilder();
	    for(int i = 0; i < dateFormatOrder.length; i++){
	      switch(dateFormatOrder[i]){
	         case YEAR:
	        	 stringBuilder.append(YEAR_FORMAT);
	        	 break;
	         case MONTH:
	        	 stringBuilder.append(MONTH_FORMAT);
	        	 break;
	         case DATE:
	        	 stringBuilder.append(DAY_FORMAT);
	        	 break;
	         default:
	        	 // Any character other than y, M or d abandons the partly built pattern and
	        	 // returns this fixed one.
	        	 return "dd-MMM-yyyy";         
	      }
	      // Separators go only between fields, so the order dMy yields dd-MMM-yyyy with no
	      // trailing dash.
	      if(i < dateFormatOrder.length -1){
	    	  stringBuilder.append(DATE_SEPARATOR);
	      }
	    }
	    return stringBuilder.toString();
	}
	
	public static String toDate(String date, String formatDate, Context context) {
		SimpleDateFormat sourceFormat = new SimpleDateFormat(getDateFormat(context));
		SimpleDateFormat destinationFormat = new SimpleDateFormat(formatDate);
		String formatText = "";

		try {
			Date newDate = sourceFormat.parse(date);
			formatText = destinationFormat.format(newDate);
		} catch (ParseException ex) {
		}
		
		return formatText;
	}
	
	public static void restartDateFormat() {
		dateFormat = new SimpleDateFormat();
	}

}
