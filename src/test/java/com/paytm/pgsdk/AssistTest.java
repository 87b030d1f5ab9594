/*
 * Exercises the payment SDK's assist pieces. AssistManager.init takes an activity and a WebView,
 * and must leave a helper, a tracker and the manager's own JavaScript bridge. SwipeListener must
 * turn vertical flings into a pane's swipe calls. RecordingPane logs the two swipe callbacks in
 * order, so an upward fling followed by a downward one must log "up" then "down".
 */
package com.paytm.pgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.jalsanix.matrimony.AppTest;
import com.paytm.pgsdk.assist.AssistManager;
import com.paytm.pgsdk.assist.ui.AssistFragment;
import com.paytm.pgsdk.gesture.SwipeListener;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class AssistTest extends AppTest {

    public static class RecordingPane extends AssistFragment {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSwipeUp() {
            calls.add("up");
        }

        @Override
        public void onSwipeDown() {
            calls.add("down");
        }
    }

    @Test
    public void initCreatesHelperAndTracker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        AssistManager manager = AssistManager.getInstance();
        assertTrue(manager.init(activity, true, true, 1, webView, activity, "app-id", "merchant-id"));
        assertNotNull(manager.getHelper());
        assertNotNull(manager.getTracker());
        assertSame(webView, manager.getWebView());
        // Robolectric's WebView shadow keeps what addJavascriptInterface registered, so this
        // checks that the bridge is registered under the name "Android".
        assertSame(manager, shadowOf(webView).getJavascriptInterface("Android"));
    }

    @Test
    public void flingsReachThePanesSwipeCalls() {
        RecordingPane pane = new RecordingPane();
        SwipeListener listener = new SwipeListener(pane);
        // Screen y grows downward, so moving from y=800 to y=200 is upward, matching velocityY
        // -3000; the second fling swaps the events and the sign.
        MotionEvent low = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 800, 0);
        MotionEvent high = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 200, 0);
        listener.onFling(low, high, 0, -3000);
        listener.onFling(high, low, 0, 3000);
        assertEquals(List.of("up", "down"), pane.calls);
    }
}
