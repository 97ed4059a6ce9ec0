package com.velnora.readingcomp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.velnora.BobLib.g;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.PushService;

// at first obtained context, then parse initialization.
public class Splash extends Activity {
    /**
     * Holds this activity so the timer thread can start the next screen.
     */
    Context context;
    MediaPlayer bgSong;
    Thread timer;
    volatile boolean stop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        context = this;

        String parseID = null, parseClientKey = null;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int flags = packageInfo.applicationInfo.flags;

            // Debuggable builds use the test Parse keys and release builds use the production
            // keys.
            if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){ // running app in Java debug mode
                parseID = context.getString(R.string.parseTestID);
                parseClientKey = context.getString(R.string.parseTestClientKey);
            }
            else {
                parseID = context.getString(R.string.parseID);
                parseClientKey = context.getString(R.string.parseClientKey);
            }

        }

        catch(PackageManager.NameNotFoundException e1) {
            // If the lookup fails, both keys stay null and are still passed to Parse.initialize.
            e1.printStackTrace();
        }

        Parse.initialize(this, parseID, parseClientKey);
        ParseInstallation.getCurrentInstallation().saveInBackground();
        // Pushes on all four channels, and pushes with no channel callback, open OtherAppList.
        PushService.subscribe(this, "android", OtherAppList.class);
        PushService.subscribe(this, "reading", OtherAppList.class);
        PushService.subscribe(this, context.getString(R.string.subject), OtherAppList.class);
        PushService.subscribe(this, context.getString(R.string.age), OtherAppList.class);
        PushService.setDefaultPushCallback(this, OtherAppList.class);

        bgSong = MediaPlayer.create(this, R.raw.splashsound);
        // Music plays unless the "checkbox" preference has been turned off, since it defaults to
        // true.
        boolean musicOn = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("checkbox", true);
        if (musicOn)
            bgSong.start();

        g.initGlobals(this);

        // a basic timer controlling the duration of splash screen
        timer = new Thread() {
            public void run() {
                try {
                    // The splash stays up for 2000 ms (2 seconds).
                    sleep(2000);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finally {
                    // This is in finally, so an interrupted sleep still moves on to the main menu
                    // unless back was pressed or the splash was paused.
                    if (!stop) { // if the splash screen is still on display
                        Intent openStartingPoint = new Intent(context, MainMenu.class);
                        startActivity(openStartingPoint);
                        finish();
                    }
                }
            }
        };
        timer.start();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing always ends the splash, without the main menu, and releases the player, so
        // bgSong must not be used after this.
        bgSong.release();
        stop = true;
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK) { // if back key is pressed at the splash screen
            if (timer.isAlive())
                stop = true;  // set timer stop flag to true, this flag lets the timer thread exit gracefully
        }
        return super.onKeyDown(keyCode, event);
    }
}
