/*
 * Stand-in for the cloud video-call SDK's message channel. The cloud cannot be had here: each call
 * is written to the log with its arguments and does nothing else.
 */
package com.yzxtcp;

import com.yzx.api.UCSCall;
import com.yzxtcp.listener.OnRecvTransUCSListener;
import com.yzxtcp.tools.CustomLog;

public class UCSManager {
    public static void setOnRecvTransUCSListener(OnRecvTransUCSListener listener) {
        CustomLog.i(UCSCall.TAG, "setOnRecvTransUCSListener " + listener);
    }

    public static void removeOnRecvTransUCSListener(OnRecvTransUCSListener listener) {
        CustomLog.i(UCSCall.TAG, "removeOnRecvTransUCSListener " + listener);
    }
}
