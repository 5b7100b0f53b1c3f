/*
 * Runs as a foreground Android service that registers itself with the UCS SDK as connection, login
 * and call-state listener, and turns SDK callbacks into local broadcasts and notifications.
 * onCreate wires up the listeners, SDK init, the two broadcast receivers and the notification
 * channels, and onDestroy releases them before ending the process. An incoming call is either hung
 * up at once (do-not-disturb), shown as a full-screen notification (Android 10 and later), or
 * shown by starting the video activity. Answering swaps that notification for an ongoing one and
 * starts a one-second call timer. Hang-ups are sorted by reason code into a broadcast, a
 * three-second recall, or nothing, using the shared timer fields and the callPending flag.
 */
package com.dalnetor.yzx.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dalnetor.yzx.R;
import com.dalnetor.yzx.activity.VideoActivity;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSCameraType;
import com.yzx.api.UCSService;
import com.yzx.listenerInterface.CallStateListener;
import com.yzx.listenerInterface.ConnectionListener;
import com.yzxtcp.UCSManager;
import com.yzxtcp.data.UcsReason;
import com.yzxtcp.listener.ILoginListener;
import com.yzxtcp.listener.OnRecvTransUCSListener;
import com.yzxtcp.tools.CustomLog;

import java.util.Random;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import app.Prefs;
import connection.CallTimerTask;
import connection.RecallIntervalTask;
import connection.RecallTask;
import connection.ServiceActionReceiver;
import connection.TransDataListener;
import common.ActionConstants;
import common.ContactInfo;

/**
 * 云对讲连接服务
 */
