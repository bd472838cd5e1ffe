// Stand-in for the Baidu push SDK (not served by any registry). There is no push server: startWork
// binds at once, making a channel id for this install and handing it to the app's receiver the
// way the push service does (a broadcast to its package); stopWork unbinds.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
    private static String channelId;

    public static void startWork(Context context, int loginType, String apiKey) {
        if (channelId == null) {
            channelId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
        }
        Intent bind = intent(context, "bind");
        bind.putExtra(PushMessageReceiver.EXTRA_APP_ID, apiKey);
        bind.putExtra(PushMessageReceiver.EXTRA_USER_ID, context.getPackageName());
        bind.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
        context.sendBroadcast(bind);
    }

    public static void stopWork(Context context) {
        context.sendBroadcast(intent(context, "unbind"));
    }

    private static Intent intent(Context context, String method) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_BIND);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_METHOD, method);
        intent.putExtra(PushMessageReceiver.EXTRA_CODE, 0);
        intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
        return intent;
    }
}
