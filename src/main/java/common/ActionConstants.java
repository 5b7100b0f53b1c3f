/*
 * Holds every broadcast action string shared by the service, the video screen and the notification
 * buttons. Each field stays null until init runs, so init has to be called before any receiver is
 * registered or compares an action. Receivers test with ACTION_X.equals(action), so sender and
 * receiver must both use these fields. Calling init again with another package name rebuilds every
 * string.
 */
package common;

/**
 * The app's broadcast actions, built from the package name by init.
 */
public class ActionConstants {
    /**
     * Sent by RecallTask and the service with the hang-up code in extra state; VideoActionReceiver
     * closes the screen when it arrives.
     */
    public static String ACTION_CALL_STATE;
    public static String ACTION_CALL_ANSWERED;
    /**
     * Sent by CallTimerTask once a second, with the seconds talked so far in extra callTime.
     */
    public static String ACTION_CALL_TIME;
    public static String ACTION_TRANS_DATA;
    public static String ACTION_KC_REASON;
    public static String ACTION_CONNECTION_FAILED;
    public static String ACTION_APP_COMMAND;
    public static String ACTION_APP_MESSAGE;
    public static String ACTION_APP_REQUEST;
    public static String ACTION_APP_EVENT;
    public static String ACTION_NOTIFICATION_HANGUP;
    public static String ACTION_HANGUP;
    public static String ACTION_VOLUME_CLICK;
    public static String ACTION_SPEAKER_CLICK;
    public static String ACTION_LOCK_CLICK;
    public static String ACTION_HANGUP_CLICK;
    public static String ACTION_SPEAKER;
    public static String ACTION_MIC_MUTE;
    public static String ACTION_CALL_BACK;
    public static String ACTION_NETWORK_STATE;
    public static String ACTION_CAMERA_STATE;
    public static String ACTION_LOCK_RESULT;
    public static String ACTION_REMOTE_HANGUP;
    public static String ACTION_CALL_END;

    public static void init(String packageName) {
        // Each action is the package name, then .action., then the suffix. For package a.b,
        // ACTION_CALL_STATE becomes a.b.action.CALL_STATE, so the values differ from one package
        // to another.
        String prefix = packageName + ".action.";
        ACTION_CALL_STATE = prefix + "CALL_STATE";
        ACTION_CALL_ANSWERED = prefix + "CALL_ANSWERED";
        ACTION_CALL_TIME = prefix + "CALL_TIME";
        ACTION_TRANS_DATA = prefix + "TRANS_DATA";
        ACTION_KC_REASON = prefix + "KC_REASON";
        ACTION_CONNECTION_FAILED = prefix + "CONNECTION_FAILED";
        ACTION_APP_COMMAND = prefix + "APP_COMMAND";
        ACTION_APP_MESSAGE = prefix + "APP_MESSAGE";
        ACTION_APP_REQUEST = prefix + "APP_REQUEST";
        ACTION_APP_EVENT = prefix + "APP_EVENT";
        ACTION_NOTIFICATION_HANGUP = prefix + "NOTIFICATION_HANGUP";
        ACTION_HANGUP = prefix + "HANGUP";
        ACTION_VOLUME_CLICK = prefix + "VOLUME_CLICK";
        ACTION_SPEAKER_CLICK = prefix + "SPEAKER_CLICK";
        ACTION_LOCK_CLICK = prefix + "LOCK_CLICK";
        ACTION_HANGUP_CLICK = prefix + "HANGUP_CLICK";
        ACTION_SPEAKER = prefix + "SPEAKER";
        ACTION_MIC_MUTE = prefix + "MIC_MUTE";
        ACTION_CALL_BACK = prefix + "CALL_BACK";
        ACTION_NETWORK_STATE = prefix + "NETWORK_STATE";
        ACTION_CAMERA_STATE = prefix + "CAMERA_STATE";
        ACTION_LOCK_RESULT = prefix + "LOCK_RESULT";
        ACTION_REMOTE_HANGUP = prefix + "REMOTE_HANGUP";
        ACTION_CALL_END = prefix + "CALL_END";
    }
}
