/*
 * Stand-in for Firebase Realtime Database (no Firebase server here): it serves a JSON tree read
 * from the file that the system property firebase.database names, by default
 * stubs/firebase-database.json.
 */
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.emptyList());
    }
}
