/*
 * Declares only endCall, so nothing else can be done through this type.
 */
package telephony;

/**
 * The system telephony service as VideoActivity reaches it: endCall() ends the ringing system call.
 */
public interface ITelephony {
    void endCall();
}
