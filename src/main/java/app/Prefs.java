/*
 * Gives static access to one private preferences file without passing a Context around. init must
 * run before getPreferences, because the stored context stays null until then.
 */
package app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences, one file: notDisturb, videoMute and transData + the caller's number.
 */
public class Prefs {
    private static Context context;

    /** Called by the start with the application context. */
    public static void init(Context appContext) {
        context = appContext;
    }

    public static SharedPreferences getPreferences() {
        // Looks the file up again on every call instead of keeping it, so every caller shares
        // yzx_prefs.
        return context.getSharedPreferences("yzx_prefs", Context.MODE_PRIVATE);
    }
}
