/* Stand-in for Firebase Realtime Database's error: why the JSON file could not be read or parsed. */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
