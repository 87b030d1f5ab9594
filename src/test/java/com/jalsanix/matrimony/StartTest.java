package com.jalsanix.matrimony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
    }

    @Test
    public void firstSignInCreatesTheRecord() {
        signIn("new1");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        idle();
        Map<?, ?> record = (Map<?, ?>) read("user/new1");
        assertEquals("new1", record.get("uid"));
        assertEquals("+911234500001", record.get("phonenumber"));
        assertEquals("", record.get("name"));
    }

    @Test
    public void nobodySignedInStaysOnSplash() {
        System.clearProperty("firebase.auth.uid");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
