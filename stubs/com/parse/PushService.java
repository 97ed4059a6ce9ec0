package com.parse;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Parse SDK (see Parse): subscribing adds a channel to the saved installation.
 * No push arrives here, so no activity is ever opened for one.
 */
public class PushService {

    public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.channels.add(channel);
        installation.saveInBackground();
    }

    /**
     * The body is empty, while the SDK records cls as the activity that pushes open.
     */
    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
    }
}
