/* Stand-in for the cloud video-call SDK: data that another party (the door station) sends. */
package com.yzxtcp.listener;

public interface OnRecvTransUCSListener {
    void onRecvTransUCS(String senderNumber, String data);
}
