/*
 * Timer task that ends the redial period and hands the last hang-up reason to the screen.
 */
package connection;

import android.content.Intent;

import com.dalnetor.yzx.service.ConnectionService;

import java.util.TimerTask;

import common.ActionConstants;

/**
 * 重拨时间到：结束重拨，并把最后的挂断原因广播给界面
 */
public class RecallTask extends TimerTask {
    private final ConnectionService service;

    public RecallTask(ConnectionService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Pending is cleared and both timers are stopped before the broadcast. Any receiver acting
        // on the state therefore finds no redial running. For example, a hangupReason of 300259 is
        // sent as state 300259.
        service.callPending.set(false);
        service.stopRecallIntervalTimer();
        service.stopRecallTimer();
        service.sendBroadcast(new Intent(ActionConstants.ACTION_CALL_STATE)
                .putExtra("state", service.hangupReason));
    }
}
