/*
 * Medicine kinds keyed by integer code; null or unknown codes resolve to NONE.
 */
package galbeza.framework.enums;

public enum MedicineType {
    NONE(0), NO_DOSE_MEDICINE(1);

    private Integer code;

    MedicineType(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public static MedicineType findByCode(Integer code) {
        if (code != null) {
            for (MedicineType medicineType : MedicineType.values()) {
                if (medicineType.getCode().equals(code))
                    return medicineType;
            }
        }
        return NONE;
    }
}
