package com.parse;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Parse SDK (see Parse): finds the objects of one class in the cloud folder. No
 * folder or no file for the class finds nothing; a file that can't be read fails with no list,
 * as the SDK's queries do. Every fetch reads the folder, so the cache settings change nothing.
 */
public class ParseQuery {
    public enum CachePolicy { CACHE_ELSE_NETWORK }

    final String className;
    final List<String> mustExist = new ArrayList<String>();

    public ParseQuery(String className) {
        this.className = className;
    }

    public void setCachePolicy(CachePolicy policy) {
    }

    public void setMaxCacheAge(long maxAgeInMilliseconds) {
    }

    public void whereExists(String key) {
        mustExist.add(key);
    }

    /**
     * The file is read and filtered at once on the calling thread, unlike the SDK, which runs the
     * query in the background; only the callback is posted to the main thread.
     */
    public void findInBackground(final FindCallback callback) {
        final List<ParseObject> found = new ArrayList<ParseObject>();
        ParseException error = null;
        File dir = Parse.folder();
        if (dir != null && new File(dir, className + ".json").isFile()) {
            try {
                JSONArray all = new JSONArray(new String(Parse.read(className + ".json"), "UTF-8"));
                for (int i = 0; i < all.length(); i++) {
                    ParseObject object = new ParseObject(all.getJSONObject(i));
                    boolean keep = true;
                    for (String key : mustExist)
                        keep &= object.get(key) != null;
                    if (keep)
                        found.add(object);
                }
            } catch (IOException | JSONException e) {
                error = new ParseException(e);
            }
        }
        final ParseException failure = error;
        Parse.onMainThread(new Runnable() {
            public void run() {
                callback.done(failure == null ? found : null, failure);
            }
        });
    }
}
