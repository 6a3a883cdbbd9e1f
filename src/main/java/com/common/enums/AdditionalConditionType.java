package com.common.enums;

/**
 * Which earlier prescriptions count for a consultation rule's follow-up check. The spinner lists
 * values() in this order, so getPosition is the ordinal.
 */
public enum AdditionalConditionType {
    ALL_CLINIC_ALL_PHYSICIAN(1, "All clinics, all doctors"),
    THIS_CLINIC_ALL_PHYSICIAN(2, "This clinic, all doctors"),
    ALL_CLINIC_THIS_PHYSICIAN(3, "All clinics, this doctor"),
    THIS_CLINIC_THIS_PHYSICIAN(4, "This clinic, this doctor");

    private Integer code;
    private String name;

    AdditionalConditionType(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public int getPosition() {
        return ordinal();
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Never null: a rule without a type (new, vaccination or procedure rules) gets the first one.
     */
    public static AdditionalConditionType findByCode(Integer code) {
        if (code != null) {
            for (AdditionalConditionType type : values())
                if (type.code.equals(code))
                    return type;
        }
        return ALL_CLINIC_ALL_PHYSICIAN;
    }
}
