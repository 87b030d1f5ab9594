// Stand-in for the payment SDK's assist helper: keeps the activity it serves.
package com.paytm.pgsdk.assist.helper;

import android.app.Activity;

public class AssistHelper {
    private final Activity activity;

    public AssistHelper(Activity activity) {
        this.activity = activity;
    }
}
