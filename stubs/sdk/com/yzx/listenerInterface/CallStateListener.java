/* Stand-in for the cloud video-call SDK: the events of a call, which the cloud delivers. */
package com.yzx.listenerInterface;

import com.yzx.api.UCSCameraType;
import com.yzxtcp.data.UcsReason;

/**
 * Implementers get none of these callbacks here, because the stubbed UCSCall.addCallStateListener
 * only logs the listener and never keeps it.
 */
public interface CallStateListener {
    void onConnecting(String callId);

    void onIncomingCall(String callId, String callType, String callerNumber, String nickName, String userData);

    void onAlerting(String callId);

    void onAnswer(String callId, String userData);

    void onHangUp(String callId, UcsReason reason);

    void onDTMF(int digit);

    void onDialFailed(String callId, UcsReason reason);

    void onRemoteCameraMode(UCSCameraType cameraType);

    void onNetWorkState(int state, String message);

    int readRecordingData(byte[] data, int length);

    int writePlayoutData(byte[] data, int length);

    void onCameraCapture(String callId);

    void onTransPreviewImg(String callId, byte[] image, int length);

    void onDecryptStream(byte[] in, byte[] out, int length, int[] outLength);

    void onEncryptStream(byte[] in, byte[] out, int length, int[] outLength);

    void initRecording(int sampleRate, int channels, int bits);

    void initPlayout(int sampleRate, int channels, int bits);

    void singlePass(int state);
}
