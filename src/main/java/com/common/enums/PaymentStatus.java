/*
 * Payment states of a bill with codes 1 to 3 and display names; findByCode turns a stored code
 * back into a constant.
 */
package com.common.enums;

public enum PaymentStatus {
    PENDING(1, "Pending"), PARTIAL(2, "Partial"), PAID(3, "Paid");

    private Integer code;
    private String name;

    PaymentStatus(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null for a null code and for any code outside 1 to 3, such as 0.
     */
    public static PaymentStatus findByCode(Integer code) {
        if (code != null) {
            for (PaymentStatus status : values())
                if (status.code.equals(code))
                    return status;
        }
        return null;
    }
}
