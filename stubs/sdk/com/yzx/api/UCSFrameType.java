/* Stand-in for the cloud video-call SDK: how a camera frame is drawn. */
package com.yzx.api;

public enum UCSFrameType {
    ORIGINAL
}
