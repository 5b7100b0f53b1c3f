/*
 * Stand-in for the cloud video-call SDK's connection service. The cloud cannot be had here: each
 * call is written to the log with its arguments and does nothing else.
 */
package com.yzx.api;

import android.content.Context;

import com.yzx.listenerInterface.ConnectionListener;
import com.yzxtcp.tools.CustomLog;

public class UCSService {
    public static void addConnectionListener(ConnectionListener listener) {
        CustomLog.i(UCSCall.TAG, "addConnectionListener " + listener);
    }

    public static void removeConnectionListener(ConnectionListener listener) {
        CustomLog.i(UCSCall.TAG, "removeConnectionListener " + listener);
    }

    public static void init(Context context, boolean watchNetwork) {
        CustomLog.i(UCSCall.TAG, "init " + watchNetwork);
    }

    public static void uninit() {
        CustomLog.i(UCSCall.TAG, "uninit");
    }
}
