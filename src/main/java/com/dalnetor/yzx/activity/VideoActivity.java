/*
 * Runs the full-screen screen for an incoming video call: it shows the caller, rings, lets the
 * user answer or hang up, and controls speaker, microphone and a lock request during the call.
 * onCreate binds the views, reads the caller and its comma-separated device data from the intent
 * or preferences, and registers VideoActionReceiver for call-state broadcasts. Lifecycle events
 * and button presses are turned into messages for VideoHandler, and the helper classes in package
 * video read and change this activity's state through the static accessors. A phone-state listener
 * reacts to system calls while this screen is open, and onDestroy undoes each registration made in
 * onCreate.
 */
package com.dalnetor.yzx.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalnetor.yzx.R;
import com.yzx.api.RotateType;
import com.yzx.api.UCSCall;
import com.yzxtcp.tools.CustomLog;
import com.yzxtcp.tools.NetWorkTools;

import java.lang.reflect.Method;

import telephony.ITelephony;

import app.Prefs;

import video.LockRequestRunnable;
import video.ShowMessageRunnable;
import video.VideoActionReceiver;
import video.VideoHandler;
import video.VideoOrientationListener;

import common.ActionConstants;

public class VideoActivity extends Activity implements View.OnClickListener{
	public OrientationEventListener orientationListener = null;
	public String deviceCode;
	public LinearLayout remoteLayout;
	public TextView fromDeviceText;
	public TextView messageText;
	public LinearLayout answerLayout, imageLayout, localLayout;
	public ImageButton answerButton, hangupButton;
	public LinearLayout callingFunctionLayout, callingLayout;
	public TextView timeText;
	public ImageButton lockButton;
	public ImageButton callingHangupButton;
	public ImageButton speakerButton, muteButton;
	public int orientation;
	public boolean isAnswered, isInCall = false;
	public String fromDevice, userId, callPhone, nickName;
	public String pendingData = null;
	public boolean isActive = true;
	public boolean isAnswering = false;
	public boolean isLocked = false;
	/**
	 * Volatile because helper classes change it through setIsPaused. onPause posts message 1 only
	 * while this is false.
	 */
	public volatile boolean isPaused = false;
	public TelephonyManager telephonyManager;
	public MonitoringSystemCallListener callListener;
	public String dialedPhone;
	public boolean isFirstResume = true;
	public Handler handler = new VideoHandler(this);
	/**
	 * Watches ACTION_CLOSE_SYSTEM_DIALOGS and sets isHomeKeyPressed when the reason extra is
	 * "homekey". The flag is only ever set to true here; helpers clear it through
	 * setIsHomeKeyPressed.
	 */
	class InnerRecevier extends BroadcastReceiver {
	    public final String  reasonExtra = "reason";
	    public final String		globalActionsValue = "globalactions";
	    public final String		recentAppsValue = "recentapps";
	    public final String		homeKeyValue = "homekey";

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        if (action == null || !action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) 
	        	return;
	        String reason = intent.getStringExtra(reasonExtra);
	        if (reason != null) {
	            if (reason.equals(homeKeyValue)) {
	                isHomeKeyPressed = true;
					CustomLog.v("------------------"+isHomeKeyPressed);
	            } else if (reason.equals(recentAppsValue)) {
	            }
	        }
	    }
	}

	public BroadcastReceiver actionReceiver = new VideoActionReceiver(this);
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView adds any content, or Android throws,
		// so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_RING);
		// Starts watching system call state before the UI exists, so a ringing system call is
		// handled from the moment the activity starts.
		listenPhoneState();
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		closeDialogReceiver = new InnerRecevier();
		// Registered on the application context, so onDestroy must unregister it on that same
		// context.
		getApplicationContext().registerReceiver(closeDialogReceiver, filter);
		// Portrait is stored as 0 and every other orientation as 1; helpers read it through
		// getOrientation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {		
			orientation = 0;	
		} else {
			orientation = 1;
		}
		// These flags let the call screen show over the lock screen, dismiss the keyguard, wake
		// the display and keep it on while the call is open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video);
		// Views must be bound before the listeners, readIntentExtras (which writes fromDeviceText)
		// and initCameraConfig (which takes remoteLayout and localLayout) use them.
		bindViews();
		bindClickListeners();
		readIntentExtras();
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(ActionConstants.ACTION_CALL_STATE);
		filter2.addAction(ActionConstants.ACTION_CALL_TIME);
		filter2.addAction(ActionConstants.ACTION_CALL_ANSWERED);
		filter2.addAction(ActionConstants.ACTION_CALL_BACK);
		filter2.addAction(ActionConstants.ACTION_NETWORK_STATE);
		filter2.addAction(ActionConstants.ACTION_CAMERA_STATE);
		filter2.addAction(Intent.ACTION_HEADSET_PLUG);
		filter2.addAction(ActionConstants.ACTION_TRANS_DATA);
		filter2.addAction(ActionConstants.ACTION_LOCK_RESULT);
		filter2.addAction(ActionConstants.ACTION_REMOTE_HANGUP);
		filter2.addAction(ActionConstants.ACTION_CALL_END);
		filter2.addAction(ActionConstants.ACTION_VOLUME_CLICK);
		filter2.addAction(ActionConstants.ACTION_SPEAKER_CLICK);
		filter2.addAction(ActionConstants.ACTION_LOCK_CLICK);
		filter2.addAction(ActionConstants.ACTION_HANGUP_CLICK);
		// This receiver is registered on the activity itself and released in onDestroy; the action
		// list here is what VideoActionReceiver gets to see. Not exported: other apps can't reach it.
		ContextCompat.registerReceiver(this, actionReceiver, filter2, ContextCompat.RECEIVER_NOT_EXPORTED);
		UCSCall.initCameraConfig(this, remoteLayout, localLayout);
		// When the SDK reports network type 2, a short toast warns about the network.
		if(NetWorkTools.getCurrentNetWorkType(this) == 2) {
			Toast.makeText(this, "网络状态差", Toast.LENGTH_SHORT).show();
		}
		hangupButton.setVisibility(View.VISIBLE);
		answerButton.setVisibility(View.VISIBLE);
		messageText.setText("视频电话来电");
		// The speaker is on while ringing. Answering turns it off again in onClick.
		UCSCall.setSpeakerphone(this, true);
		startRingingIfUnmuted(this);
		// If the intent's callId equals the static currentCallId, the screen only says the other
		// side hung up and stops ringing. Camera selection, the orientation listener and
		// cancelling the notification are all skipped.
		if(getIntent().hasExtra("callId") && getIntent().getStringExtra("callId").equals(currentCallId)) {
			messageText.setVisibility(View.VISIBLE);
			messageText.setText("对方挂断电话");
			UCSCall.stopRinging(this);
		}else {
	        // Uses camera index 1 when the SDK reports more than one camera, otherwise index 0.
	        if(UCSCall.getCameraNum() > 1) {
	        	UCSCall.switchCameraDevice(1, RotateType.DEFAULT);	        	
	        }else {
	        	UCSCall.switchCameraDevice(0, RotateType.DEFAULT);
	        }
			initOrientationListener();
			NotificationManager notificationMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			// A missing extra gives -1, which the >= 0 check below skips, so no notification is
			// cancelled.
			int notificationId = getIntent().getIntExtra("notificationId", -1);
			if(notificationMgr != null && notificationId >= 0){
				notificationMgr.cancel(notificationId);
			}
		}
    }

	private void initOrientationListener() {
		orientationListener = new VideoOrientationListener(this, this);
	}

	public boolean isHomeKeyPressed;
	public static final int RETRY_LIMIT = 5;
	public InnerRecevier closeDialogReceiver;

	@Override
	public void onDestroy() {
		UCSCall.stopRinging(this);
		UCSCall.stopCallRinging(this);
		// Each of the two receivers is released on the context it was registered with:
		// actionReceiver on the activity, closeDialogReceiver on the application context.
		unregisterReceiver(actionReceiver);
		if(orientationListener != null){
			orientationListener.disable();
		}
		unlistenPhoneState();
		super.onDestroy();
		getApplicationContext().unregisterReceiver(closeDialogReceiver);
		// Removes the same "transData"+dialedPhone key that readIntentExtras read. If dialedPhone
		// is null, both calls use the key "transDatanull", so they still match.
		Prefs.getPreferences().edit().remove("transData"+dialedPhone).apply();
		
	}

	@Override
	public void onPause() {
		CustomLog.v("1 onpause callback....");
		if(!isPaused){
			// Message 1 goes to VideoHandler only when the paused flag is not set already, so
			// repeated pauses don't queue it again.
			handler.sendEmptyMessage(1);
		}
		if(orientationListener != null){
			orientationListener.disable();			
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		CustomLog.v("1 onResume callback....");
		// The first onResume follows onCreate directly and is skipped. Later resumes post what 0
		// with obj "onResume" to the handler.
		if(!isFirstResume){
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = "onResume";
			handler.sendMessage(msg);
		}else{
			isFirstResume = false;
		}
		if(orientationListener != null){
			orientationListener.enable();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v){
			// Both hang-up buttons, on the ringing layout and on the in-call layout, share this
			// path. MSG_HANG_UP reaches the handler 1000 ms after the SDK hang-up and the
			// ACTION_HANGUP broadcast.
			if ((v.getId() == R.id.video_call_hangup) || (v.getId() == R.id.video_calling_hangup)) {
				CustomLog.v("界面挂断电话");
				UCSCall.stopRinging(this);
				UCSCall.hangUp("");
				sendBroadcast(new Intent(ActionConstants.ACTION_HANGUP).putExtra("isStopRecall", true));
				handler.sendEmptyMessageDelayed(MSG_HANG_UP, 1000);
			} else if (v.getId() == R.id.video_call_answer) {
				CustomLog.v("接通电话");
				// Swaps the ringing layout for the in-call layout before answering, so the timer
				// and call controls are visible once the call connects.
				answerLayout.setVisibility(View.INVISIBLE);
				imageLayout.setVisibility(View.INVISIBLE);
				callingLayout.setVisibility(View.VISIBLE);
				callingFunctionLayout.setVisibility(View.VISIBLE);
				timeText.setVisibility(View.VISIBLE);
				isAnswering = true;
				UCSCall.stopRinging(this);
				UCSCall.answer("");
				UCSCall.setSpeakerphone(this, false);
			} else if (v.getId() == R.id.video_call_speaker) {
				toggleSpeaker();
			} else if (v.getId() == R.id.video_call_lock) {
				 requestLock();
			} else if (v.getId() == R.id.video_call_mute) {
				toggleMicMute();
			}
	}
	
	/**
	 * The icon is picked from the state before the toggle. Speaker on now shows the plain icon,
	 * because it is about to be turned off. The broadcast carries the state read after the toggle.
	 */
	private void toggleSpeaker(){
		if (UCSCall.isSpeakerphoneOn(this)) {
			speakerButton.setBackgroundResource(R.mipmap.video_call_speaker);
		} else {
			speakerButton.setBackgroundResource(R.mipmap.video_call_speaker_down);
		}
		UCSCall.setSpeakerphone(this, !UCSCall.isSpeakerphoneOn(this));
		sendBroadcast(new Intent(ActionConstants.ACTION_SPEAKER).putExtra("speaker", UCSCall.isSpeakerphoneOn(this)));
	}
	
	/**
	 * Same pattern as toggleSpeaker. The icon reflects the state after the toggle, and the
	 * "volume" extra carries the new mute state.
	 */
	private void toggleMicMute(){
		if (UCSCall.isMicMute()) {
			muteButton.setBackgroundResource(R.mipmap.video_call_volume);
		} else {
			muteButton.setBackgroundResource(R.mipmap.video_call_mute);
		}
		UCSCall.setMicMute(!UCSCall.isMicMute());
		sendBroadcast(new Intent(ActionConstants.ACTION_MIC_MUTE).putExtra("volume", UCSCall.isMicMute()));
	}
	
	private void bindViews() {
		remoteLayout = (LinearLayout) findViewById(R.id.remoteLayout);
		imageLayout = (LinearLayout) findViewById(R.id.imageLayout);
		localLayout = (LinearLayout) findViewById(R.id.localLayout);
		fromDeviceText = (TextView) findViewById(R.id.video_from_device);
		messageText = (TextView) findViewById(R.id.video_message);
		answerLayout = (LinearLayout) findViewById(R.id.video_call);
		answerButton = (ImageButton) findViewById(R.id.video_call_answer);
		hangupButton = (ImageButton) findViewById(R.id.video_call_hangup);
		callingFunctionLayout = (LinearLayout) findViewById(R.id.layout_calling_function);
		callingLayout = (LinearLayout) findViewById(R.id.video_calling);
		timeText = (TextView) findViewById(R.id.video_time);
		lockButton = (ImageButton) findViewById(R.id.video_call_lock);
		callingHangupButton = (ImageButton) findViewById(R.id.video_calling_hangup);
		speakerButton = (ImageButton) findViewById(R.id.video_call_speaker);
		muteButton = (ImageButton) findViewById(R.id.video_call_mute);
	}
	/**
	 * Sends a lock request only when the stored appToken and deviceCode are both non-empty;
	 * otherwise nothing happens. The button is made unclickable first, so repeated taps can't
	 * start a second request while LockRequestRunnable runs on its own thread, off the main
	 * thread.
	 */
	private void requestLock() {
		SharedPreferences sharedPreferences = getSharedPreferences("YDN_YZX", MODE_PRIVATE);
		String token = sharedPreferences.getString("appToken", "");
		if(token != null) {
			if(!token.equals("")) {
				if(deviceCode != null) {
					if(!deviceCode.equals("")) {
						lockButton.setClickable(false);
						new Thread(new LockRequestRunnable(this, token)).start();
					}					
				}
			}
		}
		
	}
	
	private void parseDeviceData(String deviceData) {
		CustomLog.d("收到数据透传数据 data:"+deviceData);
		// Comma-separated payload: type, device code, notify, mic and led; the device code is kept
		// and led, the fifth field, is displayed.
		String[] splits = deviceData.split(",");
		// For example, "1,A7,0,1,Gate" gives deviceCode "A7" and shows "Gate". "1,A7,0,1," splits
		// into only 4 parts, because split drops trailing empty strings, so the raw string is
		// shown and deviceCode is unchanged.
		if(splits.length < 5) {
			fromDeviceText.setText(deviceData);
		} else {
			String deviceCode = splits[1];
			String led = splits[4];
			fromDeviceText.setText(led);
			this.deviceCode = deviceCode;
		}
	}
	
	/**
	 * Static, so it is shared by every instance; onCreate compares the intent's callId against it.
	 */
	public static String currentCallId;
	
	private void unlistenPhoneState() {
		// Both fields are set together in listenPhoneState, so a listener exists here only if
		// registration ran.
		if(telephonyManager != null && callListener != null) {
			telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
		}
	}
	
	private void readIntentExtras() {
		if (getIntent().hasExtra("userId")) {
			userId = getIntent().getStringExtra("userId");
		}
		if (getIntent().hasExtra("call_phone")) {
			callPhone = getIntent().getStringExtra("call_phone");
		}
		
		if (getIntent().hasExtra("nickName")) {
			nickName = getIntent().getStringExtra("nickName");
		}
		
		if (getIntent().hasExtra("phoneNumber")) {
			dialedPhone = getIntent().getStringExtra("phoneNumber");
		}
		
		// call_phone takes precedence over phoneNumber for dialedPhone, so the assignment from
		// phoneNumber above is overwritten when both extras are present.
		if (getIntent().hasExtra("call_phone")) {
			dialedPhone = getIntent().getStringExtra("call_phone");
			CustomLog.v("dialing phone :"+dialedPhone);
		}else if (getIntent().hasExtra("phoneNumber")) {
			dialedPhone = getIntent().getStringExtra("phoneNumber");
		}
		
		// Device data is looked up first in preferences under "transData"+dialedPhone and then in
		// the userData extra. Only when neither is non-empty does the screen fall back to nickName
		// and then dialedPhone.
		String transmiss = Prefs.getPreferences().getString("transData"+dialedPhone, "");
		if((transmiss == null || "".equals(transmiss)) && getIntent().hasExtra("userData")){
			transmiss = getIntent().getStringExtra("userData");
		}
		if(transmiss != null && !"".equals(transmiss)){
			parseDeviceData(transmiss);
		}else{
			if(nickName != null && !"".equals(nickName)){
				fromDeviceText.setText(nickName);
			}else{
				fromDeviceText.setText(dialedPhone);
			}
		}
	}	
	
	private void bindClickListeners() {
		speakerButton.setOnClickListener(this);
		answerButton.setOnClickListener(this);
		hangupButton.setOnClickListener(this);
		callingHangupButton.setOnClickListener(this);
		lockButton.setOnClickListener(this);
		muteButton.setOnClickListener(this);
	}

	public static final int MSG_HANG_UP = 0X2;

	private void showOnUiThread(final String msg) {
		runOnUiThread(new ShowMessageRunnable(this, msg));
		
	}

	private void startRingingIfUnmuted(Context mContext) {
		boolean mute;
		// Defaults to false, so the phone rings unless the videoMute preference was set to true.
		mute = Prefs.getPreferences().getBoolean("videoMute",false);
		if (!mute) {
			UCSCall.startRinging(mContext, true);
		}
	}
	
	private void listenPhoneState() {
		// The null check keeps a second call from registering another listener.
		if(telephonyManager == null) {
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			callListener = new MonitoringSystemCallListener();
			telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
		}		
	}

	// Accessors used by the helper classes in package video.
	public static boolean getIsAnswered(VideoActivity activity) {
		return activity.isAnswered;
	}

	public static Handler getHandler(VideoActivity activity) {
		return activity.handler;
	}

	public static LinearLayout getCallingLayout(VideoActivity activity) {
		return activity.callingLayout;
	}

	public static LinearLayout getCallingFunctionLayout(VideoActivity activity) {
		return activity.callingFunctionLayout;
	}

	public static ImageButton getAnswerButton(VideoActivity activity) {
		return activity.answerButton;
	}

	public static boolean getIsLocked(VideoActivity activity) {
		return activity.isLocked;
	}

	public static boolean getIsInCall(VideoActivity activity) {
		return activity.isInCall;
	}

	public static void callToggleMicMute(VideoActivity activity) {
		activity.toggleMicMute();
	}

	public static void callToggleSpeaker(VideoActivity activity) {
		activity.toggleSpeaker();
	}

	public static TextView getTimeText(VideoActivity activity) {
		return activity.timeText;
	}

	public static void callRequestLock(VideoActivity activity) {
		activity.requestLock();
	}

	public static int getOrientation(VideoActivity activity) {
		return activity.orientation;
	}

	public static String getDeviceCode(VideoActivity activity) {
		return activity.deviceCode;
	}

	public static ImageButton getLockButton(VideoActivity activity) {
		return activity.lockButton;
	}

	public static boolean getIsHomeKeyPressed(VideoActivity activity) {
		return activity.isHomeKeyPressed;
	}

	public static String getFromDevice(VideoActivity activity) {
		return activity.fromDevice;
	}

	public static TextView getMessageText(VideoActivity activity) {
		return activity.messageText;
	}

	public static boolean getIsActive(VideoActivity activity) {
		return activity.isActive;
	}

	public static ImageButton getSpeakerButton(VideoActivity activity) {
		return activity.speakerButton;
	}

	public static LinearLayout getAnswerLayout(VideoActivity activity) {
		return activity.answerLayout;
	}

	public static LinearLayout getImageLayout(VideoActivity activity) {
		return activity.imageLayout;
	}

	/**
	 * Each setter returns the value it stored, so a helper can assign and test in one expression.
	 */
	public static boolean setIsAnswered(VideoActivity activity, boolean value) {
		activity.isAnswered = value;
		return value;
	}

	public static boolean setIsLocked(VideoActivity activity, boolean value) {
		activity.isLocked = value;
		return value;
	}

	public static boolean setIsInCall(VideoActivity activity, boolean value) {
		activity.isInCall = value;
		return value;
	}

	public static boolean setIsPaused(VideoActivity activity, boolean value) {
		activity.isPaused = value;
		return value;
	}

	public static boolean setIsHomeKeyPressed(VideoActivity activity, boolean value) {
		activity.isHomeKeyPressed = value;
		return value;
	}

	public static boolean setIsAnswering(VideoActivity activity, boolean value) {
		activity.isAnswering = value;
		return value;
	}

	public static String setPendingData(VideoActivity activity, String value) {
		activity.pendingData = value;
		return value;
	}

	public static void callParseDeviceData(VideoActivity activity, String deviceData) {
		activity.parseDeviceData(deviceData);
	}

	public static void callShowOnUiThread(VideoActivity activity, String msg) {
		activity.showOnUiThread(msg);
	}

	public static String setFromDevice(VideoActivity activity, String value) {
		activity.fromDevice = value;
		return value;
	}
	
	/**
	 * When a system call starts ringing, this gets getITelephony by reflection and calls endCall() on
	 * the result. Any failure is only printed, and the video call goes on.
	 */
	class MonitoringSystemCallListener extends PhoneStateListener{

		@Override
		public void onCallStateChanged(int state, String number) {
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			// Only the ringing state is acted on; off-hook and idle are ignored.
			case TelephonyManager.CALL_STATE_RINGING:
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
				try {  
				    // The lookup uses the manager's runtime class, and getDeclaredMethod finds
				    // only methods declared on that exact class, not inherited ones.
				    Method getITelephony = Class.forName(telephonyManager.getClass().getName())  
				            .getDeclaredMethod("getITelephony");  
				    getITelephony.setAccessible(true);  
				    ITelephony iTelephony = (ITelephony) getITelephony.invoke(telephonyManager);  
				    iTelephony.endCall();
				} catch (Exception e) {  
				    e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}		
	}
}
