/*
 * Stand-in for Firebase Realtime Database's reference: a path into the JSON tree of the file
 * named by the system property firebase.database (default stubs/firebase-database.json).
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public DatabaseReference child(String key) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(key);
        return new DatabaseReference(childPath);
    }

    /** Reads the file afresh and answers once, on the main thread. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            String file = System.getProperty("firebase.database", "stubs/firebase-database.json");
            DataSnapshot snapshot = new DataSnapshot(new JSONObject(
                    new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
            for (String key : path) {
                snapshot = snapshot.child(key);
            }
            DataSnapshot answer = snapshot;
            main.post(() -> listener.onDataChange(answer));
        } catch (IOException | JSONException e) {
            DatabaseError error = new DatabaseError(e.toString());
            main.post(() -> listener.onCancelled(error));
        }
    }
}
