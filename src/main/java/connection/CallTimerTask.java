/*
 * Timer task that reports talk time by broadcasting the service's counter and then advancing it.
 */
package connection;

import android.content.Intent;

import com.dalnetor.yzx.service.ConnectionService;

import java.util.TimerTask;

import common.ActionConstants;

/**
 * 通话计时：每秒一次，广播已通话的秒数
 */
public class CallTimerTask extends TimerTask {
    private final ConnectionService service;

    public CallTimerTask(ConnectionService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Post-increment: the broadcast carries the old value, so the first tick sends 0 and the
        // second sends 1. After two ticks talkSeconds is 2.
        service.sendBroadcast(new Intent(ActionConstants.ACTION_CALL_TIME)
                .putExtra("callTime", service.talkSeconds++));
    }
}
