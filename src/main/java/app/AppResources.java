package app;

import com.dalnetor.yzx.R;

/**
 * The app's resource ids: the values that aapt generates in R for src/main/res.
 */
public final class AppResources {
    public static final class layout {
        public static final int activity_video = R.layout.activity_video;
        public static final int video_ing_notification = R.layout.video_ing_notification;
        public static final int dial_remote_layout = R.layout.dial_remote_layout;
        public static final int dial_local_layout = R.layout.dial_local_layout;
    }

    public static final class id {
        public static final int remoteLayout = R.id.remoteLayout;
        public static final int imageLayout = R.id.imageLayout;
        public static final int localLayout = R.id.localLayout;
        public static final int video_from_device = R.id.video_from_device;
        public static final int video_message = R.id.video_message;
        public static final int video_call = R.id.video_call;
        public static final int video_call_answer = R.id.video_call_answer;
        public static final int video_call_hangup = R.id.video_call_hangup;
        public static final int layout_calling_function = R.id.layout_calling_function;
        public static final int video_calling = R.id.video_calling;
        public static final int video_time = R.id.video_time;
        public static final int video_call_lock = R.id.video_call_lock;
        public static final int video_calling_hangup = R.id.video_calling_hangup;
        public static final int video_call_speaker = R.id.video_call_speaker;
        public static final int video_call_mute = R.id.video_call_mute;
        public static final int notify_icon = R.id.notify_icon;
        public static final int notify_title = R.id.notify_title;
        public static final int notify_progress_title = R.id.notify_progress_title;
        public static final int notify_volume = R.id.notify_volume;
        public static final int notify_speaker = R.id.notify_speaker;
        public static final int notify_lock = R.id.notify_lock;
        public static final int notify_hangup = R.id.notify_hangup;
    }

    public static final class mipmap {
        public static final int ic_launcher_logo = R.mipmap.ic_launcher_logo;
        public static final int video_call_speaker = R.mipmap.video_call_speaker;
        public static final int video_call_speaker_down = R.mipmap.video_call_speaker_down;
        public static final int video_call_volume = R.mipmap.video_call_volume;
        public static final int video_call_mute = R.mipmap.video_call_mute;
    }
}
