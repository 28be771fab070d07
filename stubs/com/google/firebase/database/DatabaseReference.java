// Stand-in for Firebase Realtime Database's DatabaseReference: the database is a Google server that can't be had here; a reference is a node path on the backend stand-in.
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path, null, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }
}
