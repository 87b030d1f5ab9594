// Stand-in for the payment SDK's assist panel: a plain fragment that a swipe up shows and a swipe down hides.
package com.paytm.pgsdk.assist.ui;

import android.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.paytm.pgsdk.assist.helper.AssistHelper;

public class AssistFragment extends Fragment {
    private AssistHelper helper;
    private Integer containerId;
    private WebView webView;

    public static AssistFragment newInstance(AssistHelper helper, Integer containerId, WebView webView) {
        AssistFragment fragment = new AssistFragment();
        fragment.helper = helper;
        fragment.containerId = containerId;
        fragment.webView = webView;
        return fragment;
    }

    public void onSwipeUp() {
        if (getView() != null) getView().setVisibility(View.VISIBLE);
    }

    public void onSwipeDown() {
        if (getView() != null) getView().setVisibility(View.GONE);
    }
}
