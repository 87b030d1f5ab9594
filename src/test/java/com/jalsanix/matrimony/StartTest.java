/*
 * Tests the splash screen's start-up decision against the sample data. A known member gets the
 * session filled from their record, their push token stored under user/<uid>/firebasetoken, and
 * HomeActivity started. A new uid gets a record with its uid, the phone number and an empty name,
 * and loses the previous member's prime and verified flags. With no uid set, no activity follows.
 */
package com.jalsanix.matrimony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalsanix.matrimony.Activity.HomeActivity;
import com.jalsanix.matrimony.Activity.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class StartTest extends AppTest {

    @Test
    public void signedInMemberFillsSessionAndOpensHome() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("m1", session().getUid());
        assertEquals("Arun Kumar", session().getName());
        assertEquals("Male", session().getGender());
        assertEquals("Hindu", session().getReligion());
        assertEquals("Kakkanad", session().getLocation());
        // FirebaseMessaging keeps one token for the whole process, so a fresh request returns the
        // value the splash screen stored.
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        idle();
        assertEquals(token.getResult(), read("user/m1/firebasetoken"));
    }

    @Test
    public void firstSignInCreatesTheRecordAndKeepsNothingOfTheLastMember() {
        // Flags left from m1's session before switching to new1; the splash screen must clear
        // them.
        session().setPrime("true");
        session().setVerified(true);
        signIn("new1");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        idle();
        Map<?, ?> record = (Map<?, ?>) read("user/new1");
        assertEquals("new1", record.get("uid"));
        assertEquals("+911234500001", record.get("phonenumber"));
        assertEquals("", record.get("name"));
        assertEquals("", session().getPrime());
        assertFalse(session().isVerified());
    }

    @Test
    public void nobodySignedInStaysOnSplash() {
        // With no uid property, getCurrentUser returns null, as if nobody had signed in.
        System.clearProperty("firebase.auth.uid");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
