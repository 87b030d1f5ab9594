// Stand-in for the payment SDK's transaction callback (a billing SDK: nothing is paid here, the SDK never calls back).
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {
    void onTransactionResponse(Bundle response);

    void onBackPressedCancelTransaction();

    void onTransactionCancel(String message, Bundle response);

    void onErrorLoadingWebPage(int errorCode, String description, String failingUrl);

    void clientAuthenticationFailed(String message);

    void someUIErrorOccurred(String message);
}
