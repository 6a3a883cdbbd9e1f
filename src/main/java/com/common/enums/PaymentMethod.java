/*
 * Maps payment-method codes to the labels a spinner shows through toString, and findByCode turns a
 * stored code back into a constant.
 */
package com.common.enums;

/**
 * The code of each method equals its spinner position; SELECT_PAYMENT_METHOD (0) is the
 * placeholder.
 */
public enum PaymentMethod {
    SELECT_PAYMENT_METHOD(0, "Select Payment Method"), CASH(1, "Cash"), CARD(2, "Card"), UPI(3, "UPI");

    private Integer code;
    private String name;

    PaymentMethod(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * A null code returns null before the loop, and an unknown code such as 7 also returns null,
     * so callers must handle null.
     */
    public static PaymentMethod findByCode(Integer code) {
        if (code != null) {
            for (PaymentMethod method : values())
                if (method.code.equals(code))
                    return method;
        }
        return null;
    }
}
