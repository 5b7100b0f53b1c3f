/*
 * Relays clicks on the call notifications as app-local broadcasts: each of the five notification
 * actions maps to one ActionConstants action, and unknown actions are ignored. ConnectionService
 * builds the PendingIntents that target it: four for the ongoing-call buttons and one for
 * dismissing the incoming-call notification.
 */
package com.dalnetor.yzx.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yzxtcp.tools.CustomLog;

import common.ActionConstants;

/**
 * 关于在视频通话提醒时的点击事件
 */
public class VideoIngNotifyReceiver extends BroadcastReceiver {
    /**
     * 点击声音的时候的广播
     */
    public static final String volumeClickAction = "com.dalnetor.yzx.videoIngNotify.intent.action.volumeClick";
    /**
     * 点击扩音器的时候的广播
     */
    public static final String speakerClickAction = "com.dalnetor.yzx.videoIngNotify.intent.action.speakerClick";
    /**
     * 点击锁屏的时候的广播
     */
    public static final String lockClickAction = "com.dalnetor.yzx.videoIngNotify.intent.action.lockClick";
    /**
     * 点击挂断的时候的广播
     */
    public static final String hangupClickAction = "com.dalnetor.yzx.videoIngNotify.intent.action.hangupClick";
    /**
     * 来电通知的挂断广播
     */
    public static final String notificationHangupClickAction = "com.dalnetor.yzx.videoIngNotify.intent.action.notification.hangupClick";


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        CustomLog.i("VideoIngNotify", "video ing notification " + action);
        // Each relayed intent carries only the mapped action and no extras from the incoming
        // intent.
        switch (action) {
            case volumeClickAction:
                context.sendBroadcast(new Intent(ActionConstants.ACTION_VOLUME_CLICK));
                break;
            case speakerClickAction:
                context.sendBroadcast(new Intent(ActionConstants.ACTION_SPEAKER_CLICK));
                break;
            case lockClickAction:
                // 锁屏
                context.sendBroadcast(new Intent(ActionConstants.ACTION_LOCK_CLICK));
                break;
            case hangupClickAction:
                // 挂断
                context.sendBroadcast(new Intent(ActionConstants.ACTION_HANGUP_CLICK));
                break;
            // ACTION_NOTIFICATION_HANGUP is one of the actions that ConnectionService's
            // actionReceiver registers for, so dismissing the incoming-call notification reaches
            // the service.
            case notificationHangupClickAction:
                // 来电挂断
                context.sendBroadcast(new Intent(ActionConstants.ACTION_NOTIFICATION_HANGUP));
                break;
            default:
                break;
        }
    }
}
