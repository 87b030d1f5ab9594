// Stand-in for the payment SDK's assist tracker: keeps the values it is given.
package com.paytm.pgsdk.assist.ui;

/**
 * Stores each setter's values in private fields; nothing here reads them back.
 */
public class AssistTracker {
    private boolean assistEnabled;
    private boolean loaderEnabled;
    private String packageName;
    private String appId;
    private String appVersion;
    private String merchantId;

    public void setAssistEnabled(boolean assistEnabled) {
        this.assistEnabled = assistEnabled;
    }

    public void setAppDetails(String packageName, String appId, String appVersion) {
        this.packageName = packageName;
        this.appId = appId;
        this.appVersion = appVersion;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setLoaderEnabled(boolean loaderEnabled) {
        this.loaderEnabled = loaderEnabled;
    }
}
