/*
 * Offers hour choices from 1 to 12, each a display label paired with a duration in milliseconds,
 * with SELECT_TIME as a zero-length placeholder. findByDuration maps a stored duration back to its
 * choice, and getAll lists every constant in declaration order.
 */
package com.raltatro.receptionists.enums;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public enum TimeInHour {
	SELECT_TIME("Select Hour", 0l),
	/**
	 * The trailing l makes 1000 a long, so 1 * 3600 * 1000l = 3,600,000 ms is computed as a long.
	 */
	ONE_HOUR("1 hr", 1 * 3600 * 1000l),
	TWO_HOUR("2 hr", 2 * 3600 * 1000l),
	THREE_HOUR("3 hr", 3 * 3600 * 1000l),
	FOUR_HOUR("4 hr", 4 * 3600 * 1000l),
	FIVE_HOUR("5 hr", 5 * 3600 * 1000l),
	SIX_HOUR("6 hr", 6 * 3600 * 1000l),
	SEVEN_HOUR("7 hr", 7 * 3600 * 1000l),
	EIGHT_HOUR("8 hr", 8 * 3600 * 1000l),
	NINE_HOUR("9 hr", 9 * 3600 * 1000l),
	TEN_HOUR("10 hr", 10 * 3600 * 1000l),
	ELEVEN_HOUR("11 hr", 11 * 3600 * 1000l),
	TWELVE_HOUR("12 hr", 12 * 3600 * 1000l);

	private String name;
	private Long code;

	TimeInHour(String name, long code) {
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public Long getCode() {
		return code;
	}

	@Override

	public String toString() {
		return getName();
	}

	/**
	 * Matches only exact whole hours from 0 to 12; 90 minutes (5,400,000) or null both fall back
	 * to SELECT_TIME, never null.
	 */
	public static TimeInHour findByDuration(Long duration) {
		if (duration != null) {
			for (TimeInHour time : TimeInHour.values()) {
				if (time.getCode().equals(duration))
					return time;
			}
		}
		return SELECT_TIME;
	}

	public static Collection<? extends TimeInHour> getAll() {
		// A new raw ArrayList is built on each call, so changes to it do not touch other callers'
		// lists.
		List list = new ArrayList();
		for (TimeInHour time :
				TimeInHour.values()) {
			list.add(time);
		}
		return list;
	}
}
