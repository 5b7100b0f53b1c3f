/*
 * Runs on the UI thread at the end of a lock request. It shows the outcome and makes the lock
 * button clickable again, which ends the disabled period that starts with the click.
 */
package video;

import android.widget.Toast;

import com.dalnetor.yzx.activity.VideoActivity;

/**
 * 在界面线程上显示消息，并让开门按钮可以再次点击
 */
public class ShowMessageRunnable implements Runnable {
    private final VideoActivity activity;
    private final String msg;

    public ShowMessageRunnable(VideoActivity activity, String msg) {
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void run() {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        VideoActivity.getLockButton(activity).setClickable(true);
    }
}
