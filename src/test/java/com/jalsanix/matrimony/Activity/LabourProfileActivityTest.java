/*
 * Tests the member profile screen, opened with a labouruid extra and acting as the session member.
 * It covers the shown fields, the tab titles, the contact details masked without prime, the send
 * and accept flows of the interest button with their database writes and push request, the
 * created-by label, and recreation. It also calls the static readUpiAnswer with chosen request
 * codes, result codes and response text, checking which answers run the success callback and which
 * toast appears. Interest taps are captured by sending HTTPS to a closed local port, then
 * cancelling the queued Volley request and reading its JSON body.
 */
package com.jalsanix.matrimony.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.database.FirebaseDatabase;
import com.jalsanix.matrimony.AppTest;
import com.jalsanix.matrimony.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.utils.SessionManager;

public class LabourProfileActivityTest extends AppTest {

    /**
     * Sets the acting member's uid and name and clears prime, so contact details stay masked
     * unless an interest is accepted. The profile shown is the one named by labouruid.
     */
    private static LabourProfileActivity open(String actingUid, String actingName, String uid) {
        SessionManager s = session();
        s.setUid(actingUid);
        s.setName(actingName);
        s.setPrime("");
        Intent intent = new Intent().putExtra("labouruid", uid);
        LabourProfileActivity activity = Robolectric.buildActivity(LabourProfileActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the interest button past its 1 s guard, with HTTPS sent to a closed local port; returns the push request. */
    private static JSONObject tapInterest(LabourProfileActivity a) throws Exception {
        // Binding port 0 makes the system choose a free port. Once the socket closes, nothing
        // listens there, so HTTPS sent through the proxy fails locally.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(port));
        List<Request<?>> captured = new ArrayList<>();
        try {
            // Two seconds of looper time pass before the click, so it falls outside the button's
            // guard window.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            a.findViewById(R.id.interestBtn).performClick();
            // captured.add returns true, so the filter records and cancels every queued request.
            // Stopping the queue keeps anything else from being dispatched.
            a.requestQueue.cancelAll(request -> captured.add(request));
            a.requestQueue.stop();
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        idle();
        assertEquals(1, captured.size());
        // Exactly one request must be queued, and its body is the push message as UTF-8 JSON.
        return new JSONObject(new String(((StringRequest) captured.get(0)).getBody(), "utf-8"));
    }

    @Test
    public void showsProfileWithTabsAndMasksContactWithoutPrime() {
        LabourProfileActivity a = open("m1", "Arun Kumar", "f3");
        assertEquals("Anna Joseph", text(a, R.id.nameTxt));
        assertEquals("Chalakudy", text(a, R.id.locationTxt));
        assertEquals("Nurse and singer", text(a, R.id.aboutTxt));
        ViewPager pager = a.findViewById(R.id.viewpager);
        String[] titles = {"Personal Details", "Physique", "Habits", "Other Details"};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i).toString());
        }
        // With no prime and no accepted interest, the phone, mail and address are all masked.
        assertEquals("***********", text(a, R.id.phoneTxt));
        assertTrue(text(a, R.id.mailidTxt).startsWith("******@*****.com"));
        assertEquals("Address : ********", text(a, R.id.addressTxt));
    }

    @Test
    public void interestIsSentPendingAndPushed() throws Exception {
        // The target's token is stored first, so the push request names it in its "to" field.
        FirebaseDatabase.getInstance().getReference("user/f3/firebasetoken").setValue("token-f3");
        idle();
        LabourProfileActivity a = open("m1", "Arun Kumar", "f3");
        JSONObject push = tapInterest(a);
        // Sending writes "pending" on both sides: under the target's interestlist and under the
        // sender's sentinterestlist, each entry keyed by the other member's uid.
        assertEquals("pending", ((Map<?, ?>) read("user/f3/interestlist/m1")).get("status"));
        assertEquals("pending", ((Map<?, ?>) read("user/m1/sentinterestlist/f3")).get("status"));
        assertEquals("Pending", ((Button) a.findViewById(R.id.interestBtn)).getText().toString());
        assertEquals("token-f3", push.getString("to"));
        assertEquals("Arun Kumar sent you an interest", push.getJSONObject("notification").getString("title"));
        assertEquals("The final decision is yours.", push.getJSONObject("notification").getString("body"));
    }