public class ConnectionService extends Service implements ConnectionListener,
        CallStateListener, ILoginListener {
    public static final String TAG = "yunzhixun";
    /**
     * Id of the foreground-service notification; call notifications use notificationId, drawn from
     * 0 to 99, so they can never collide with 1001.
     */
    public static final int NOTIFICATION_ID = 1001;
    /**
     * Channel for incoming-call notifications, created with high importance, a custom ring sound
     * and vibration; ongoing-call and foreground notifications use the separate yzxServiceOther
     * channel.
     */
    public static final String CHANNEL_ID = "yzx";
    /**
     * True while a recall is pending: onIncomingCall then ignores new calls, and the
     * recall-eligible hang-up codes schedule another recall instead of broadcasting;
     * stopRecallTimer clears it.
     */
    public AtomicBoolean callPending = new AtomicBoolean(false);
    /**
     * These three counters are reset to zero by startCallTimer before each call's one-second ticks
     * begin.
     */
    public int talkSeconds = 0;
    public int recallAttempts = 0;
    public int elapsedSeconds = 0;
    /**
     * Timer that runs CallTimerTask at a fixed one-second rate; it is null whenever no call is
     * being timed.
     */
    public Timer callTimer = null;
    /**
     * One-shot Timer that runs RecallTask after a delay; while it is non-null a recall cycle is
     * active and stopRecallTimer can end it.
     */
    public Timer recallTimer;
    public String currentCallId;
    /**
     * Last hang-up reason code, stored by handleHangUp before it switches on the code.
     */
    public int hangupReason;
    /**
     * One-shot Timer that runs RecallIntervalTask three seconds after a recall-eligible hang-up.
     */
    public Timer recallIntervalTimer;
    public int recallDelay;
    public NotificationManager notificationManager;
    /**
     * Id of the call notification now shown, from 0 to 99, or -1 when there is none; onAnswer and
     * onHangUp cancel it and reset it to -1.
     */
    public int notificationId = -1;
    /**
     * Receives pass-through messages; it is registered with UCSManager in onCreate and removed in
     * onDestroy.
     */
    public OnRecvTransUCSListener transUcsListener = new TransDataListener(
            this);
    /**
     * Both receivers are registered in onCreate as not exported and unregistered in onDestroy;
     * actionReceiver gets the app command, message, request, event and hang-up actions, and
     * dialReceiver gets the answered and call-state broadcasts.
     */
    public BroadcastReceiver actionReceiver = new ServiceActionReceiver(this);
    public BroadcastReceiver dialReceiver = new DialReceiver();
    // 保存来电信息
    public String callInfo;
    /**
     * Builder and custom view of the ongoing-call notification, rebuilt on each
     * showOngoingNotification call.
     */
    public NotificationCompat.Builder notificationBuilder;
    public RemoteViews notificationViews;
    // 保存联系人信息
    public String contactName;
    public Bitmap avatar;

    /**
     * 接通定时器
     */
    public void cancelCallTimer() {
        // Cancelling drops any scheduled CallTimerTask, and setting the field to null lets
        // startCallTimer create a fresh Timer, because a cancelled java.util.Timer cannot schedule
        // again.
        if (callTimer != null) {
            CustomLog.i(TAG, "cancel() timer");
            callTimer.cancel();
            callTimer = null;
        }
    }

    /**
     * 初始化通道
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public void createCallChannel(String channelId, String channelName,
                                  int importance, String description) {
        // Returns early if the channel already exists, so the second call from onIncomingCall does
        // nothing.
        NotificationChannel notificationChannel = notificationManager
                .getNotificationChannel(channelId);
        if (notificationChannel != null) {
            // 如果已经创建，就不需要进行二次创建
            return;
        }
        NotificationChannel notificationChannel1 = new NotificationChannel(
                channelId, channelName, importance);
        notificationChannel1.enableLights(true);
        notificationChannel1.setLightColor(Color.RED);
        notificationChannel1
                .setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        notificationChannel1.setShowBadge(true);
        notificationChannel1.setBypassDnd(true);
        notificationChannel1.enableVibration(true);
        // Vibration pattern in milliseconds: start at once, then one second on, one second off,
        // one second on.
        notificationChannel1.setVibrationPattern(new long[]{0, 1000, 1000,
                1000});
        // The ring sound is the app's raw resource avchat_ring, addressed through the package
        // name.
        Uri uri = Uri.parse(
                "android.resource://" + this.getPackageName() + "/raw/avchat_ring");
        notificationChannel1.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        notificationChannel1.setDescription(description);
        notificationManager.createNotificationChannel(notificationChannel1);
    }

    /**
     * 按挂断原因码决定直接通知、自动重拨或其他处理
     */
    private void handleHangUp(UcsReason reason) {
        // Both the call timer and the recall-interval timer stop first, so no tick or queued
        // recall runs while the code is sorted.
        cancelCallTimer();
        stopRecallIntervalTimer();
        hangupReason = reason.getReason();
        switch (reason.getReason()) {
            // Codes in this group end any recall cycle and broadcast ACTION_CALL_STATE with the
            // code as the state extra.
            case 300006:
            case 300267:
            case 300318:
            case 300210:
            case 300211:
            case 300212:
            case 300213:
            case 300215:
            case 300216:
            case 300217:
            case 300218:
            case 300219:
            case 300220:
            case 300222:
            case 300223:
            case 300224:
            case 300225:
            case 300226:
            case 300227:
            case 300228:
            case 300244:
            case 300245:
            case 300248:
            case 300249:
            case 300250:
            case 300252:
            case 300253:
            case 300254:
            case 300255:
            case 300256:
            case 300257:
            case 300258:
            case 300260:
            case 300261:
                stopRecallTimer();
                sendBroadcast(new Intent(ActionConstants.ACTION_CALL_STATE).putExtra(
                        "state", reason.getReason()));
                break;
            // These four codes retry while callPending is set: a recall runs three seconds later
            // through startRecallIntervalTimer, and the recall timer stays alive; otherwise the
            // code is broadcast the same way as the group above.
            case 300214:
            case 300221:
            case 300251:
            case 300259:
                if (callPending.get()) {
                    // 等待重拨中，自动重拨
                    startRecallIntervalTimer();
                } else {
                    sendBroadcast(new Intent(ActionConstants.ACTION_CALL_STATE).putExtra(
                            "state", reason.getReason()));
                }
                break;
            default:
                // Any other code ends the recall cycle and is then sorted by range: 10000 to 20000
                // inclusive sends only ACTION_KC_REASON without the code, 300233 to 300243
                // inclusive is broadcast as a call state, and anything else sends nothing; e.g.
                // 15000 gives ACTION_KC_REASON, 300240 gives a state broadcast, 300300 gives none.
                stopRecallTimer();
                if (reason.getReason() >= 10000 && reason.getReason() <= 20000) {
                    CustomLog.i(TAG,
                            "KC_REASON:" + reason.getReason());
                    sendBroadcast(new Intent(ActionConstants.ACTION_KC_REASON));
                    return;
                }
                if (reason.getReason() >= 300233
                        && reason.getReason() <= 300243) {
                    sendBroadcast(new Intent(ActionConstants.ACTION_CALL_STATE).putExtra(
                            "state", reason.getReason()));
                }
                break;
        }
    }

    public void startCallTimer() {
        // Cancelling any earlier timer first keeps two CallTimerTasks from ticking at once; after
        // it callTimer is always null, so a new Timer is always created.
        cancelCallTimer();
        if (callTimer == null)
            callTimer = new Timer();
        talkSeconds = 0;
        recallAttempts = 0;
        elapsedSeconds = 0;
        // The first tick runs at once, then every 1000 ms at a fixed rate.
        callTimer.scheduleAtFixedRate(new CallTimerTask(this), 0L, 1000L);
    }

    public void stopRecallTimer() {
        if (recallTimer != null) {
            CustomLog.v("stopRecallTimer ...");
            // callPending is cleared only when a recall timer exists, so with recallTimer null the
            // flag keeps its value; the interval timer is stopped too, so a queued
            // RecallIntervalTask cannot run after the cycle ends.
            callPending.set(false);
            stopRecallIntervalTimer();
            recallTimer.cancel();
            recallTimer = null;
        }
    }

    public void stopRecallIntervalTimer() {
        if (recallIntervalTimer != null) {
            CustomLog.v("stopRecallIntervalTimer ...");
            recallIntervalTimer.cancel();
            recallIntervalTimer = null;
        }
    }

    private void startRecallTimer(int delay) {
        CustomLog.v("startRecallTimer ... ");
        // Restarting cancels the earlier cycle, which also clears callPending; the delay is in
        // milliseconds.
        stopRecallTimer();
        if (recallTimer == null)
            recallTimer = new Timer();
        recallTimer.schedule(new RecallTask(this), delay);
    }

    private void startRecallIntervalTimer() {
        CustomLog.v("startRecallIntervalTimer ...");
        stopRecallIntervalTimer();
        if (recallIntervalTimer == null)
            recallIntervalTimer = new Timer();
        // Runs once after 3000 ms and does not repeat.
        recallIntervalTimer.schedule(new RecallIntervalTask(this), 3000);
    }

    @Override
    public void onLogin(UcsReason ucsReason) {

    }

    @Override
    public void onConnectionSuccessful() {
        // On each successful connection, 720p is set from the YZX_720P flag in the
        // YZX_DEMO_DEFAULT preferences, off by default.
        CustomLog.v("connetion successful .... ");
        // 720p设置
        UCSCall.set720pEnable(getSharedPreferences("YZX_DEMO_DEFAULT", MODE_PRIVATE).getBoolean("YZX_720P", false));
    }

    @Override
    public void onConnectionFailed(UcsReason ucsReason) {
        CustomLog.i(TAG, "CONNECTION_FAILED:" + ucsReason.getReason());
        // The message is logged only when it is non-empty; only code 300207 is forwarded, as
        // ACTION_CONNECTION_FAILED.
        if (ucsReason.getMsg().length() > 0) {
            CustomLog.i(TAG, "CONNECTION_FAILED:" + ucsReason.getMsg());
        }
        if (ucsReason.getReason() == 300207) {
            // 发送通知
            sendBroadcast(new Intent(ActionConstants.ACTION_CONNECTION_FAILED));
        }
    }

    @Override
    public void onConnecting(String s) {
        // Plays the dialling_tone.pcm ringing while an outgoing call connects; onHangUp calls
        // stopCallRinging.
        UCSCall.startCallRinging(this, "dialling_tone.pcm");
    }

    @Override
    public void onIncomingCall(String callId, String callType, String callerNumber, String nickName, String userData) {
        // While a recall is pending, a new incoming call is ignored, with no hang-up and no
        // notification.
        if (callPending.get()) {
            return;
        }
        CustomLog.v("收到新的来电 callId=" + callId + ", callType=" + callType
                + ", callerNumber=" + callerNumber + ", nickName=" + nickName + ", userdata=" + userData);
        // The intent gets a target class only when the call type is neither "0" nor "2"; those
        // other types open VideoActivity.
        Intent intent = new Intent();
        // 音频电话
        if (callType.equals("0")) {
            CustomLog.v("音频电话.......");
        } else if (callType.equals("2")) {
            CustomLog.v("会议.......");
        } else {
            // 视频电话
            CustomLog.v("视频电话.......");
            intent.setClass(this, VideoActivity.class);
        }
        CustomLog.v("InComing phone :" + callerNumber + ", InComing nickName :" + nickName);
        // 免打扰模式下直接挂断来电
        if (Prefs.getPreferences().getBoolean("notDisturb", false)) {
            // With the notDisturb preference on (off by default), the call is rejected at once:
            // ringing stops and hangUp is called with an empty id.
            UCSCall.stopRinging(this);
            UCSCall.hangUp("");
        } else {
            // The extras pass caller number, nickname, call id and user data to the activity, with
            // inCall set to true; FLAG_ACTIVITY_NEW_TASK is needed because a Service has no
            // activity task.
            intent.putExtra("phoneNumber", callerNumber).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("inCall", true);
            intent.putExtra("nickName", nickName);
            intent.putExtra("callId", callId);
            intent.putExtra("userData", userData);
            // From Android 10 on, the call is shown as a high-priority full-screen notification
            // instead of starting the activity directly; older versions start VideoActivity only
            // for video calls.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                CustomLog.d("发送全屏通知");
                // 初始化通知管理
                if (notificationManager == null) {
                    // Gets the manager and creates the channel here if onCreate has not already
                    // set them.
                    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // 初始化通知管道
                    createCallChannel(CHANNEL_ID, "云对讲", NotificationManager.IMPORTANCE_HIGH, "收到云对讲视频通话请求的通知类别");
                }
                // 通知id，应该尽量保持唯一
                notificationId = new Random().nextInt(100);
                // The random id, 0 to 99, also goes into the intent, so the opened screen receives
                // the id of this notification.
                intent.putExtra("notificationId", notificationId);
                // 设置通知的点击事件
                // 点击跳转到到视频界面
                PendingIntent pendingIntent = PendingIntent.getActivity(ConnectionService.this, new Random().nextInt(100), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // Dismissing the notification broadcasts notificationHangupClickAction to
                // VideoIngNotifyReceiver, which relays it as ACTION_NOTIFICATION_HANGUP, one of
                // the actions actionReceiver listens for.
                Intent hangupIntent = new Intent(getApplicationContext(), VideoIngNotifyReceiver.class);
                hangupIntent.setAction(VideoIngNotifyReceiver.notificationHangupClickAction);
                PendingIntent hangupPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), new Random().nextInt(100), hangupIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // 全屏通知
                Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher_logo)
                        .setContentTitle(getNotificationTitle())
                        .setContentText("视频电话来电")
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(NotificationCompat.CATEGORY_CALL)
                        .setFullScreenIntent(pendingIntent, true)
                        .setContentIntent(pendingIntent)
                        .setDeleteIntent(hangupPendingIntent)
                        .build();
                // 铃声持续重复，直到通知被处理
                notification.flags |= Notification.FLAG_INSISTENT;
                // Posting under notificationId lets onAnswer or onHangUp cancel this notification
                // later.
                notificationManager.notify(notificationId, notification);
            } else if (intent.getComponent() != null) {
                // Only a video call has a screen to open.
                startActivity(intent);
            }
        }
    }

    @Override
    public void onAlerting(String s) {

    }

    @Override
    public void onAnswer(String callId, String s1) {
        CustomLog.i(TAG, "onAnswer CURRENT_ID:" + callId);
        // 取消打开视频界面的全局通知
        if (notificationManager != null) {
            // A non-negative id marks a live call notification; resetting it to -1 stops a second
            // cancel.
            if (notificationId >= 0) {
                notificationManager.cancel(notificationId);
                notificationId = -1;
            }
        }
        // Order: the incoming notification is replaced by the ongoing one, the recall cycle ends,
        // ACTION_CALL_ANSWERED carries the call id, and the talk counters restart from zero.
        showOngoingNotification();
        stopRecallTimer();
        sendBroadcast(new Intent(ActionConstants.ACTION_CALL_ANSWERED).putExtra("callId", callId));
        startCallTimer();
    }

    /**
     * 创建视频通话进行中的通知
     */
    private void showOngoingNotification() {
        // Rebuilds the custom view each time, reading the contact name and avatar fresh from
        // ContactInfo.
        notificationViews = new RemoteViews(getPackageName(), R.layout.video_ing_notification);
        contactName = ContactInfo.getName(this);
        avatar = ContactInfo.getAvatar(this);
        notificationViews.setImageViewBitmap(R.id.notify_icon, avatar);
        notificationViews.setTextViewText(R.id.notify_title, contactName);
        notificationViews.setTextViewText(R.id.notify_progress_title, "正在通话中");
        // 设置各个按钮的事件绑定
        Intent volumeClicked = new Intent(getApplicationContext(), VideoIngNotifyReceiver.class);
        volumeClicked.setAction(VideoIngNotifyReceiver.volumeClickAction);
        // Each button gets its own action and request code (1 to 4), so the four PendingIntents
        // stay distinct and each click reaches VideoIngNotifyReceiver with its own action.
        PendingIntent volumeBroadCast = PendingIntent.getBroadcast(getApplicationContext(), 1, volumeClicked, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationViews.setOnClickPendingIntent(R.id.notify_volume, volumeBroadCast);
        Intent speakerClicked = new Intent(getApplicationContext(), VideoIngNotifyReceiver.class);
        speakerClicked.setAction(VideoIngNotifyReceiver.speakerClickAction);
        PendingIntent speakerBroadCast = PendingIntent.getBroadcast(getApplicationContext(), 2, speakerClicked, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationViews.setOnClickPendingIntent(R.id.notify_speaker, speakerBroadCast);
        Intent lockClicked = new Intent(getApplicationContext(), VideoIngNotifyReceiver.class);
        lockClicked.setAction(VideoIngNotifyReceiver.lockClickAction);
        PendingIntent lockBroadCast = PendingIntent.getBroadcast(getApplicationContext(), 3, lockClicked, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationViews.setOnClickPendingIntent(R.id.notify_lock, lockBroadCast);
        Intent hangupClicked = new Intent(getApplicationContext(), VideoIngNotifyReceiver.class);
        hangupClicked.setAction(VideoIngNotifyReceiver.hangupClickAction);
        PendingIntent hangupBroadCast = PendingIntent.getBroadcast(getApplicationContext(), 4, hangupClicked, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationViews.setOnClickPendingIntent(R.id.notify_hangup, hangupBroadCast);
        // 创建视频通话进行中通知所需要打开的intent
        Intent notificationIntent = new Intent(getApplicationContext(), VideoActivity.class);
        // Tapping the notification body opens VideoActivity with no extras.
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(getApplicationContext(), 1, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Uses the yzxServiceOther channel created in onCreate, which has no sound and no
        // vibration.
        notificationBuilder = new NotificationCompat.Builder(this, "yzxServiceOther");
        Notification notification = notificationBuilder
                .setSmallIcon(R.mipmap.ic_launcher_logo)
                .setContentTitle(getNotificationTitle())
                .setContentText("正在通话")
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setCustomContentView(notificationViews)
                .setContent(notificationViews)
                .setContentIntent(notificationPendingIntent)
                .build();
        // 设置不可以取消
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // A new random id from 0 to 99 is stored, so the cancel in onHangUp later removes this
        // ongoing notification.
        notificationId = new Random().nextInt(100);
        notificationManager.notify(notificationId, notification);
    }

    @Override
    public void onHangUp(String callId, UcsReason reason) {
        CustomLog.i("onHangUp CURRENT_ID:" + callId + "SERVICE:"
                + reason.getReason());
        // Publishes the ended call's id through VideoActivity's static field.
        VideoActivity.currentCallId = callId;
        // 取消打开视频界面的全局通知
        if (notificationManager != null) {
            if (notificationId >= 0) {
                notificationManager.cancel(notificationId);
                notificationId = -1;
            }
        }
        // 取消挂断的铃声
        UCSCall.stopCallRinging(this);
        // Reason handling comes last, after the notification and ringing are cleared.
        handleHangUp(reason);
    }

    @Override
    public void onDTMF(int i) {

    }

    @Override
    public void onDialFailed(String s, UcsReason ucsReason) {

    }

    @Override
    public void onRemoteCameraMode(UCSCameraType ucsCameraType) {

    }

    @Override
    public void onNetWorkState(int i, String s) {

    }

    @Override
    public int readRecordingData(byte[] bytes, int i) {
        // Both external-audio hooks return 0; onCreate passes false to setExtAudioTransEnable.
        return 0;
    }

    @Override
    public int writePlayoutData(byte[] bytes, int i) {
        return 0;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        CustomLog.d("ConnectionService onCreate");
        super.onCreate();
        //  YZXService服务在初始化前需要 addConnectionListener() 添加连接状态监听
        UCSService.addConnectionListener(this);
        //  UCSCall addCallStateListener() 添加通话状态监听
        UCSCall.addCallStateListener(this);
        //  设置服务处于后台
        UCSCall.setCameraPreViewStatu(this, false);
        // 添加是否需要外部初始化
        UCSCall.setExtAudioTransEnable(this, false);
        //  UCSServie 初始化， 注册网络状态监听
        UCSService.init(this, true);
        // 用包名初始化广播所需的常量
        ActionConstants.init(this.getPackageName());
        // 注册监听透传消息
        UCSManager.setOnRecvTransUCSListener(transUcsListener);
        // 注册接收到应用回传的消息
        IntentFilter intentFilter = new IntentFilter();
        // The filter covers six app-side actions; ActionConstants.init above must run first, since
        // it sets up the action names from the package name.
        intentFilter.addAction(ActionConstants.ACTION_APP_COMMAND);
        intentFilter.addAction(ActionConstants.ACTION_APP_MESSAGE);
        intentFilter.addAction(ActionConstants.ACTION_APP_REQUEST);
        intentFilter.addAction(ActionConstants.ACTION_APP_EVENT);
        intentFilter.addAction(ActionConstants.ACTION_NOTIFICATION_HANGUP);
        intentFilter.addAction(ActionConstants.ACTION_HANGUP);
        // RECEIVER_NOT_EXPORTED lets only broadcasts from this app reach the receiver.
        ContextCompat.registerReceiver(this, actionReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        // 通话状态转成事件交给宿主应用
        IntentFilter dialFilter = new IntentFilter(ActionConstants.ACTION_CALL_ANSWERED);
        dialFilter.addAction(ActionConstants.ACTION_CALL_STATE);
        ContextCompat.registerReceiver(this, dialReceiver, dialFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        // 前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 on, channels must exist before posting: the incoming-call channel and
            // a silent, non-vibrating yzxServiceOther channel are created, then an empty
            // notification on the latter starts the foreground service.
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // 创建来电用的管道
            createCallChannel(CHANNEL_ID, "云对讲", NotificationManager.IMPORTANCE_HIGH, "收到云对讲视频通话请求的通知类别");
            NotificationChannel notificationChannel = new NotificationChannel("yzxServiceOther", "其他通知", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "yzxServiceOther");
            Notification notification = builder.build();
            startForeground(NOTIFICATION_ID, notification);
        } else {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Before Android 8, a blank Notification is passed to startForeground.
            startForeground(NOTIFICATION_ID, new Notification());
        }
    }

    @Override
    public void onDestroy() {
        // Teardown mirrors onCreate: the listeners are removed, the SDK is uninitialized, and both
        // receivers and the pass-through listener are released; killProcess then ends this app's
        // process.
        UCSService.removeConnectionListener(this);
        UCSCall.removeCallStateListener(this);
        UCSService.uninit();
        unregisterReceiver(actionReceiver);
        unregisterReceiver(dialReceiver);
        UCSManager.removeOnRecvTransUCSListener(transUcsListener);
        Process.killProcess(Process.myPid());
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CustomLog.d("ConnectionService onStartCommand");
        // Returns the default start mode from Service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCameraCapture(String callId) {

    }

    @Override
    public void onTransPreviewImg(String callId, byte[] bytes, int i) {

    }

    @Override
    public void onDecryptStream(byte[] bytes, byte[] bytes1, int i, int[] ints) {

    }

    @Override
    public void onEncryptStream(byte[] bytes, byte[] bytes1, int i, int[] ints) {

    }

    @Override
    public void initRecording(int i, int i1, int i2) {

    }

    @Override
    public void initPlayout(int i, int i1, int i2) {

    }

    @Override
    public void singlePass(int i) {

    }

    /**
     * 通知标题：只有一项时返回整段来电信息，否则返回逗号分隔的第五项
     */
    private String getNotificationTitle() {
        // A null callInfo gives an empty title for both call notifications.
        if (callInfo == null) {
            return "";
        }
        // With no comma, the whole string is the title. Otherwise the fifth field is, so at least
        // five fields are needed: call id, building, unit, room and organization name; for example,
        // "id,3,2,501,Org" gives "Org".
        String[] strings = callInfo.split(",");
        if (strings.length == 1) {
            return callInfo;
        } else {
            return strings[4];
        }
    }
}
