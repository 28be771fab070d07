// Stand-in for Firebase Realtime Database's DatabaseError: the database is a Google server that can't be had here; this carries a failed read from the backend stand-in.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
