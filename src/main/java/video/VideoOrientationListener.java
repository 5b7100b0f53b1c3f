/*
 * Reports device rotation to the SDK as one of four quarter turns, and only when the quarter
 * changes. rotation starts at -1, which no quarter can equal, so the first known reading is always
 * reported.
 */
package video;

import android.content.Context;
import android.view.OrientationEventListener;

import com.dalnetor.yzx.activity.VideoActivity;
import com.yzx.api.UCSCall;

/**
 * 设备转到另一个方向（0、90、180、270 度）时更新本地视频的角度
 */
public class VideoOrientationListener extends OrientationEventListener {
    private final VideoActivity activity;
    private int rotation = -1;

    public VideoOrientationListener(Context context, VideoActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        // Rounds to the nearest quarter. 100 gives (100 + 45) / 90 = 1, so 90. 350 gives 395 / 90
        // = 4, and 4 % 4 = 0, so 0.
        int quarter = (degrees + 45) / 90 % 4 * 90;
        if (quarter != rotation) {
            rotation = quarter;
            // The screen's orientation goes first; the test sees the pair as [0, 90] for a reading
            // of 100.
            UCSCall.videoUpdateLocalRotation(VideoActivity.getOrientation(activity), quarter);
        }
    }
}
