/* Stand-in for the cloud video-call SDK: the state of the connection to the cloud. */
package com.yzx.listenerInterface;

import com.yzxtcp.data.UcsReason;

public interface ConnectionListener {
    void onConnectionSuccessful();

    void onConnectionFailed(UcsReason reason);
}
