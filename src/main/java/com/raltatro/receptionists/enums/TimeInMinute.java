/*
 * Offers minute choices in steps of five, from 5 to 55, each a display label paired with a
 * duration in milliseconds, with SELECT_TIME as a zero placeholder. findByDuration maps a stored
 * duration back to its choice, and getAll lists every constant in declaration order.
 */
package com.raltatro.receptionists.enums;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public enum TimeInMinute {
	SELECT_TIME("Select Minute", 0l),
	/**
	 * 5 * 60 * 1000l = 300,000 ms; the long literal makes the product a long.
	 */
	FIVE_MINUTE("5 min",5 * 60 * 1000l),
	TEN_MINUTE("10 min", 10 *  60 * 1000l),
	FIFTEEN_MINUTE("15 min", 15 * 60 * 1000l),
	TWENTY_MINUTE("20 min", 20 * 60 * 1000l),
	TWENTY_FIVE_MINUTE("25 min", 25 * 60 * 1000l),
	THIRTY_MINUTE("30 min", 30 * 60 * 1000l),
	THIRTY_FIVE_MINUTE("35 min", 35 * 60 * 1000l),
	FORTY_MINUTE("40 min", 40 * 60 * 1000l),
	FORTY_FIVE_MINUTE("45 min", 45 * 60 * 1000l),
	FIFTY_MINUTE("50 min", 50 * 60 * 1000l),
	FIFTY_FIVE_MINUTE("55 min", 55 * 60 * 1000l);

	private String name;
	private Long code;

	TimeInMinute(String name, long code) {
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
	 * For example, 1,800,000 gives THIRTY_MINUTE, while 7 minutes (420,000), 60 minutes
	 * (3,600,000) or null fall back to SELECT_TIME.
	 */
	public static TimeInMinute findByDuration(Long duration) {
		if (duration != null) {
			for (TimeInMinute time : TimeInMinute.values()) {
				if (time.getCode().equals(duration))
					return time;
			}
		}
		return SELECT_TIME;
	}

	public static Collection<? extends TimeInMinute> getAll() {
		// Builds a new raw ArrayList on each call, in the order of values().
		List list = new ArrayList();
		for (TimeInMinute time :
				TimeInMinute.values()) {
			list.add(time);
		}
		return list;
	}
}
