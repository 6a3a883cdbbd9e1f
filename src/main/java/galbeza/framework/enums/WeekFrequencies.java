/*
 * Week recurrence options, each pairing an integer code with a display name.
 */
package galbeza.framework.enums;

public enum WeekFrequencies {
    EVERY_WEEK(1, "Every Week"),
    FIRST_WEEK(2, "First Week"),
    SECOND_WEEK(3, "Second Week"),
    THIRD_WEEK(4, "Third Week"),
    FOURTH_WEEk(5, "Fourth Week"),
    FIFTH_WEEk(6, "Fifth Week");

    private Integer code;
    private String name;

    WeekFrequencies(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Compares each unboxed code with the int argument; a code outside 1 to 6 returns null.
     */
    public static WeekFrequencies findWeeks(int code) {
        for (WeekFrequencies weeks : WeekFrequencies.values()) {
            if (weeks.getCode() == code)
                return weeks;
        }
        return null;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

}
