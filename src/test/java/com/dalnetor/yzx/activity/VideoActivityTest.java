/*
 * Exercises VideoActivity as it is opened from a real call notification. Each test starts the
 * service the application asked for, rings it with the door's data, and builds the screen from the
 * notification's full-screen intent. Effects on the SDK are checked through its log with
 * sdkCalled. Broadcasts and posted work take effect only after idle. Tests of the lock request and
 * the call timer poll with sleeps, because that work finishes on other threads.
 */
package com.dalnetor.yzx.activity;

import static com.dalnetor.yzx.CallFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalnetor.yzx.R;
import com.dalnetor.yzx.service.ConnectionService;
import com.dalnetor.yzx.service.VideoIngNotifyReceiver;
import com.yzx.api.UCSCall;
import com.yzxtcp.data.UcsReason;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.Prefs;
import doorserver.DoorServer;
import video.LockRequestRunnable;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private ConnectionService service;

    @Before
    public void setUp() {
        // A fresh service for each test, built from the intent that the application's start
        // queued.
        service = startService();
    }

    private VideoActivity open(String callId) {
        return Robolectric.buildActivity(VideoActivity.class, screenIntent(ring(service, callId))).setup().get();
    }

    /**
     * Returns the drawable resource that the view's background was made from. The speaker and mute
     * pictures are compared this way.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void theIncomingCallScreenRingsAndShowsTheDoor() {
        VideoActivity activity = open("a-1");
        // Opening the screen for a call rings, because videoMute is left unset here.
        assertTrue(sdkCalled("startRinging"));
        assertEquals("3号楼门口", activity.fromDeviceText.getText().toString());
        // From 1,D01,1,1,3号楼门口 the screen shows the last field and keeps the second as deviceCode.
        assertEquals("D01", activity.deviceCode);
        // A later push reaches the open screen as ACTION_TRANS_DATA. Once idle delivers it, the
        // name changes to the new last field.
        service.transUcsListener.onRecvTransUCS(DOOR, "1,D02,1,1,2号楼门口");
        idle();
        assertEquals("2号楼门口", activity.fromDeviceText.getText().toString());
    }

    @Test
    public void theScreenTellsTheSdkWhenItGoesToTheBackgroundAndTurns() {
        ActivityController<VideoActivity> controller =
                Robolectric.buildActivity(VideoActivity.class, screenIntent(ring(service, "a-8"))).setup();
        // Clears the log, so the checks below see only the calls made by pause and resume.
        ShadowLog.reset();
        controller.pause();
        // idle runs whatever pause queued on the main looper before the flag is checked.
        idle();
        assertTrue(controller.get().isPaused);
        assertTrue(sdkCalled("setCameraPreViewStatu [false]"));
        controller.resume();
        idle();
        assertFalse(controller.get().isPaused);
        assertTrue(sdkCalled("setCameraPreViewStatu [true]"));
        // 100 degrees rounds to the 90 quarter; the logged pair starts with the screen's
        // orientation, 0 here.
        controller.get().orientationListener.onOrientationChanged(100);
        assertTrue(sdkCalled("videoUpdateLocalRotation [0, 90]"));
    }

    @Test
    public void withoutTheDoorsDataTheScreenShowsTheNickNameThenTheNumber() {
        // With videoMute set the screen must not ring. The intent carries no door data, so the
        // name comes from the extras.
        Prefs.getPreferences().edit().putBoolean("videoMute", true).commit();
        Intent intent = new Intent().putExtra("phoneNumber", DOOR).putExtra("nickName", "门口机");
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertFalse(sdkCalled("startRinging"));
        assertEquals("门口机", activity.fromDeviceText.getText().toString());
        // Without nickName, the screen falls back to the phone number.
        intent.removeExtra("nickName");
        activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertEquals(DOOR, activity.fromDeviceText.getText().toString());
    }

    @Test
    public void answeringShowsTheCallingLayoutAndItsTalkTime() throws Exception {
        VideoActivity activity = open("a-2");
        // Answering switches the layout at once, before the service reports the answer.
        activity.answerButton.performClick();
        assertTrue(sdkCalled("answer"));
        assertEquals(View.VISIBLE, activity.callingLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.answerLayout.getVisibility());
        // The service's own answer starts its call timer. After ticks 0 and 1, the screen shows
        // 00:01.
        service.onAnswer("a-2", "");
        talkTwoSeconds(service);
        assertTrue(activity.isAnswered);
        assertEquals("00:01", activity.timeText.getText().toString());
    }

    @Test
    public void theHangUpButtonHangsUpAndClosesTheScreen() {
        VideoActivity activity = open("a-3");
        // Marks a redial as pending, so the check below shows that the hang-up button clears it.
        service.callPending.set(true);
        activity.hangupButton.performClick();
        // Advances the main looper by one second, so delayed work such as a MSG_HANG_UP close gets
        // to run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(sdkCalled("hangUp"));
        assertFalse(service.callPending.get());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void speakerAndMuteSwitchTheSdkAndTheirPictures() {
        VideoActivity activity = open("a-4");
        // The mute check compares against the state read here, so it holds whatever the mic state
        // was before.
        boolean muted = UCSCall.isMicMute();
        // The speaker is on at this point, so the first click turns it off and shows the plain
        // speaker picture.
        activity.speakerButton.performClick();
        assertFalse(UCSCall.isSpeakerphoneOn(activity));
        assertEquals(R.mipmap.video_call_speaker, background(activity.speakerButton));
        activity.speakerButton.performClick();
        assertTrue(UCSCall.isSpeakerphoneOn(activity));
        assertEquals(R.mipmap.video_call_speaker_down, background(activity.speakerButton));
        // Headset state 1 means plugged in, so the receiver turns the speaker off and restores the
        // plain picture.
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        assertFalse(UCSCall.isSpeakerphoneOn(activity));
        assertEquals(R.mipmap.video_call_speaker, background(activity.speakerButton));
        activity.muteButton.performClick();
        assertEquals(!muted, UCSCall.isMicMute());
        assertEquals(muted ? R.mipmap.video_call_volume : R.mipmap.video_call_mute, background(activity.muteButton));
    }

    @Test
    public void theLockButtonShowsTheDoorServersAnswer() throws Exception {
        VideoActivity activity = open("a-5");
        // With no token or server stored yet, the click leaves the button clickable.
        activity.lockButton.performClick();
        assertTrue(activity.lockButton.isClickable());
        DoorServer server = new DoorServer();
        activity.getSharedPreferences("YDN_YZX", Context.MODE_PRIVATE).edit().putString("appToken", "t-1")
                .putString(LockRequestRunnable.SERVER_KEY, server.address()).commit();
        ShadowToast.reset();
        activity.lockButton.performClick();
        // The button stays disabled until the server's answer is shown.
        assertFalse(activity.lockButton.isClickable());
        assertEquals("开门成功", awaitToast());
        assertTrue(activity.lockButton.isClickable());
        // With the server stopped, the same request ends in the IOException branch.
        server.stop();
        ShadowToast.reset();
        activity.lockButton.performClick();
        assertTrue(awaitToast().startsWith("网络错误"));
    }

    /**
     * Polls up to 50 times at 100 ms, idling each time, so a toast posted from the request thread
     * gets shown.
     */
    private static String awaitToast() throws InterruptedException {
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aCallStateBroadcastClosesTheScreen() {
        VideoActivity activity = open("a-6");
        // 300006 makes the service broadcast ACTION_CALL_STATE. The screen shows the message, then
        // closes one second later.
        service.onHangUp("a-6", new UcsReason(300006, ""));
        idle();
        assertEquals("对方挂断电话", activity.messageText.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachNotificationButtonReachesItsAction() throws Exception {
        VideoActivity activity = open("a-7");
        // Only this app's broadcasts reach the screen's actions.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().anyMatch(w ->
                w.broadcastReceiver == activity.actionReceiver && (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
        boolean muted = UCSCall.isMicMute();
        // A token is stored but no server, so the lock action below ends in a network-error toast.
        activity.getSharedPreferences("YDN_YZX", Context.MODE_PRIVATE).edit().putString("appToken", "t-1").commit();
        // Each press goes through VideoIngNotifyReceiver, as the notification buttons do. The
        // screen's reaction shows it reached the matching action.
        press(VideoIngNotifyReceiver.volumeClickAction);
        assertEquals(!muted, UCSCall.isMicMute());
        press(VideoIngNotifyReceiver.speakerClickAction);
        assertFalse(UCSCall.isSpeakerphoneOn(activity));
        ShadowToast.reset();
        press(VideoIngNotifyReceiver.lockClickAction);
        assertTrue(awaitToast().startsWith("网络错误"));
        press(VideoIngNotifyReceiver.hangupClickAction);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    /**
     * An explicit intent to the manifest receiver, which works even though the screen's own
     * receiver is not exported. idle then delivers it.
     */
    private void press(String action) {
        service.sendBroadcast(new Intent(service, VideoIngNotifyReceiver.class).setAction(action));
        idle();
    }
}
