/*
 * Holds per-locale date patterns in SimpleDateFormat syntax in two public maps, each filled once
 * by a static initializer. DATE_FORMAT_MAP pairs a short and a long pattern per key, and
 * MONTH_YEAR_FORMAT holds one month-and-year pattern per key. Keys mix upper-case country codes
 * (US, GB) with lower-case language codes (de, ja, pt and others), so the two kinds never collide;
 * the shown code does not say how callers choose a key.
 */
package com.lorvidex.micoach.client.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DateFormats
{
	/**
	 * In these patterns MMM is an abbreviated month name, MMMM the full name, d the day of month
	 * and yyyy the year, and text in single quotes is printed literally.
	 */
	private static final String DE_LONG = "d. MMM yyyy";
	private static final String DE_MONTH_YEAR = "MMMM yyyy";
	private static final String DE_SHORT = "d. MMM";
	private static final String US_LONG = "MMM d, yyyy";
	private static final String US_MONTH_YEAR = "MMMM yyyy";
	private static final String US_SHORT = "MMM d";
	private static final String UK_LONG = "d MMM, yyyy";
	private static final String UK_MONTH_YEAR = "MMMM yyyy";
	private static final String UK_SHORT = "d MMM";
	private static final String FR_LONG = "d MMM yyyy";
	private static final String FR_MONTH_YEAR = "MMMM yyyy";
	private static final String FR_SHORT = "d MMM";
	private static final String IT_LONG = "d MMM yyyy";
	private static final String IT_MONTH_YEAR = "MMMM yyyy";
	private static final String IT_SHORT = "d MMM";
	private static final String LANGUAGE_CODE_SPANISH = "es";
	private static final String ES_LONG = "d MMM yyyy";
	private static final String ES_MONTH_YEAR = "MMMM yyyy";
	private static final String ES_SHORT = "d MMM";
	private static final String LANGUAGE_CODE_PORTUGUESE = "pt";
	/**
	 * The word is quoted so its letters print as text; unquoted ASCII letters would be read as
	 * pattern letters.
	 */
	private static final String PT_LONG = "d 'de' MMM 'de' yyyy";
	private static final String PT_MONTH_YEAR = "MMMM 'de' yyyy";
	private static final String PT_SHORT = "d 'de' MMM";
	private static final String JA_LONG = "yyyy'年'MMMd'日'";
	private static final String JA_MONTH_YEAR = "yyyy'年'M'月'";
	private static final String JA_SHORT = "MMMd'日'";
	private static final String KO_LONG = "yyyy'년'MMMd'일'";
	private static final String KO_MONTH_YEAR = "yyyy'년' MMMM";
	private static final String KO_SHORT = "MMMd'일'";
	private static final String LANGUAGE_CODE_RUSSIAN = "ru";
	private static final String RU_LONG = "dd MMM yyyy 'r.'";
	private static final String RU_MONTH_YEAR = "MMMM yyyy";
	private static final String RU_SHORT = "d MMM";
	private static final String CN_LONG = "yyyy'年'M'月'd'日'";
	private static final String CN_MONTH_YEAR = "yyyy'年'M'月'";
	private static final String CN_SHORT = "M'月'd'日'";
	

	/**
	 * The map is public and mutable, so any code can add or replace entries. The static blocks
	 * below run in textual order when the class is first loaded.
	 */
	public static Map<String, DateFormatItem> DATE_FORMAT_MAP = new HashMap<String, DateFormatItem>();
	
	static
	{
		// Locale.UK.getCountry() is "GB", so the UK entry is keyed GB, while the entries from the
		// German line on use language codes.
		DATE_FORMAT_MAP.put(Locale.US.getCountry(), new DateFormatItem(US_SHORT, US_LONG));
		DATE_FORMAT_MAP.put(Locale.UK.getCountry(), new DateFormatItem(UK_SHORT, UK_LONG));
		DATE_FORMAT_MAP.put(Locale.GERMANY.getLanguage(), new DateFormatItem(DE_SHORT, DE_LONG));
		DATE_FORMAT_MAP.put(Locale.JAPAN.getLanguage(), new DateFormatItem(JA_SHORT, JA_LONG));
		DATE_FORMAT_MAP.put(LANGUAGE_CODE_PORTUGUESE, new DateFormatItem(PT_SHORT, PT_LONG));
		DATE_FORMAT_MAP.put(LANGUAGE_CODE_SPANISH, new DateFormatItem(ES_SHORT, ES_LONG));
		DATE_FORMAT_MAP.put(Locale.ITALIAN.getLanguage(), new DateFormatItem(IT_SHORT, IT_LONG));
		DATE_FORMAT_MAP.put(Locale.FRANCE.getLanguage(), new DateFormatItem(FR_SHORT, FR_LONG));
		DATE_FORMAT_MAP.put(Locale.KOREA.getLanguage(), new DateFormatItem(KO_SHORT, KO_LONG));
		DATE_FORMAT_MAP.put(LANGUAGE_CODE_RUSSIAN, new DateFormatItem(RU_SHORT, RU_LONG));
		// Locale.CHINA.getLanguage() is "zh", the same key that Locale.CHINESE gives in the
		// month-year map.
		DATE_FORMAT_MAP.put(Locale.CHINA.getLanguage(), new DateFormatItem(CN_SHORT, CN_LONG));
	}
	
	public static Map<String, DateFormatItem> MONTH_YEAR_FORMAT = new HashMap<String, DateFormatItem>();
	
	static
	{
		MONTH_YEAR_FORMAT.put(Locale.US.getCountry(), new DateFormatItem(US_MONTH_YEAR));
		MONTH_YEAR_FORMAT.put(Locale.UK.getCountry(), new DateFormatItem(UK_MONTH_YEAR));
		MONTH_YEAR_FORMAT.put(Locale.GERMANY.getLanguage(), new DateFormatItem(DE_MONTH_YEAR));
		MONTH_YEAR_FORMAT.put(Locale.FRANCE.getLanguage(), new DateFormatItem(FR_MONTH_YEAR));
		MONTH_YEAR_FORMAT.put(LANGUAGE_CODE_SPANISH, new DateFormatItem(ES_MONTH_YEAR));
		// Locale.ITALY and Locale.ITALIAN share the language code "it", so this key matches the
		// Italian key in DATE_FORMAT_MAP.
		MONTH_YEAR_FORMAT.put(Locale.ITALY.getLanguage(), new DateFormatItem(IT_MONTH_YEAR));
		MONTH_YEAR_FORMAT.put(LANGUAGE_CODE_PORTUGUESE, new DateFormatItem(PT_MONTH_YEAR));
		MONTH_YEAR_FORMAT.put(LANGUAGE_CODE_RUSSIAN, new DateFormatItem(RU_MONTH_YEAR));
		MONTH_YEAR_FORMAT.put(Locale.JAPAN.getLanguage(), new DateFormatItem(JA_MONTH_YEAR));
		MONTH_YEAR_FORMAT.put(Locale.CHINESE.getLanguage(), new DateFormatItem(CN_MONTH_YEAR));
		MONTH_YEAR_FORMAT.put(Locale.KOREA.getLanguage(), new DateFormatItem(KO_MONTH_YEAR));
	}
	
	/**
	 * Holds a pair of short and long pattern strings; the setters return this so that changes can
	 * be chained.
	 */
	public static class DateFormatItem
	{
		private String shortFormat;
		private String longFormat;
		

		public DateFormatItem(String shortFormat, String longFormat)
		{
			this.shortFormat = shortFormat;
			this.longFormat = longFormat;
		}

		/**
		 * Used for the month-year entries, so both getters return the same pattern.
		 */
		public DateFormatItem(String singleFormat)
		{
			this.shortFormat = singleFormat;
			this.longFormat = singleFormat;
		}

		public String getShortFormat()
		{
			return shortFormat;
		}
		
		public DateFormatItem setShortFormat(String shortFormat)
		{
			this.shortFormat = shortFormat;
			return this;
		}
		
		public String getLongFormat()
		{
			return longFormat;
		}
		
		public DateFormatItem setLongFormat(String longFormat)
		{
			this.longFormat = longFormat;
			return this;
		}
	}

}
