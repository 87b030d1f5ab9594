/*
 * Tests the verify and prime cards on the profile screen under the FreeVerification flag. When the
 * flag is "true", a tap writes a verification request or marks the member prime with image uploads
 * allowed. When it is "false", the tap opens PaymentActivity with a "from" extra naming the card.
 * PaymentActivity is then run twice: with no UPI app, it finishes with a toast and writes nothing;
 * with a registered chooser target, a success answer writes the verification request.
 */
package com.jalsanix.matrimony.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.google.firebase.database.FirebaseDatabase;
import com.jalsanix.matrimony.AppTest;
import com.jalsanix.matrimony.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class PaymentTest extends AppTest {

    /**
     * Counts the entries under verify_requests whose uid field equals uid. The node must exist,
     * because a null read would throw instead of counting zero.
     */
    private static long requestsBy(String uid) {
        return ((Map<?, ?>) read("verify_requests")).values().stream()
                .filter(r -> uid.equals(((Map<?, ?>) r).get("uid"))).count();
    }

    /** Opens the profile screen and taps a card; returns the activity the tap started, if any. */
    private static Intent tapCard(String freeVerification, int card) {
        // The flag is written as a string before the home screen starts, so each tap sees the
        // value given here.
        FirebaseDatabase.getInstance().getReference("FreeVerification").setValue(freeVerification);
        idle();
        HomeActivity home = startHome();
        home.showProfileFragment();
        idle();
        // The card must be visible, so a hidden card fails here instead of the click silently
        // doing nothing.
        assertEquals(View.VISIBLE, home.findViewById(card).getVisibility());
        home.findViewById(card).performClick();
        idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void freeVerificationCardsWriteRequestAndPrime() {
        tapCard("true", R.id.verifyCardImg);
        assertEquals(1, requestsBy("m1"));
        tapCard("true", R.id.primeCardImg);
        Map<?, ?> m1 = (Map<?, ?>) read("user/m1");
        assertEquals("true", m1.get("prime"));
        // Free prime stores prime as the string "true" and canaddimgs as a boolean.
        assertEquals(true, m1.get("canaddimgs"));
    }

    @Test
    public void paidCardsOpenPaymentWhichFinishesUnpaidWithoutUpiApp() {
        Intent prime = tapCard("false", R.id.primeCardImg);
        assertEquals(PaymentActivity.class.getName(), prime.getComponent().getClassName());
        assertEquals("prime", prime.getStringExtra("from"));
        Intent verify = tapCard("false", R.id.verifyCardImg);
        assertEquals("verify", verify.getStringExtra("from"));
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, verify).setup().get();
        idle();
        assertTrue(payment.isFinishing());
        // With no UPI app, the payment screen finishes at once with a toast and writes neither a
        // request nor prime.
        assertEquals("No UPI app found, please install one to continue", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requestsBy("m1"));
        assertNull(((Map<?, ?>) read("user/m1")).get("prime"));
    }

    @Test
    public void successfulUpiAnswerWritesVerifyRequest() {
        // A fake activity registered for ACTION_CHOOSER gives the payment screen a handler to
        // launch its chooser with.
        ResolveInfo upiApp = new ResolveInfo();
        upiApp.activityInfo = new ActivityInfo();
        upiApp.activityInfo.name = "upi.app.PayActivity";
        upiApp.activityInfo.packageName = "upi.app";
        upiApp.activityInfo.applicationInfo = new ApplicationInfo();
        upiApp.activityInfo.applicationInfo.packageName = "upi.app";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), upiApp);
        Intent verify = tapCard("false", R.id.verifyCardImg);
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, verify).setup().get();
        Intent chooser = shadowOf(payment).getNextStartedActivityForResult().intent;
        // The chooser wraps the real payment intent in EXTRA_INTENT, and its upi URI carries the
        // amount 10 in the am parameter.
        Intent pay = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("upi", pay.getData().getScheme());
        assertEquals("10", pay.getData().getQueryParameter("am"));
        // Answering the chooser's request with a success response writes one verification request
        // and finishes the screen.
        shadowOf(payment).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("response", "Status=SUCCESS&txnRef=1"));
        idle();
        assertEquals(1, requestsBy("m1"));
        assertTrue(payment.isFinishing());
    }
}
