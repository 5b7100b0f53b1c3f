/*
 * Timer task for one redial attempt after a busy reply, dialing the service's current call again.
 */
package connection;

import com.dalnetor.yzx.service.ConnectionService;
import com.yzx.api.UCSCall;
import com.yzxtcp.tools.CustomLog;

import java.util.TimerTask;

/**
 * 对方忙时的一次重拨
 */
public class RecallIntervalTask extends TimerTask {
    private final ConnectionService service;

    public RecallIntervalTask(ConnectionService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Counted before dialing, so the log and the tests see 1 on the first attempt.
        service.recallAttempts++;
        CustomLog.v("重拨 " + service.currentCallId + ", 第" + service.recallAttempts + "次");
        UCSCall.dial(service, service.currentCallId);
    }
}
