/*
 * Acts as the process start: it stores the application context for Prefs, then asks Android for
 * ConnectionService in the way each API level requires.
 */
package app;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.dalnetor.yzx.service.ConnectionService;

/**
 * The start: gives Prefs its context and starts the connection service.
 */
public class YzxApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the service is requested, because the service and its listeners read and
        // write Prefs.
        Prefs.init(this);
        Intent intent = new Intent(this, ConnectionService.class);
        // From Android O on, a service requested this way must promote itself to the foreground;
        // the service test checks that its foreground notification is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }
}
