/*
 * Stand-in for the cloud video-call SDK's call API. The cloud service, the camera and the ringer
 * cannot be had here: each such call is written to the log with its arguments and does nothing
 * else. Speaker, microphone mute and the camera count are real, through Android.
 */
package com.yzx.api;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.widget.LinearLayout;

import com.yzx.listenerInterface.CallStateListener;
import com.yzxtcp.tools.CustomLog;

import java.util.Arrays;

/**
 * Most calls only pass their name and arguments, formatted by Arrays.toString, to CustomLog under
 * the tag UCSCall. Speakerphone state goes through the Context's AudioManager and the camera count
 * through android.hardware.Camera. Microphone mute is only a static flag, shared by all callers
 * and read back by isMicMute, and it never touches an audio device.
 */
public class UCSCall {
    public static final String TAG = "UCSCall";
    private static boolean micMute;

    private static void log(String call, Object... args) {
        CustomLog.i(TAG, call + " " + Arrays.toString(args));
    }

    private static AudioManager audio(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static void addCallStateListener(CallStateListener listener) {
        log("addCallStateListener", listener);
    }

    public static void removeCallStateListener(CallStateListener listener) {
        log("removeCallStateListener", listener);
    }

    public static void setCameraPreViewStatu(Context context, boolean foreground) {
        log("setCameraPreViewStatu", foreground);
    }

    public static void setExtAudioTransEnable(Context context, boolean enable) {
        log("setExtAudioTransEnable", enable);
    }

    public static void set720pEnable(boolean enable) {
        log("set720pEnable", enable);
    }

    public static void dial(Context context, String calledNumber) {
        log("dial", calledNumber);
    }

    public static void answer(String callId) {
        log("answer", callId);
    }

    public static void hangUp(String callId) {
        log("hangUp", callId);
    }

    public static void startRinging(Context context, boolean loop) {
        log("startRinging", loop);
    }

    public static void stopRinging(Context context) {
        log("stopRinging");
    }

    public static void startCallRinging(Context context, String toneFile) {
        log("startCallRinging", toneFile);
    }

    public static void stopCallRinging(Context context) {
        log("stopCallRinging");
    }

    public static void initCameraConfig(Context context, LinearLayout remoteLayout, LinearLayout localLayout) {
        log("initCameraConfig", remoteLayout, localLayout);
    }

    public static int getCameraNum() {
        return Camera.getNumberOfCameras();
    }

    public static void switchCameraDevice(int cameraIndex, RotateType rotateType) {
        log("switchCameraDevice", cameraIndex, rotateType);
    }

    public static void switchVideoMode(UCSCameraType cameraType) {
        log("switchVideoMode", cameraType);
    }

    public static void setVideoSendRotation(int degrees) {
        log("setVideoSendRotation", degrees);
    }

    public static void videoUpdateLocalRotation(int orientation, int degrees) {
        log("videoUpdateLocalRotation", orientation, degrees);
    }

    public static void refreshCamera(UCSCameraType cameraType, UCSFrameType frameType) {
        log("refreshCamera", cameraType, frameType);
    }

    public static void setSpeakerphone(Context context, boolean on) {
        audio(context).setSpeakerphoneOn(on);
    }

    public static boolean isSpeakerphoneOn(Context context) {
        return audio(context).isSpeakerphoneOn();
    }

    public static void setMicMute(boolean mute) {
        micMute = mute;
    }

    public static boolean isMicMute() {
        return micMute;
    }
}
