/*
 * Two settings actions are tested through HomeActivity. A confirmed logout must sign out of
 * Firebase, leave the session fields blank and start SplashScreenActivity. Customer care must
 * start a dial intent for the number held in the test data.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import app.utils.SessionManager;

import com.google.firebase.auth.FirebaseAuth;
import com.jalsanix.matrimony.Activity.HomeActivity;
import com.jalsanix.matrimony.Activity.SplashScreenActivity;
import com.jalsanix.matrimony.AppTest;
import com.jalsanix.matrimony.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsFragmentTest extends AppTest {

    private HomeActivity showSettings() {
        HomeActivity home = startHome();
        home.showSettingsFragment();
        idle();
        return home;
    }

    @Test
    public void logoutSignsOutBlanksSessionAndOpensSplash() {
        HomeActivity home = showSettings();
        home.findViewById(R.id.logoutLin).performClick();
        // Logout goes through a confirmation dialog, and the test confirms it with the positive
        // button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        SessionManager session = session();
        // SessionManager returns "" for a missing key, so these checks pass whether logout removed
        // the keys or wrote empty values.
        assertEquals("", session.getUid());
        assertEquals("", session.getName());
        assertEquals("", session.getGender());
        assertEquals("", session.getReligion());
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customerCareDialsTheStoredNumber() {
        HomeActivity home = showSettings();
        home.findViewById(R.id.customercareLin).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:911234509999", dial.getDataString());
    }
}
