package D;

/**
 * The system telephony service as VideoActivity reaches it: b() ends the ringing system call.
 */
public interface a_2 {
    void b();
}
