/*
 * Checks ConnectionService from outside: the foreground start and its channels, the notifications
 * for incoming and answered calls, and the broadcast each hang-up reason gives. It also covers the
 * busy redial and its end, and the path taken before Android O. Broadcasts are read back from the
 * application's shadow, and SDK calls from its log.
 */
package com.dalnetor.yzx.service;

import static com.dalnetor.yzx.CallFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.dalnetor.yzx.R;
import com.yzxtcp.data.UcsReason;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.Prefs;
import app.YzxApplication;
import common.ActionConstants;
import connection.RecallTask;

@RunWith(RobolectricTestRunner.class)
public class ConnectionServiceTest {
    private ConnectionService service;
    private NotificationManager manager;

    @Before
    public void setUp() {
        service = startService();
        manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void theStartRunsTheServiceInTheForegroundWithBothChannels() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YzxApplication);
        // The foreground notification must carry the service's fixed id. The ringing channel plays
        // the app's own raw ring resource.
        assertEquals(ConnectionService.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("android.resource://com.dalnetor.yzx/raw/avchat_ring",
                manager.getNotificationChannel("yzx").getSound().toString());
        assertNotNull(manager.getNotificationChannel("yzxServiceOther"));
    }

    @Test
    public void incomingCallPostsTheFullScreenNotificationTitledByTheDoorsData() {
        Notification notification = ring(service, "in-1");
        assertEquals("3号楼门口", notification.extras.getString(Notification.EXTRA_TITLE));
        // The full-screen intent carries the caller's number, which the screen shows when there is
        // no door data.
        assertEquals(DOOR, screenIntent(notification).getStringExtra("phoneNumber"));
    }

    @Test
    public void doNotDisturbHangsUpWithoutANotification() {
        Prefs.getPreferences().edit().putBoolean("notDisturb", true).commit();
        // With notDisturb set, nothing is posted, so ring returns null, and the call is still hung
        // up.
        assertNull(ring(service, "in-2"));
        assertTrue(sdkCalled("hangUp"));
    }

    @Test
    public void answerPostsTheOngoingNotificationWithItsButtonsAndTheTalkTimeTicks() throws Exception {
        ring(service, "in-3");
        service.onAnswer("in-3", "");
        talkTwoSeconds(service);
        // Once answered, no full-screen notification remains; the ongoing one is found under the
        // service's current notificationId.
        assertTrue(shadowOf(manager).getAllNotifications().stream().noneMatch(n -> n.fullScreenIntent != null));
        Notification ongoing = shadowOf(manager).getNotification(service.notificationId);
        assertEquals(R.layout.video_ing_notification, ongoing.contentView.getLayoutId());
        // Inflating the remote views is how the test sees that each of the four buttons has a
        // click handler.
        View views = ongoing.contentView.apply(service, new FrameLayout(service));
        for (int id : new int[]{R.id.notify_volume, R.id.notify_speaker, R.id.notify_lock, R.id.notify_hangup}) {
            assertTrue(views.findViewById(id).hasOnClickListeners());
        }
        List<Intent> ticks = broadcasts(ActionConstants.ACTION_CALL_TIME);
        // The timer sends the count before incrementing it, so the first tick says 0 and the
        // second says 1.
        assertEquals(0, ticks.get(0).getIntExtra("callTime", -1));
        assertEquals(1, ticks.get(1).getIntExtra("callTime", -1));
    }

    @Test
    public void eachKindOfHangUpReasonGivesItsBroadcast() {
        // One code per case: hung up, busy, ended, one outside the 300000 codes, and one with no
        // description. The expected action sits at the same index, with null meaning no broadcast.
        int[] codes = {300006, 300214, 300235, 12000, 300300};
        String state = ActionConstants.ACTION_CALL_STATE;
        String[] actions = {state, state, state, ActionConstants.ACTION_KC_REASON, null};
        for (int i = 0; i < codes.length; i++) {
            // Cleared on every round, so sent holds only this code's broadcasts.
            shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
            service.onHangUp("out-1", new UcsReason(codes[i], ""));
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            assertEquals(actions[i], sent.isEmpty() ? null : sent.get(0).getAction());
            if (state.equals(actions[i])) {
                assertEquals(codes[i], sent.get(0).getIntExtra("state", 0));
            }
        }
    }

    @Test
    public void aBusyCodeWhilePendingRedialsUntilTheScreenHangsUp() throws Exception {
        service.callPending.set(true);
        service.currentCallId = "door-1";
        // A busy code while a call is pending schedules a redial instead of reporting the state.
        service.onHangUp("out-2", new UcsReason(300221, ""));
        assertTrue(broadcasts(ActionConstants.ACTION_CALL_STATE).isEmpty());
        // Polls up to about 5 s for the interval task to run on its timer thread.
        for (int i = 0; i < 50 && service.recallAttempts == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, service.recallAttempts);
        assertTrue(sdkCalled("dial [door-1]"));
        // A second busy reply, then the screen's hang-up with isStopRecall, which must clear
        // pending and drop the interval timer.
        service.onHangUp("out-2", new UcsReason(300221, ""));
        service.sendBroadcast(new Intent(ActionConstants.ACTION_HANGUP).putExtra("isStopRecall", true));
        idle();
        assertFalse(service.callPending.get());
        assertNull(service.recallIntervalTimer);
    }

    @Test
    public void theEndOfTheRecallPeriodReportsTheLastReason() {
        service.callPending.set(true);
        service.hangupReason = 300259;
        // Run directly instead of waiting for the timer; the last reason comes out as the state.
        new RecallTask(service).run();
        assertFalse(service.callPending.get());
        assertEquals(300259, broadcasts(ActionConstants.ACTION_CALL_STATE).get(0).getIntExtra("state", 0));
    }

    @Test
    public void dismissingTheCallNotificationHangsUp() throws Exception {
        // Sending the delete intent acts as the user dismissing the call notification.
        ring(service, "in-4").deleteIntent.send();
        idle();
        assertTrue(sdkCalled("hangUp"));
    }

    @Test
    public void onAndroid7AnAudioCallOpensNothingAndAVideoCallIsShownAndAnswered() throws Exception {
        // Installing grants what the manifest asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(service.getPackageManager()
                .getPackageInfo(service.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Saved so the finally block can restore it. SDK_INT is static and would otherwise carry
        // over to later tests.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            // Built after the change so it takes the path for older Android; this is a plain
            // build, not the start's intent.
            ConnectionService old = Robolectric.buildService(ConnectionService.class).create().get();
            // Makes an activity start fail unless the manifest declares it, so the screen intent
            // has to resolve.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            // Media type 0 starts no activity, so the next started activity must belong to the
            // type 1 call in-6.
            old.onIncomingCall("in-5", "0", DOOR, "门口机", "");
            old.onIncomingCall("in-6", "1", DOOR, "门口机", "");
            Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("in-6", screen.getStringExtra("callId"));
            old.onAnswer("in-6", "");
            assertEquals(R.layout.video_ing_notification,
                    shadowOf(manager).getNotification(old.notificationId).contentView.getLayoutId());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /**
     * Narrows all broadcasts sent through the application, in the order they were sent, to one
     * action.
     */
    private static List<Intent> broadcasts(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> action.equals(intent.getAction())).toList();
    }
}
