/*
 * Handles data that the door station pushes before or during a call. The data becomes the
 * service's current call info, is kept per sender in Prefs, and is forwarded to an open video
 * screen.
 */
package connection;

import android.content.Intent;

import com.dalnetor.yzx.service.ConnectionService;
import com.yzxtcp.listener.OnRecvTransUCSListener;
import com.yzxtcp.tools.CustomLog;

import app.Prefs;
import common.ActionConstants;

/**
 * 门口机透传的数据：保存为来电信息，按发送方号码存入 Prefs，并广播给视频界面
 */
public class TransDataListener implements OnRecvTransUCSListener {
    private final ConnectionService service;

    public TransDataListener(ConnectionService service) {
        this.service = service;
    }

    @Override
    public void onRecvTransUCS(String senderNumber, String data) {
        CustomLog.v("收到透传数据 from=" + senderNumber + ", data=" + data);
        // The service keeps only the latest data, so a second push replaces the first.
        service.callInfo = data;
        // The key is transData followed by the sender's number, for example transData8001. A later
        // push from the same number overwrites the earlier entry.
        Prefs.getPreferences().edit().putString("transData" + senderNumber, data).apply();
        service.sendBroadcast(new Intent(ActionConstants.ACTION_TRANS_DATA).putExtra("data", data));
    }
}
