/*
 * Period choices, each with a label, a code and a length in milliseconds, plus helpers that turn a
 * millisecond string into whole days.
 */
package com.common.enums;

import java.util.concurrent.TimeUnit;

public enum IntervalPeriod {
	/**
	 * MONTHS counts as a fixed 30 days, and SELECT_TYPE has length 0.
	 */
	SELECT_TYPE("Select Period", 0, 0L), DAYS("days", 1, TimeUnit.DAYS.toMillis(1)), WEEKS("weeks", 2,
			TimeUnit.DAYS.toMillis(7)), MONTHS("months", 3, TimeUnit.DAYS.toMillis(30));
	String name;
	Integer code;
	long milisecond;

	private IntervalPeriod(String name, Integer code,Long milisecond) {
		this.name = name;
		this.code = code;
		this.milisecond = milisecond;
	}

	public String getName() {
		return name;
	}

	public Integer getCode() {
		return code;
	}

	public long getMilisecond() {
		return milisecond;
	}

	public String toString() {
		return getName();
	}

	public static String getByMilliSecond(String s) {
		return getDaysByMilliSecond(s) + " Days" ;
	}
	public static long getDaysByMilliSecond(String milli){
		// Truncates to whole days, so "172800000" gives 2 and "129600000" (a day and a half) gives
		// 1. Null or unparsable input gives 0.
		try{
		long toMilis = Long.parseLong(milli);
		return TimeUnit.MILLISECONDS.toDays(toMilis);}
		catch(Exception ex){}
		return 0;
	}
}
