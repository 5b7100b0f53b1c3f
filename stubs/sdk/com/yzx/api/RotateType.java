/* Stand-in for the cloud video-call SDK: the rotation given to a camera. */
package com.yzx.api;

public enum RotateType {
    DEFAULT,
    RETATE_0
}
