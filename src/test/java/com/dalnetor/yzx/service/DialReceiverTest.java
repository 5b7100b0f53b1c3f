/*
 * Drives the connection service with call events and broadcasts under Robolectric, then checks the
 * JSON its event bridge hands to the callback and whether the SDK's initCameraConfig was called.
 */
package com.dalnetor.yzx.service;

import static com.dalnetor.yzx.CallFixture.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.yzxtcp.data.UcsReason;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import common.ActionConstants;
import event.EventBridge;

@RunWith(RobolectricTestRunner.class)
public class DialReceiverTest {
    private final List<String> events = new ArrayList<>();
    private ConnectionService service;

    @Before
    public void setUp() {
        service = startService();
        // Registered after startService(), so nothing emitted while the service starts is
        // recorded.
        EventBridge.getInstance().setCallback(events::add);
    }

    @Test
    public void answeringGivesTheEmbeddingAppADialStateEvent() {
        service.onAnswer("d-1", "");
        service.cancelCallTimer();
        idle();
        // The list is compared whole, so answering must produce exactly this one event.
        assertEquals(List.of("{\"type\":\"DIAL_STATE\",\"code\":1000002,\"message\":\"通话已接通\"}"), events);
    }

    @Test
    public void stateBroadcastsGiveTheirCodeAndOnlyTheConnectedStateSetsUpTheCameras() {
        // The reason's own message is empty, so the message asserted below comes from the code
        // alone.
        service.onHangUp("d-2", new UcsReason(300214, ""));
        idle();
        assertEquals("{\"type\":\"DIAL_STATE\",\"code\":300214,\"message\":\"对方忙\"}", events.get(0));
        assertFalse(sdkCalled("initCameraConfig"));
        service.sendBroadcast(new Intent(ActionConstants.ACTION_CALL_STATE).putExtra("state", 1000001));
        idle();
        assertTrue(events.get(1).contains("\"code\":1000001"));
        assertTrue(sdkCalled("initCameraConfig"));
        // Called directly, so no idle() is needed; the count staying at 2 shows a call-time
        // broadcast adds no event.
        new DialReceiver().onReceive(service, new Intent(ActionConstants.ACTION_CALL_TIME));
        assertEquals(2, events.size());
    }
}
