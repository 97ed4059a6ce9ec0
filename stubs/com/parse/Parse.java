package com.parse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the Parse SDK, whose cloud can't be had here. Its "cloud" is the folder named by
 * the system property parse.dir: the objects of a class are the JSON array in <ClassName>.json
 * there, and a file field {"__type":"File","name":"F"} is file F of that folder.
 */
public class Parse {
    static String applicationId;
    static String clientKey;

    public static void initialize(Context context, String applicationId, String clientKey) {
        Parse.applicationId = applicationId;
        Parse.clientKey = clientKey;
    }

    /** The cloud folder, or null when parse.dir is not set. */
    static File folder() {
        String dir = System.getProperty("parse.dir");
        return dir == null ? null : new File(dir);
    }

    /** The bytes of file name in the cloud folder. */
    static byte[] read(String name) throws IOException {
        File f = new File(folder(), name);
        byte[] data = new byte[(int) f.length()];
        FileInputStream in = new FileInputStream(f);
        try {
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0)
                    break;
                n += r;
            }
        } finally {
            in.close();
        }
        return data;
    }

    static void write(String name, String text) throws IOException {
        File dir = folder();
        if (dir == null)
            return;
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /** Callbacks run on the main thread, as the SDK's do. */
    static void onMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
