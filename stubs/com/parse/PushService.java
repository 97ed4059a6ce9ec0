package com.parse;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Parse SDK (see Parse): subscribing adds a channel to the saved installation
 * and keeps the activity a push on it would open; no push arrives here.
 */
public class PushService {
    static final Map<String, Class<? extends Activity>> channelActivities = new HashMap<String, Class<? extends Activity>>();
    static Class<? extends Activity> defaultActivity;

    public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        channelActivities.put(channel, cls);
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.channels.add(channel);
        installation.saveInBackground();
    }

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        defaultActivity = cls;
    }
}
