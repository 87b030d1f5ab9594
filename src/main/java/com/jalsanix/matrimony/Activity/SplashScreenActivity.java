package com.jalsanix.matrimony.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.utils.SessionManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalsanix.matrimony.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher. With a signed-in user it fills the session from user/<uid> (creating that record
 * on a first sign-in), stores this install's push token there and opens HomeActivity; with nobody
 * signed in it stays on the splash text.
 */
public class SplashScreenActivity extends AppCompatActivity {
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        session = new SessionManager(this);
        session.setUid(user.getUid());
        DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("user").child(user.getUid());
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    loadSession((Map<?, ?>) dataSnapshot.getValue());
                    openHome(userRef);
                    return;
                }
                // The lists and the profile screen read these children unchecked
                HashMap<String, Object> profile = new HashMap<>();
                profile.put("uid", user.getUid());
                profile.put("phonenumber", user.getPhoneNumber() != null ? user.getPhoneNumber() : "");
                profile.put("name", "");
                profile.put("emailid", "");
                profile.put("location", "");
                profile.put("profilepic", "");
                loadSession(profile);
                userRef.setValue(profile).addOnCompleteListener(task -> openHome(userRef));
            }
        });
    }

    /** Replaces what the session holds of a member with the member's record, "" where it has none. */
    private void loadSession(Map<?, ?> record) {
        session.setName(text(record, "name"));
        session.setPhone(text(record, "phonenumber"));
        session.setEmail(text(record, "emailid"));
        session.setProfilePic(text(record, "profilepic"));
        session.setLocation(text(record, "location"));
        session.setSex(text(record, "sex"));
        session.setReligion(text(record, "religion"));
        session.setPrime(text(record, "prime"));
        session.setVerified(!text(record, "verifiedimg").isEmpty());
    }

    private String text(Map<?, ?> record, String key) {
        Object value = record.get(key);
        return value != null ? value.toString() : "";
    }

    /** Called once the member's record exists, so that creating it cannot overwrite the token. */
    private void openHome(DatabaseReference userRef) {
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(token -> userRef.child("firebasetoken").setValue(token));
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
