/*
 * Drives one incoming door call from start to finish inside a Robolectric run, and prints the
 * outcome instead of asserting it. The application created for the run has already queued its
 * service intent, so the service is built from that same intent. The door server's address is
 * stored before any lock request could read it. Data then flows from the pushed door data, through
 * the notification the service posts, to the screen that the notification's full-screen intent
 * opens.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalnetor.yzx.activity.VideoActivity;
import com.dalnetor.yzx.service.ConnectionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import doorserver.DoorServer;
import video.LockRequestRunnable;

/**
 * Starts the app in its Android host, Robolectric, and plays the host's part only: Android has
 * created the application, which asked for ConnectionService; this creates that service, starts
 * the door-server stand-in and writes its address into the setting, delivers one incoming video
 * call as the cloud would, opens VideoActivity from the call notification and prints what the
 * notification and the screen show. Run: mvn -q test -Dtest=DoorPhoneLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class DoorPhoneLauncher {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Taken from the queue that YzxApplication.onCreate filled when the run created the
        // application.
        Intent started = shadowOf(app).getNextStartedService();
        ConnectionService service = Robolectric.buildService(ConnectionService.class, started).create().get();
        DoorServer doorServer = new DoorServer();
        // commit rather than apply, so the address is already written before the screen could send
        // a lock request.
        app.getSharedPreferences("YDN_YZX", Context.MODE_PRIVATE).edit()
                .putString(LockRequestRunnable.SERVER_KEY, doorServer.address()).commit();

        // The door station sends its data, then calls, as the cloud delivers them.
        service.transUcsListener.onRecvTransUCS("8001", "1,D01,1,1,3号楼门口");
        // Sent after the data, so the notification title can use the door's data, as the printed
        // title shows.
        service.onIncomingCall("call-1", "1", "8001", "门口机", "");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(service.notificationId);
        System.out.println("Notification: " + notification.extras.getString(Notification.EXTRA_TITLE)
                + " | " + notification.extras.getString(Notification.EXTRA_TEXT));

        // The screen is opened from the same intent that the notification would launch, so its
        // extras are the ones the service chose.
        Intent screen = shadowOf(notification.fullScreenIntent).getSavedIntent();
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, screen).setup().get();
        System.out.println("Screen: " + activity.fromDeviceText.getText() + " | " + activity.messageText.getText());
        // Stops the server once both lines are printed, so its thread does not outlive the run.
        doorServer.stop();
    }
}
