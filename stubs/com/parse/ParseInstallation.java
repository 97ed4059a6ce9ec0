package com.parse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the Parse SDK (see Parse): this device's installation, saved with its push
 * channels as _Installation.json in the cloud folder.
 */
public class ParseInstallation {
    private static ParseInstallation current;
    final Set<String> channels = new LinkedHashSet<String>();

    public static synchronized ParseInstallation getCurrentInstallation() {
        if (current == null)
            current = new ParseInstallation();
        return current;
    }

    /**
     * The file is written at once on the calling thread, unlike the SDK, which saves in the
     * background.
     */
    public void saveInBackground() {
        try {
            JSONObject installation = new JSONObject();
            installation.put("applicationId", Parse.applicationId);
            installation.put("channels", new JSONArray(channels));
            Parse.write("_Installation.json", new JSONArray().put(installation).toString());
        } catch (Exception e) {
            android.util.Log.e("Parse", "installation not saved", e);
        }
    }
}
