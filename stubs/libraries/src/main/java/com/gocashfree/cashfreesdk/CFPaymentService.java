// Stand-in for Cashfree's CFPaymentService (com.gocashfree.cashfreesdk), a payment SDK no registry serves: it never reports a payment as paid.
package com.gocashfree.cashfreesdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CFPaymentService {
    private static final CFPaymentService INSTANCE = new CFPaymentService();
    private int orientation;

    public static CFPaymentService getCFPaymentServiceInstance() {
        return INSTANCE;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** No payment gateway is reachable, so every payment fails. */
    public void doPayment(Context context, Map<String, String> params, String token, CFClientInterface callback, String stage) {
        Map<String, String> result = new HashMap<>();
        if (params != null && params.get("orderId") != null) result.put("orderId", params.get("orderId"));
        result.put("txStatus", "FAILED");
        result.put("txMsg", "Payment service not available");
        callback.onFailure(result);
    }
}
