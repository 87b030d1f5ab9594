// Stand-in for the payment SDK's assist panel: a plain fragment that a swipe up shows and a swipe down hides.
package com.paytm.pgsdk.assist.ui;

import android.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.paytm.pgsdk.assist.helper.AssistHelper;

public class AssistFragment extends Fragment {
    public static AssistFragment newInstance(AssistHelper helper, Integer containerId, WebView webView) {
        return new AssistFragment();
    }

    public void onSwipeUp() {
        if (getView() != null) getView().setVisibility(View.VISIBLE);
    }

    public void onSwipeDown() {
        if (getView() != null) getView().setVisibility(View.GONE);
    }
}
