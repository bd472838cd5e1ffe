// Stand-in for the Baidu push SDK (not served by any registry). The push service talks to the app
// by broadcasts to this receiver; onReceive turns each one into the matching callback.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Dispatches each broadcast by its action: a bind-action intent whose method is "bind" goes to
 * onBind and any other method to onUnbind, a message intent to onMessage, and a click intent to
 * onNotificationArrived or onNotificationClicked according to its arrived flag. Nothing here ever
 * calls onSetTags, onDelTags or onListTags, unlike the Baidu SDK, which reports tag request
 * results through them.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String TAG = "PushMessageReceiver";
    public static final String ACTION_BIND = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_CODE = "errorCode";
    public static final String EXTRA_APP_ID = "appid";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_CHANNEL_ID = "channelId";
    public static final String EXTRA_REQUEST_ID = "requestId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_CUSTOM_CONTENT = "customContent";
    public static final String EXTRA_ARRIVED = "arrived";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_BIND.equals(action)) {
            int code = intent.getIntExtra(EXTRA_CODE, 0);
            String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
            if ("bind".equals(intent.getStringExtra(EXTRA_METHOD))) {
                onBind(context, code, intent.getStringExtra(EXTRA_APP_ID), intent.getStringExtra(EXTRA_USER_ID),
                        intent.getStringExtra(EXTRA_CHANNEL_ID), requestId);
            } else {
                onUnbind(context, code, requestId);
            }
        } else if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_CLICK.equals(action)) {
            String title = intent.getStringExtra(EXTRA_TITLE);
            String description = intent.getStringExtra(EXTRA_DESCRIPTION);
            String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
            if (intent.getBooleanExtra(EXTRA_ARRIVED, false)) {
                onNotificationArrived(context, title, description, custom);
            } else {
                onNotificationClicked(context, title, description, custom);
            }
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
            String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
            String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);
}
