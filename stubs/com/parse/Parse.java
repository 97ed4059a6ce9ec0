package com.parse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the Parse SDK, whose cloud can't be had here. Its "cloud" is the folder named by
 * the system property parse.dir: the objects of a class are the JSON array in <ClassName>.json
 * there, and a file field {"__type":"File","name":"F"} is file F of that folder.
 */
public class Parse {
    static String applicationId;

    /**
     * Only the application id is kept, and the client key is ignored, unlike the SDK, which uses
     * it to reach its server.
     */
    public static void initialize(Context context, String applicationId, String clientKey) {
        Parse.applicationId = applicationId;
    }

    /** The cloud folder, or null when parse.dir is not set. */
    static File folder() {
        String dir = System.getProperty("parse.dir");
        return dir == null ? null : new File(dir);
    }

    /** The bytes of file name in the cloud folder. */
    static byte[] read(String name) throws IOException {
        return Files.readAllBytes(new File(folder(), name).toPath());
    }

    static void write(String name, String text) throws IOException {
        File dir = folder();
        if (dir == null)
            return;
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
    }

    /** Callbacks run on the main thread, as the SDK's do. */
    static void onMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
