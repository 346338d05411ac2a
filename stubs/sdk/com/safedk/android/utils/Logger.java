// Stand-in for SafeDK's Logger (not served by any registry): only the member the app calls.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
