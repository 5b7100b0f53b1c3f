/* Stand-in for the cloud video-call SDK: which camera view a call is about. */
package com.yzx.api;

public enum UCSCameraType {
    LOCALCAMERA,
    ALL
}