    @Test
    public void acceptWritesAcceptedOnBothAndShowsContact() throws Exception {
        FirebaseDatabase.getInstance().getReference("user/m1/firebasetoken").setValue("token-m1");
        idle();
        // Acting as f1 on m1's profile, the button reads Accept Request, so the stored data holds
        // an interest from m1 to f1.
        LabourProfileActivity a = open("f1", "Meera Nair", "m1");
        Button button = a.findViewById(R.id.interestBtn);
        assertEquals("Accept Request", button.getText().toString());
        JSONObject push = tapInterest(a);
        assertEquals("accepted", ((Map<?, ?>) read("user/m1/sentinterestlist/f1")).get("status"));
        assertEquals("accepted", ((Map<?, ?>) read("user/f1/interestlist/m1")).get("status"));
        // Accepting reveals the contact card and turns the button into a disabled Request
        // Accepted.
        assertEquals(View.VISIBLE, a.findViewById(R.id.contactDetailsCard).getVisibility());
        assertEquals("Request Accepted", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals("token-m1", push.getString("to"));
        assertEquals("Meera Nair accepted your interest", push.getJSONObject("notification").getString("title"));
        assertEquals("The final decision is yours.", push.getJSONObject("notification").getString("body"));
    }

    @Test
    public void answeredInterestCannotBeSentAgain() {
        // f2's interest to m1 is marked accepted, so m1 sees it as answered and cannot send one of
        // its own.
        FirebaseDatabase.getInstance().getReference("user/f2/sentinterestlist/m1/status").setValue("accepted");
        idle();
        Button button = open("m1", "Arun Kumar", "f2").findViewById(R.id.interestBtn);
        assertEquals("Request Accepted", button.getText().toString());
        assertFalse(button.isEnabled());
    }

    @Test
    public void profileWithoutPictureOrPhoneStillShows() {
        // With the picture and phone removed, the screen must still fill in the name.
        FirebaseDatabase.getInstance().getReference("user/f3/profilepic").removeValue();
        FirebaseDatabase.getInstance().getReference("user/f3/phonenumber").removeValue();
        idle();
        assertEquals("Anna Joseph", text(open("m1", "Arun Kumar", "f3"), R.id.nameTxt));
    }

    @Test
    public void recreatedScreenStillShowsTheProfile() {
        session().setUid("m1");
        ActivityController<LabourProfileActivity> screen =
                Robolectric.buildActivity(LabourProfileActivity.class, new Intent().putExtra("labouruid", "f3")).setup();
        idle();
        screen.recreate();
        idle();
        // After recreate, the fields are filled again; 29 is f3's stored age.
        assertEquals("29", text(screen.get(), R.id.ageTxt));
    }

    @Test
    public void createdByTextFollowsProfileFor() {
        // Each pair is a stored profile_for value and the label it must produce. Daughter gives
        // the parent label, Brother gives the sibling label, and lower-case friend still matches.
        String[][] cases = {{"Myself", "Created by self"}, {"Daughter", "Created by Parent"},
                {"Brother", "Created by sibling"}, {"Relative", "Created by relative"}, {"friend", "Created by friend"}};
        for (String[] c : cases) {
            FirebaseDatabase.getInstance().getReference("user/f3/profile_for").setValue(c[0]);
            idle();
            // The stored value doubles as the assertion message, which names the failing case.
            assertEquals(c[0], c[1], text(open("m1", "Arun Kumar", "f3"), R.id.createdbyTxt));
        }
    }

    /**
     * Calls readUpiAnswer with a bare host activity for the toasts and reports whether the success
     * callback ran. A null response passes no data intent at all.
     */
    private static boolean answer(int requestCode, int resultCode, String response) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] ran = {false};
        Intent data = response == null ? null : new Intent().putExtra("response", response);
        LabourProfileActivity.readUpiAnswer(activity, requestCode, resultCode, data, () -> ran[0] = true);
        return ran[0];
    }

    @Test
    public void upiAnswerTextDecidesTheOutcome() {
        // Status SUCCESS runs the callback. FAILURE with a well-formed txnRef gives the failed
        // message, but the same status with a malformed last part is reported as cancelled
        // instead.
        assertTrue(answer(0, Activity.RESULT_OK, "txnId=7&Status=SUCCESS&txnRef=1"));
        assertEquals("Transaction successful.", ShadowToast.getTextOfLatestToast());
        assertFalse(answer(0, Activity.RESULT_OK, "Status=FAILURE&txnRef=1"));
        assertEquals("Transaction failed.Please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(answer(0, Activity.RESULT_OK, "Status=FAILURE&broken"));
        assertEquals("Payment cancelled by user.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upiResultCodeAndRequestCodeGateTheAnswer() {
        // The lower-case "success" still counts, so the status match ignores case.
        String ok = "Status=success&txnRef=1";
        // A missing response, or RESULT_CANCELED, is reported as cancelled without running the
        // callback.
        assertFalse(answer(0, Activity.RESULT_OK, null));
        assertEquals("Payment cancelled by user.", ShadowToast.getTextOfLatestToast());
        assertFalse(answer(0, Activity.RESULT_CANCELED, ok));
        assertEquals("Payment cancelled by user.", ShadowToast.getTextOfLatestToast());
        // Result codes 11 and 12 are accepted only with matching request codes: 11 with request 0,
        // and 12 with request 2.
        assertTrue(answer(0, 11, ok));
        assertFalse(answer(0, 12, ok));
        assertTrue(answer(2, 12, ok));
        assertFalse(answer(2, 11, ok));
        ShadowToast.reset();
        // Any other request code is ignored entirely, with no callback and no toast; the toast
        // record is reset first so this can be checked.
        assertFalse(answer(5, Activity.RESULT_OK, ok));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
