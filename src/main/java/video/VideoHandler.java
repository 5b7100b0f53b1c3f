/*
 * Handles the video screen's messages on the main looper, so senders on any thread get their work
 * done on the UI thread. Foreground and background switch the camera preview and the screen's
 * flags, and MSG_HANG_UP closes the screen. Unknown codes are ignored.
 */
package video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalnetor.yzx.activity.VideoActivity;
import com.yzx.api.UCSCall;

/**
 * 视频界面的消息：0 回到前台，1 进入后台，MSG_HANG_UP 关闭界面
 */
public class VideoHandler extends Handler {
    private final VideoActivity activity;

    public VideoHandler(VideoActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Returning to the front clears both the pause and home-key flags before the
                // preview resumes.
                VideoActivity.setIsPaused(activity, false);
                VideoActivity.setIsHomeKeyPressed(activity, false);
                UCSCall.setCameraPreViewStatu(activity, true);
                break;
            case 1:
                // Going to the back sets only the pause flag; the home-key flag is left as it was.
                VideoActivity.setIsPaused(activity, true);
                UCSCall.setCameraPreViewStatu(activity, false);
                break;
            case VideoActivity.MSG_HANG_UP:
                activity.finish();
                break;
            default:
                break;
        }
    }
}
