/*
 * Test helpers that act as the device and the user while the app runs under Robolectric.
 * newProcess resets what would not survive a real restart: open databases, the parse.dir property,
 * and the media and network shadows. launch then starts the manifest's launcher and lets its
 * splash finish, and next turns the last intent an activity started into that activity. mainMenu
 * chains the three, so a test starts from the main menu with fresh static state.
 */
package com.velnora.readingcomp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velnora.BobLib.Sql;
import com.velnora.BobLib.StoryDB;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The host's part in a run of the app under Robolectric: what a device gives (playable media, a
 * fresh process for the app's static state) and what its user does (start the launcher, wait).
 */
public class Host {

    /** A new process: the app's databases closed, media playable, Parse's cloud in parseDir. */
    public static void newProcess(File parseDir) {
        // Static state outlives a test in the same JVM, so databases left open by an earlier run
        // are closed here and the next launch opens them anew.
        if (StoryDB.initialized)
            StoryDB.close();
        if (Sql.initialized)
            Sql.close();
        // Gives every media source a 500 ms clip that is ready at once; StoryTest idles the looper
        // a second so such a clip has ended.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // System properties also outlive a test, so the property is cleared when no folder is
        // given rather than left over from the last test.
        if (parseDir == null)
            System.clearProperty("parse.dir");
        else
            System.setProperty("parse.dir", parseDir.getPath());
        // Every process starts online; tests go offline by calling wifi(false) afterwards.
        wifi(true);
    }

    /** The device's networks: WIFI, connected or not, and MOBILE, not connected. */
    public static void wifi(boolean connected) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", connected);
        // Both types are set so a lookup of either has an answer; only a connected WIFI becomes
        // the active network, so offline means no active network at all.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
    }

    private static NetworkInfo network(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        // newInstance takes no name, so the name getTypeName returns is set on the field directly.
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /** Starts the manifest's launcher activity and waits out its splash. */
    public static Splash launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>)
                Class.forName(launch.getComponent().getClassName());
        Splash splash = (Splash) Robolectric.buildActivity(launcher, launch).setup().get();
        // Waits at most five seconds for the splash's timer thread, then runs what is waiting on
        // the main looper, so the splash has finished and started its next screen when this
        // returns.
        splash.timer.join(5000);
        ShadowLooper.idleMainLooper();
        return splash;
    }

    /** Opens the activity that from started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        // Takes the intent off the queue, so a second call sees the one after it; T comes from the
        // caller's assignment, and a wrong type fails there with a ClassCastException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The app from its start to the main menu. */
    public static MainMenu mainMenu(File parseDir) throws Exception {
        newProcess(parseDir);
        return next(launch());
    }
}
