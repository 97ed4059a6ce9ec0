package com.parse;

import java.io.File;
import java.io.IOException;

/** Stand-in for the Parse SDK (see Parse): a file of the cloud folder. */
public class ParseFile {
    final String name;

    ParseFile(String name) {
        this.name = name;
    }

    public String getUrl() {
        return new File(Parse.folder(), name).toURI().toString();
    }

    /**
     * The file is read at once on the calling thread, unlike the SDK, which downloads in the
     * background.
     */
    public void getDataInBackground(final GetDataCallback callback) {
        byte[] data = null;
        ParseException error = null;
        try {
            data = Parse.read(name);
        } catch (IOException e) {
            error = new ParseException(e);
        }
        final byte[] result = data;
        final ParseException failure = error;
        Parse.onMainThread(new Runnable() {
            public void run() {
                callback.done(result, failure);
            }
        });
    }
}
