// Stand-in for Firebase Auth: who is signed in comes from the system properties firebase.auth.uid and firebase.auth.phone.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        String uid = System.getProperty("firebase.auth.uid");
        if (uid == null || uid.isEmpty()) return null;
        return new FirebaseUser(uid, System.getProperty("firebase.auth.phone"));
    }

    public void signOut() {
        System.clearProperty("firebase.auth.uid");
        System.clearProperty("firebase.auth.phone");
    }
}
