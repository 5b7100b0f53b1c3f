/* Stand-in for the cloud video-call SDK: the result of logging in to the cloud. */
package com.yzxtcp.listener;

import com.yzxtcp.data.UcsReason;

public interface ILoginListener {
    void onLogin(UcsReason reason);
}
