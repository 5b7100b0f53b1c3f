/*
 * Receives the service's in-app broadcasts and does one of two things. When the incoming-call
 * notification is dismissed, it stops ringing and hangs up. When the video screen hangs up with
 * isStopRecall set, it cancels any pending redial. ACTION_HANGUP without that extra is ignored
 * here.
 */
package connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnetor.yzx.service.ConnectionService;
import com.yzx.api.UCSCall;

import common.ActionConstants;

/**
 * 服务收到的应用内广播
 */
public class ServiceActionReceiver extends BroadcastReceiver {
    private final ConnectionService service;

    public ServiceActionReceiver(ConnectionService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ActionConstants.ACTION_NOTIFICATION_HANGUP.equals(action)) {
            // 来电通知被划掉：停止响铃并挂断
            UCSCall.stopRinging(service);
            UCSCall.hangUp("");
        } else if (ActionConstants.ACTION_HANGUP.equals(action)
                && intent.getBooleanExtra("isStopRecall", false)) {
            // 视频界面挂断：结束重拨
            service.callPending.set(false);
            // The interval timer is stopped before the overall recall timer, so no further dial is
            // scheduled while the period ends.
            service.stopRecallIntervalTimer();
            service.stopRecallTimer();
        }
    }
}
