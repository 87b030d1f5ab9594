/*
 * Base for the app's Robolectric tests. Before each test it registers Picasso's provider and signs
 * in m1 through the system properties that FirebaseAuth.getCurrentUser reads. It then overwrites
 * the whole database with stubs/sample-data.json and drains the main looper. The Firebase classes
 * used here finish their tasks and answer reads through posts to the main looper, so idle() is
 * what lets queued writes, reads and token requests complete. read() and startHome() both depend
 * on it, and subclasses call these helpers from their test bodies.
 */
package com.jalsanix.matrimony;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.utils.SessionManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.jalsanix.matrimony.Activity.HomeActivity;
import com.jalsanix.matrimony.Activity.SplashScreenActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileReader;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base of the app's tests: each starts with the sample data in the database, signed in as the
 * sample member m1 (a man, Hindu, Ernakulam).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLaidOutSpinner.class)
public abstract class AppTest {

    @Before
    public void startWithSampleData() throws IOException {
        Robolectric.setupContentProvider(PicassoProvider.class);
        signIn("m1");
        try (FileReader sample = new FileReader("stubs/sample-data.json")) {
            // Writing at the empty path replaces the entire tree, whatever an earlier step left
            // there; the task only completes after the idle() below.
            FirebaseDatabase.getInstance().getReference("").setValue(new Gson().fromJson(sample, Map.class));
        }
        idle();
    }

    protected static void signIn(String uid) {
        // Every uid gets this same number, which StartTest expects to find in the record created
        // for new1.
        System.setProperty("firebase.auth.uid", uid);
        System.setProperty("firebase.auth.phone", "+911234500001");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The value stored at path, read through the database's own call. */
    protected static Object read(String path) {
        AtomicReference<Object> value = new AtomicReference<>();
        // The listener runs in a posted main-looper task, so value stays unset until idle()
        // returns; a path holding nothing yields null.
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                value.set(snapshot.getValue());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        idle();
        return value.get();
    }

    protected static SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    /** Starts the app from its launcher, as the signed-in member, and returns the home screen. */
    protected static HomeActivity startHome() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idle();
        // Robolectric records started activities instead of launching them, so the splash screen's
        // hand-over intent is replayed by hand on the next line.
        Intent next = shadowOf(splash).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        idle();
        return home;
    }
}
