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
import com.jalsanix.matrimony.R;

import java.util.HashMap;

/**
 * The launcher. With a signed-in user it fills the session from user/<uid> (creating that record
 * on a first sign-in) and opens HomeActivity; with nobody signed in it stays on the splash text.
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
                    loadSession(dataSnapshot);
                    openHome();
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
                session.setPhone(profile.get("phonenumber").toString());
                userRef.setValue(profile).addOnCompleteListener(task -> openHome());
            }
        });
    }

    private void loadSession(DataSnapshot dataSnapshot) {
        session.setName(text(dataSnapshot, "name"));
        session.setPhone(text(dataSnapshot, "phonenumber"));
        session.setEmail(text(dataSnapshot, "emailid"));
        session.setProfilePic(text(dataSnapshot, "profilepic"));
        session.setLocation(text(dataSnapshot, "location"));
        session.setSex(text(dataSnapshot, "sex"));
        session.setReligion(text(dataSnapshot, "religion"));
        session.setPrime(text(dataSnapshot, "prime"));
    }

    private String text(DataSnapshot dataSnapshot, String key) {
        Object value = dataSnapshot.child(key).getValue();
        return value != null ? value.toString() : "";
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
