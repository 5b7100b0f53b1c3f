/* Stand-in for the cloud video-call SDK's logger: writes to android.util.Log. */
package com.yzxtcp.tools;

import android.util.Log;

public class CustomLog {
    public static final String TAG = "yzx";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
