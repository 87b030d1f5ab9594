/*
 * Five bottom buttons swap fragments in R.id.homeContainer. The activity also carries out image
 * picks for fragments: a fragment calls requestStoragePermissionThenPick with a request code. That
 * code then flows through the permission prompt, the system picker and onActivityResult into
 * uploadImage. The upload puts the file in Firebase Storage under the uid kept in SessionManager.
 * It then stores the download URL in the Realtime Database under user/<uid>.
 */
package com.jalsanix.matrimony.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.fragments.AlertFragment;
import app.fragments.ProfileFragment;
import app.fragments.RequestsFragment;
import app.fragments.SearchFragment;
import app.fragments.SettingsFragment;
import app.fragments.WeddingServicesFragment;
import app.utils.SessionManager;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.jalsanix.matrimony.R;

/**
 * Hosts the member's screens, switched with the bottom row of buttons, and uploads the images
 * that ProfileFragment asks for: 1625 the profile picture, 1624 a gallery image.
 */
public class HomeActivity extends AppCompatActivity {
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        session = new SessionManager(this);
        // Every click builds a new fragment, so going back to a tab starts it fresh instead of
        // resuming the earlier instance.
        findViewById(R.id.searchBtn).setOnClickListener(v -> showFragment(new SearchFragment()));
        findViewById(R.id.requestsBtn).setOnClickListener(v -> showFragment(new RequestsFragment()));
        findViewById(R.id.alertsBtn).setOnClickListener(v -> showFragment(new AlertFragment()));
        findViewById(R.id.servicesBtn).setOnClickListener(v -> showFragment(new WeddingServicesFragment()));
        findViewById(R.id.profileBtn).setOnClickListener(v -> showProfileFragment());
        // When the activity is recreated, the fragment manager restores the shown fragment itself;
        // replacing it here would drop that screen.
        if (savedInstanceState == null) {
            showFragment(new SearchFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace without addToBackStack keeps no history, so Back leaves the activity instead of
        // stepping back through the tabs.
        getSupportFragmentManager().beginTransaction().replace(R.id.homeContainer, fragment).commit();
    }

    public void showProfileFragment() {
        showFragment(new ProfileFragment());
    }

    public void showSettingsFragment() {
        showFragment(new SettingsFragment());
    }

    public void requestStoragePermissionThenPick(int requestCode) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The pick's request code also serves as the permission request code, so
            // onRequestPermissionsResult knows which pick to resume.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        } else {
            pickImage(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is asked for, so the first result decides. A denial, or an empty
        // result such as an interrupted prompt, starts nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickImage(requestCode);
        }
    }

    private void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, a cancelled pick, or a result with no URI is ignored.
        if ((requestCode == 1625 || requestCode == 1624) && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadImage(requestCode, data.getData());
        }
    }

    private void uploadImage(int requestCode, Uri image) {
        String uid = session.getUid();
        // Each upload is named by the current millisecond timestamp, so later uploads add new
        // files instead of replacing earlier ones.
        StorageReference file = FirebaseStorage.getInstance().getReference().child("images").child(uid)
                .child(String.valueOf(System.currentTimeMillis()));
        // onSuccessTask asks for the download URL only after putFile succeeds. If either step
        // fails, the listener never runs and nothing is written.
        file.putFile(image).onSuccessTask(task -> file.getDownloadUrl()).addOnSuccessListener(uri -> {
            String url = uri.toString();
            DatabaseReference user = FirebaseDatabase.getInstance().getReference("user").child(uid);
            if (requestCode == 1625) {
                user.child("profilepic").setValue(url);
                // The URL is written to the database and to the session, so later screens read the
                // new picture without fetching the record again.
                session.setProfilePic(url);
                ProfileFragment.loadProfilePic(url);
            } else {
                // push adds a child under a newly generated key, so earlier images are kept. Only
                // after that write succeeds does a new ProfileFragment replace the current screen.
                user.child("images").push().setValue(url).addOnSuccessListener(done -> showProfileFragment());
            }
        });
    }
}
