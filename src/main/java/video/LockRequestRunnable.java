/*
 * Sends one door-open request to the door server and always ends by showing a message on the
 * screen. The server address and device code are looked up on every run, so a change takes effect
 * on the next press. Every path assigns message, including failures, so the lock button is always
 * made clickable again.
 */
package video;

import android.content.Context;

import com.dalnetor.yzx.activity.VideoActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 开门请求：把令牌和设备编码发给门禁服务器，并在界面上显示结果
 */
public class LockRequestRunnable implements Runnable {
    /** The key of the door server's address in the YDN_YZX preferences, beside appToken. */
    public static final String SERVER_KEY = "doorServer";
    private final VideoActivity activity;
    private final String token;

    public LockRequestRunnable(VideoActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void run() {
        // The address is read from the YDN_YZX file, which is also where the screen's appToken
        // lives, not from Prefs.
        String server = activity.getSharedPreferences("YDN_YZX", Context.MODE_PRIVATE)
                .getString(SERVER_KEY, "");
        String message;
        try {
            // Both values are URL-encoded as UTF-8, so spaces become +. Token t-1 and device D01
            // give ?token=t-1&deviceCode=D01.
            URL url = new URL(server + "/door/open?token=" + URLEncoder.encode(token, "UTF-8")
                    + "&deviceCode=" + URLEncoder.encode(VideoActivity.getDeviceCode(activity), "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Opening the connection and reading the code sends the request, which is a GET.
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                message = "开门成功";
            } else {
                // On any code other than 200, only the first line of the error body is shown after
                // the failure prefix.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getErrorStream(), "UTF-8"));
                message = "开门失败：" + reader.readLine();
                reader.close();
            }
            connection.disconnect();
        } catch (IOException e) {
            message = "网络错误：" + e.getMessage();
        }
        VideoActivity.callShowOnUiThread(activity, message);
    }
}
