/*
 * Routes broadcasts to the video screen: call end, talk-time ticks, answer, new door data, headset
 * plugs, and the ongoing notification's buttons. The notification buttons call the same screen
 * methods as the on-screen buttons, so both paths behave alike. State changes go through
 * VideoActivity's static accessors and setters.
 */
package video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalnetor.yzx.R;
import com.dalnetor.yzx.activity.VideoActivity;
import com.yzx.api.UCSCall;

import java.util.Locale;

import common.ActionConstants;

/**
 * 视频界面收到的广播：通话状态、通话时长、接通、透传数据、耳机和通知栏按钮
 */
public class VideoActionReceiver extends BroadcastReceiver {
    private final VideoActivity activity;

    public VideoActionReceiver(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ActionConstants.ACTION_CALL_STATE.equals(action)) {
            // 通话结束：停止响铃，提示对方挂断，一秒后关闭界面
            UCSCall.stopRinging(activity);
            TextView messageText = VideoActivity.getMessageText(activity);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText("对方挂断电话");
            // The close is delayed by 1000 ms, which leaves the message visible. VideoHandler then
            // finishes the activity on MSG_HANG_UP.
            VideoActivity.getHandler(activity).sendEmptyMessageDelayed(VideoActivity.MSG_HANG_UP, 1000);
        } else if (ActionConstants.ACTION_CALL_TIME.equals(action)) {
            int seconds = intent.getIntExtra("callTime", 0);
            // Minutes are not wrapped into hours: 75 s shows 01:15 and 3600 s shows 60:00. A
            // missing extra shows 00:00.
            VideoActivity.getTimeText(activity).setText(
                    String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60));
        } else if (ActionConstants.ACTION_CALL_ANSWERED.equals(action)) {
            // 已接通：显示通话中的布局
            VideoActivity.setIsAnswered(activity, true);
            VideoActivity.setIsInCall(activity, true);
            // Both flags are set before the layouts switch. The answer and picture layouts are
            // hidden, and the calling controls and timer are shown.
            VideoActivity.getAnswerLayout(activity).setVisibility(View.INVISIBLE);
            VideoActivity.getImageLayout(activity).setVisibility(View.INVISIBLE);
            VideoActivity.getCallingLayout(activity).setVisibility(View.VISIBLE);
            VideoActivity.getCallingFunctionLayout(activity).setVisibility(View.VISIBLE);
            VideoActivity.getTimeText(activity).setVisibility(View.VISIBLE);
        } else if (ActionConstants.ACTION_TRANS_DATA.equals(action)) {
            VideoActivity.callParseDeviceData(activity, intent.getStringExtra("data"));
        } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // 插入耳机时关闭扬声器，拔出后打开
            boolean speakerOn = intent.getIntExtra("state", 0) == 0;
            UCSCall.setSpeakerphone(activity, speakerOn);
            VideoActivity.getSpeakerButton(activity).setBackgroundResource(speakerOn
                    ? R.mipmap.video_call_speaker_down : R.mipmap.video_call_speaker);
        } else if (ActionConstants.ACTION_VOLUME_CLICK.equals(action)) {
            VideoActivity.callToggleMicMute(activity);
        } else if (ActionConstants.ACTION_SPEAKER_CLICK.equals(action)) {
            VideoActivity.callToggleSpeaker(activity);
        } else if (ActionConstants.ACTION_LOCK_CLICK.equals(action)) {
            VideoActivity.callRequestLock(activity);
        } else if (ActionConstants.ACTION_HANGUP_CLICK.equals(action)) {
            // Reuses the screen's own click handling with the calling hang-up button, so a
            // notification hang-up takes the same path as a tap.
            activity.onClick(activity.callingHangupButton);
        }
    }
}
