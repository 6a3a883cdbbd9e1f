package com.common.enums;

/**
 * Condition operators. SELECT_OPERATOR (code 0, position 0) is the spinner placeholder and the
 * value of a condition whose operator was never set.
 */
public enum OperatorType {
    SELECT_OPERATOR(0, "Select Operator"), EQUAL(1, "="), LESSTHAN(2, "<"), GREATERTHAN(3, ">");

    private int code;
    private String name;

    OperatorType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getPossition() {
        return ordinal();
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns null for an unknown code.
     */
    public static OperatorType findByCode(int code) {
        for (OperatorType type : values())
            if (type.code == code)
                return type;
        return null;
    }
}
