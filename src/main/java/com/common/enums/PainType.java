package com.common.enums;

/**
 * Pain type of a vaccine. Position 0 is the spinner placeholder; a medicine without a pain type
 * counts as PAIN_FULL.
 */
public enum PainType {
    SELECT_PAIN_TYPE(0, "Select Pain Type"), PAIN_FULL(1, "Painful"), PAIN_LESS(2, "Painless");

    private Integer code;
    private String name;

    PainType(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public int getPosstion() {
        return ordinal();
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Takes the code as stored in a condition's parameter value, e.g. "1". Never null: an unknown
     * value gives the placeholder.
     */
    public static PainType findByCode(String code) {
        for (PainType type : values())
            if (String.valueOf(type.code).equals(code))
                return type;
        return SELECT_PAIN_TYPE;
    }
}
