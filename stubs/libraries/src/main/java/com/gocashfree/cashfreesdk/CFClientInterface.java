// Stand-in for Cashfree's CFClientInterface (com.gocashfree.cashfreesdk), a payment SDK no registry serves.
package com.gocashfree.cashfreesdk;

import java.util.Map;

public interface CFClientInterface {
    void onSuccess(Map<String, String> paymentResult);

    void onFailure(Map<String, String> paymentResult);

    void onNavigateBack();
}
