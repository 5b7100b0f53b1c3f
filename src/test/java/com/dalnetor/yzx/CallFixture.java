/*
 * Shared steps for the service and screen tests. startService takes the intent that the
 * application queued at start, ring pushes the door data and then the call, and screenIntent pulls
 * the screen's intent out of the notification. SDK calls are observed through the log entries
 * under UCSCall.TAG. Main-looper work, such as broadcast delivery, runs only when idle is called.
 */
package com.dalnetor.yzx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalnetor.yzx.service.ConnectionService;
import com.yzx.api.UCSCall;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: the service as the start runs it, the door's call, the SDK's log. */
public final class CallFixture {
    public static final String DOOR = "8001";
    public static final String DOOR_DATA = "1,D01,1,1,3号楼门口";

    /** Creates the service that the start asked for, as Android would. */
    public static ConnectionService startService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Fails early if the start queued anything other than ConnectionService.
        assertEquals(ConnectionService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(ConnectionService.class, started).create().get();
    }

    /** The door sends its data, then calls; returns the call notification that the service posted. */
    public static Notification ring(ConnectionService service, String callId) {
        // Data first, then the call, so the notification title can come from the door data.
        service.transUcsListener.onRecvTransUCS(DOOR, DOOR_DATA);
        service.onIncomingCall(callId, "1", DOOR, "门口机", "");
        NotificationManager manager = (NotificationManager)
                service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by the id the service last used. This is null when no notification was posted,
        // which the do-not-disturb test relies on.
        return shadowOf(manager).getNotification(service.notificationId);
    }

    /** The screen's intent that the call notification opens. */
    public static Intent screenIntent(Notification notification) {
        return shadowOf(notification.fullScreenIntent).getSavedIntent();
    }

    public static boolean sdkCalled(String call) {
        // Matches by prefix, so dial [door-1] matches a dial logged with that argument, and hangUp
        // matches any hang-up.
        return ShadowLog.getLogsForTag(UCSCall.TAG).stream().anyMatch(item -> item.msg.startsWith(call));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the service's call timer tick twice (0 s and 1 s), then stops it. */
    public static void talkTwoSeconds(ConnectionService service) throws InterruptedException {
        // Polls up to 50 times at 100 ms, about 5 s. talkSeconds reaching 2 means ticks 0 and 1
        // have been broadcast.
        for (int i = 0; i < 50 && service.talkSeconds < 2; i++) {
            Thread.sleep(100);
        }
        service.cancelCallTimer();
        // Waits for a tick already under way to finish, then idles so both broadcasts are
        // delivered to receivers.
        Thread.sleep(200); // a tick under way finishes its broadcast
        idle();
    }
}
