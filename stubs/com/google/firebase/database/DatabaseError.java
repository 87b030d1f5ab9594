// Stand-in for Firebase Realtime Database: the error a cancelled read reports (the in-memory tree never cancels).
package com.google.firebase.database;

public class DatabaseError {
}
