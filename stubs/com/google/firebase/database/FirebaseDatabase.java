// Stand-in for Firebase Realtime Database's FirebaseDatabase: the database is a Google server that can't be had here; its nodes are read over HTTP from the backend stand-in.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
