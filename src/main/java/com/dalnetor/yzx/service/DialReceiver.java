/*
 * Turns call broadcasts into dial-state events for the event bridge. An answered call gets a fixed
 * code, turns on the speaker and switches video mode. A connection-state broadcast takes its code
 * from the intent, and sets up or refreshes the cameras for two particular codes. Each event's
 * message comes from the DialStates table. Any other action sends nothing.
 */
package com.dalnetor.yzx.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.dalnetor.yzx.R;
import com.dalnetor.yzx.model.EventData;
import com.dalnetor.yzx.model.EventType;
import com.yzx.api.RotateType;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSCameraType;
import com.yzx.api.UCSFrameType;

import common.ActionConstants;

import event.DialStates;
import event.EventBridge;

public class DialReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		// Stays null for any action other than the two handled, so the send step at the end is
		// skipped.
		EventData eventData = null;
		if (intent.getAction().equals(ActionConstants.ACTION_CALL_ANSWERED)) {
			eventData = new EventData();
			eventData.setType(EventType.DIAL_STATE);
			// Answered broadcasts carry no state extra, so a fixed code is used.
			eventData.setCode(1000002);
			// 根据状态码，获取状态描述
			eventData.setMessage(DialStates.DESCRIPTIONS
					.get(eventData.getCode()));
			// 打开扬声器
			UCSCall.setSpeakerphone(context, true);
			UCSCall.switchVideoMode(UCSCameraType.ALL);
		} else if (intent.getAction().equals(ActionConstants.ACTION_CALL_STATE)) {
			// 电话连接状态
			int state = intent.getIntExtra("state", 0);
			eventData = new EventData();
			eventData.setType(EventType.DIAL_STATE);
			eventData.setCode(state);
			// 根据状态码，获取状态描述
			eventData.setMessage(DialStates.DESCRIPTIONS
					.get(eventData.getCode()));
			// Only 1000001 sets up the cameras and the views, and 300247 only refreshes the local
			// view. Any other code just sends the event.
			if (state == 1000001) {
				// 初始化视频通话相关数据
				if (UCSCall.getCameraNum() > 1) {
					// 切换摄像头
					UCSCall.switchCameraDevice(1,
							RotateType.RETATE_0);
				} else {
					// 切换摄像头
					UCSCall.switchCameraDevice(0,
							RotateType.RETATE_0);
				}
				// 旋转编码角度
				UCSCall.setVideoSendRotation(270);
				// 修改本地显示角度：竖屏为 0，其他为 1
				UCSCall.videoUpdateLocalRotation(
						context.getResources()
								.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0
								: 1, 90);

				// Both layouts are inflated with no parent and passed straight to
				// initCameraConfig.
				LayoutInflater inflater = LayoutInflater.from(context);
				// 创建对端视频界面
				LinearLayout resmoteLayout = (LinearLayout) inflater.inflate(
						R.layout.dial_remote_layout, null, false);
				// 创建本端视频界面
				LinearLayout localLayout = (LinearLayout) inflater.inflate(
						R.layout.dial_local_layout, null, false);
				// 初始化摄像头配置
				UCSCall.initCameraConfig(
						context,// 上下文对象
						resmoteLayout,// 对端视频界面
						localLayout);// 本端视频界面
			} else if (state == 300247) {
				// 刷新本地视频界面显示
				UCSCall.refreshCamera(UCSCameraType.LOCALCAMERA,
						UCSFrameType.ORIGINAL);
			}
		}
		if (eventData != null) {
			// 将事件数据序列化为 JSON 并发送
			Gson gson = new Gson();
			// The event is sent as JSON on the thread that runs onReceive.
			EventBridge.getInstance().getCallback().onEvent(gson.toJson(eventData));
		}
	}
}
