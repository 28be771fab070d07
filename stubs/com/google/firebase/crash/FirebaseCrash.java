// Stand-in for Firebase Crash Reporting (com.google.firebase.crash): a discontinued Google service that can't be had here; reports go to the log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    public static void report(Throwable throwable) {
        Log.e("FirebaseCrash", "Reported", throwable);
    }
}
