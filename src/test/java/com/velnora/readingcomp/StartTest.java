/*
 * Robolectric tests of the launch and of the library's own checks. Each test resets with
 * Host.newProcess. The first then follows a normal launch, the second builds the splash without
 * waiting, and the third runs the Bob self-tests after a launch has set the app up.
 */
package com.velnora.readingcomp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.velnora.BobLib.Bob;
import com.velnora.BobLib.Sql;
import com.velnora.BobLib.StoryDB;
import com.velnora.BobLib.g;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The start, and the library's self-tests. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void splashSetsUpTheAppAndOpensTheMainMenu() throws Exception {
        File cloud = tmp.newFolder();
        Host.newProcess(cloud);
        Splash splash = Host.launch();

        // The shadow's state is the failure message, so a media error shows what state the player
        // reached.
        assertTrue(shadowOf(splash.bgSong).getState().toString(), splash.bgSong.isPlaying());
        assertTrue(Sql.initialized && StoryDB.initialized);
        assertTrue(g.deviceWidth >= 240 && g.deviceHeight >= 320);
        assertTrue(splash.isFinishing());
        assertEquals(MainMenu.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The launch is expected to write its installation record into the cloud folder, holding
        // these channels and this app name.
        String installation = new String(Files.readAllBytes(new File(cloud, "_Installation.json").toPath()));
        assertTrue(installation, installation.contains("[\"android\",\"reading\",\"english\",\"kids\"]"));
        assertTrue(installation, installation.contains("readingcomp-release-app"));
    }

    @Test
    public void backDuringTheSplashLeavesIt() throws Exception {
        Host.newProcess(null);
        // Built directly rather than through Host.launch, so the timer has not run out when back
        // is pressed.
        Splash splash = org.robolectric.Robolectric.buildActivity(Splash.class).setup().get();
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(splash.isFinishing());
        // Waiting for the timer afterwards shows it starts nothing once the splash has been left.
        splash.timer.join(5000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void libraryUnitTestsPass() throws Exception {
        Host.newProcess(null);
        Host.launch();
        // The databases are closed before the self-tests run.
        StoryDB.close();
        Sql.close();
        Bob.test1();
        Bob.test2();
    }
}
