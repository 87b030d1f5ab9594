// Stand-in for the payment SDK's loader service: a plain service that keeps its listener.
package com.paytm.pgsdk.easypay.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class EasypayLoaderService extends Service {
    private Listener listener;

    public interface Listener {
    }

    public EasypayLoaderService() {
    }

    public EasypayLoaderService(Listener listener) {
        this.listener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
